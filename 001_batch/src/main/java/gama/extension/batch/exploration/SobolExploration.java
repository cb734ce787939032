package gama.extension.batch.exploration;

import java.util.Arrays;
import gama.extension.batch.BatchAgent;
import gama.gaml.descriptions.IDescription;

/** Sobol first order and total indices on a Saltelli design. */
public class SobolExploration extends Exploration {

	public SobolExploration(IDescription desc) { super(desc); }

	@Override
	public Object explore(BatchAgent agent) throws Exception {
		int n = (int) number("sample", 10), k = agent.parameters.size();
		var rows = facets.containsKey("path") ? readCsv((String) facets.get("path")) : run(agent, sample(agent, "saltelli"));
		return indices(agent, rows, n * (k + 2), (f, parameter) -> {
			double v = Math.pow(stats(Arrays.copyOf(f, 2 * n))[1], 2), first = 0, total = 0;
			int ab = (2 + agent.parameters.indexOf(parameter)) * n;
			for (int r = 0; r < n; r++) { // f_A at r, f_B at n + r, f_ABi at ab + r
				first += f[n + r] * (f[ab + r] - f[r]);
				total += Math.pow(f[r] - f[ab + r], 2);
			}
			return new double[] { first / n / v, total / (2 * n * v) };
		});
	}
}
