/*
 * Estimates, per output and parameter, how far the output distribution shifts inside bins of that
 * parameter. Sampled points are run, and for each bin the largest gap between its empirical CDF
 * and that of all points is weighted by the bin's share and summed. With a bootstrap count,
 * resampling with replacement through the agent's generator gives a mean and standard deviation
 * instead of a single value.
 */
package gama.extension.batch.exploration;

import static gama.extension.batch.BatchAgent.*;
import java.util.*;
import java.util.stream.*;
import gama.extension.batch.BatchAgent;
import gama.gaml.descriptions.IDescription;

/** beta_d: the mean over a parameter's bins of the Kolmogorov-Smirnov distance of their outputs to all. */
public class BetaExploration extends Exploration {

	public BetaExploration(IDescription desc) { super(desc); }

	@Override
	public Object explore(BatchAgent agent) throws Exception {
		var points = sample(agent, (String) facets.get("sampling"));
		int n = points.size(), bootstrap = (int) number("bootstrap", 0);
		return indices(agent, run(agent, points), n, (y, parameter) -> {
			var f = parameter.getFacets();
			var among = (List<?>) f.get("among"); // a bin a value, else ceil(sqrt(n)) of equal width
			// Example: 30 points and a numeric parameter give 6 bins; a value equal to max maps to
			// 6 and is capped into bin 5.
			int bins = among != null ? among.size() : (int) Math.ceil(Math.sqrt(n));
			int[] bin = points.stream().map(p -> p.get(name(parameter))).mapToInt(x -> among != null ? among.indexOf(x)
					: Math.min(bins - 1, (int) ((num(x) - num(f.get("min"))) / (num(f.get("max")) - num(f.get("min"))) * bins)))
					.toArray();
			return bootstrap <= 0 ? new double[] { beta(y, bin, bins, IntStream.range(0, n)) }
					: stats(IntStream.range(0, bootstrap).mapToDouble(b -> beta(y, bin, bins, agent.random.ints(n, 0, n))).toArray());
		});
	}

	private static double beta(double[] y, int[] bin, int bins, IntStream sample) {
		int[] s = sample.toArray();
		double[] all = IntStream.of(s).mapToDouble(i -> y[i]).toArray();
		double beta = 0;
		for (int b = 0; b < bins; b++) {
			int in = b;
			double[] inBin = IntStream.of(s).filter(i -> bin[i] == in).mapToDouble(i -> y[i]).toArray();
			double distance = 0;
			for (double x : all) distance = Math.max(distance, Math.abs(cdf(inBin, x) - cdf(all, x)));
			// An empty bin adds nothing, its weight being zero.
			beta += inBin.length * distance / s.length;
		}
		return beta;
	}

	private static double cdf(double[] values, double x) {
		return values.length == 0 ? 0 : DoubleStream.of(values).filter(v -> v <= x).count() / (double) values.length;
	}
}
