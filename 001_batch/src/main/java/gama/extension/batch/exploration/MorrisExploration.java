/*
 * Computes Morris elementary effects: rows come from the csv file or from running a Morris sample,
 * indices takes the point means, and each step inside a trajectory yields an effect for the
 * parameter that moved.
 */
package gama.extension.batch.exploration;

import static gama.extension.batch.BatchAgent.*;
import java.util.*;
import java.util.stream.IntStream;
import gama.extension.batch.BatchAgent;
import gama.gaml.descriptions.IDescription;

/** The Morris method: mu*, mu and sigma of the elementary effects. */
public class MorrisExploration extends Exploration {

	public MorrisExploration(IDescription desc) { super(desc); }

	@Override
	public Object explore(BatchAgent agent) throws Exception {
		int k = agent.parameters.size(), points = (int) number("sample", 10) * (k + 1);
		var rows = facets.containsKey("csv") ? readCsv((String) facets.get("csv")) : run(agent, sample(agent, "morris"));
		int runs = rows.size() / points;
		return indices(agent, rows, points, (f, parameter) -> {
			double range = num(parameter.getFacets().get("max")) - num(parameter.getFacets().get("min"));
			// Trajectory starts are skipped; steps where this parameter did not move divide by
			// zero and are dropped as non-finite. Example: range 4, parameter from 0 to 3 and mean
			// up by 30 give 30 * 4 / 3 = 40.
			double[] e = IntStream.range(1, points).filter(i -> i % (k + 1) != 0).mapToDouble(i -> (f[i] - f[i - 1]) * range
					/ (num(rows.get(i * runs).get(name(parameter))) - num(rows.get(i * runs - runs).get(name(parameter)))))
					.filter(Double::isFinite).toArray(), s = stats(e); // the effects of the parameter where it moved
			return new double[] { Arrays.stream(e).map(Math::abs).average().orElse(0), s[0], s[1] };
		});
	}
}
