/*
 * Walks random neighbours while cooling geometrically: the defaults 100, halving and stop at 1
 * give 7 temperatures of 5 moves each. Since fitness is negated when minimizing, a positive delta
 * is always an improvement.
 */
package gama.extension.batch.optimization;

import gama.gaml.descriptions.IDescription;

/** Simulated annealing: a worse neighbour is taken with probability exp(-|delta| / temperature). */
public class SimulatedAnnealing extends Optimization {

	public SimulatedAnnealing(IDescription desc) { super(desc); }

	@Override
	protected void search() {
		var solution = init();
		for (double t = number("temp_init", 100); t > number("temp_end", 1); t *= number("temp_decrease", 0.5)) {
			for (int i = 0; i < number("nb_iter_cst_temp", 5); i++) {
				var neighbours = neighbours(solution);
				var next = neighbours.get(random.nextInt(neighbours.size()));
				double delta = fitness(next) - fitness(solution);
				if (delta > 0 || random.nextDouble() < Math.exp(-Math.abs(delta) / t)) solution = next;
			}
		}
	}
}
