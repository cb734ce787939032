/*
 * Moves particles in the unit cube, one coordinate per parameter; each position maps to a solution
 * scored through the cached fitness, personal and swarm bests are updated, then speeds blend
 * inertia with random pulls toward both bests and positions are clamped to 0..1. The swarm best
 * starts at the first particle's position.
 */
package gama.extension.batch.optimization;

import static gama.extension.batch.BatchAgent.name;
import java.util.*;
import gama.gaml.descriptions.IDescription;

/** Particle swarm optimization; a particle's solution is the levels nearest to it. */
public class Swarm extends Optimization {

	public Swarm(IDescription desc) { super(desc); }

	@Override
	protected void search() {
		int n = (int) number("num_particles", 10), k = agent.parameters.size();
		double[][] x = new double[n][], speed = new double[n][k], own = new double[n][];
		for (int i = 0; i < n; i++) own[i] = (x[i] = random.doubles(k).toArray()).clone();
		double[] swarm = own[0];
		for (int t = 0; t < number("iter_max", 100); t++) {
			for (int i = 0; i < n; i++) {
				double f = fitness(solution(x[i]));
				if (f > fitness(solution(own[i]))) own[i] = x[i].clone();
				if (f > fitness(solution(swarm))) swarm = x[i].clone();
			}
			for (int i = 0; i < n * k; i++) {
				int p = i / k, j = i % k;
				speed[p][j] = number("weight_inertia", 0.7) * speed[p][j]
						+ number("weight_cognitive", 1.5) * random.nextDouble() * (own[p][j] - x[p][j])
						+ number("weight_social", 1.5) * random.nextDouble() * (swarm[j] - x[p][j]);
				x[p][j] = Math.max(0, Math.min(1, x[p][j] + speed[p][j]));
			}
		}
	}

	private Map<String, Object> solution(double[] x) {
		var solution = new LinkedHashMap<String, Object>();
		for (int j = 0; j < x.length; j++) {
			var levels = agent.levels(agent.parameters.get(j));
			// Rounds onto a level index: 5 levels and x 0.6 give round(2.4) = 2, the third level.
			solution.put(name(agent.parameters.get(j)), levels.get((int) Math.round(x[j] * (levels.size() - 1))));
		}
		return solution;
	}
}
