/*
 * Measures how many replicates the outputs need: every sampled point is run, and for n from the
 * repeat count down to 2 the relative standard error of each point's first n runs is averaged over
 * the points and reported per output.
 */
package gama.extension.batch.exploration;

import static gama.extension.batch.BatchAgent.num;
import java.util.*;
import gama.extension.batch.BatchAgent;
import gama.gaml.descriptions.IDescription;

/** Replicates needed: the least n whose relative standard error is under 5%. */
public class StochanalysisExploration extends Exploration {

	public StochanalysisExploration(IDescription desc) { super(desc); }

	@Override
	public Object explore(BatchAgent agent) throws Exception {
		var points = sample(agent, (String) facets.get("sampling"));
		var rows = run(agent, points);
		int m = points.size(), repeat = rows.size() / m;
		var errors = new LinkedHashMap<String, double[]>();
		var text = "";
		for (var output : outputs(Map.of())) {
			// Entry n - 2 holds n replicates, so repeat 6 gives entries for 2 to 6.
			double[] error = new double[repeat - 1];
			var needed = "none";
			for (int n = repeat; n >= 2; n--) {
				for (int i = 0; i < m; i++) {
					double[] s = stats(rows.subList(i * repeat, i * repeat + n).stream().mapToDouble(r -> num(r.get(output))).toArray());
					error[n - 2] += s[1] / Math.sqrt(n) / Math.abs(s[0]) / m;
				}
				// Counting down, the last assignment keeps the smallest n under 5%.
				if (error[n - 2] < 0.05) needed = n + "";
			}
			errors.put(output, error);
			text += output + " " + Arrays.toString(error) + " replicates: " + needed + "\n";
		}
		write("report", text);
		return errors;
	}
}
