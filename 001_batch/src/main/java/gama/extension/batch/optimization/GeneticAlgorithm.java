/*
 * Evolves solutions over max_gen generations: each generation is sorted by fitness and cut to
 * pop_dim, the best is copied unchanged, and the rest are children of selected parents with
 * uniform crossover, per-parameter mutation to a random level and, with improve_sol, a fitter
 * neighbour in their place.
 */
package gama.extension.batch.optimization;

import static gama.extension.batch.BatchAgent.name;
import java.util.*;
import gama.gaml.descriptions.IDescription;

/** A genetic algorithm with uniform crossover; the best is kept. */
public class GeneticAlgorithm extends Optimization {

	public GeneticAlgorithm(IDescription desc) { super(desc); }

	@Override
	protected void search() {
		int size = (int) number("pop_dim", 5);
		List<Map<String, Object>> population = new ArrayList<>();
		for (int i = 0; i < size * number("nb_prelim_gen", 1); i++) population.add(init());
		for (int g = 0; g < number("max_gen", 20); g++) {
			population.sort(Comparator.comparingDouble(this::fitness).reversed());
			population = population.subList(0, size); // at first, the best preliminary ones
			var next = new ArrayList<>(List.of(population.get(0)));
			while (next.size() < size) {
				var child = new LinkedHashMap<>(parent(population));
				if (random.nextDouble() < number("crossover_prob", 0.7))
					parent(population).forEach((k, v) -> { if (random.nextBoolean()) child.put(k, v); });
				for (var p : agent.parameters)
					if (random.nextDouble() < number("mutation_prob", 0.1)) child.put(name(p), randomLevel(p));
				var better = (boolean) facet("improve_sol", false) ? best(neighbours(child)) : null;
				next.add(better != null && fitness(better) > fitness(child) ? better : child);
			}
			population = next;
		}
		// Evaluating the last generation lets the shared fitness cache record its best.
		population.forEach(this::fitness);
	}

	/** From the better half, or the better of two with {@code stochastic_sel}. */
	private Map<String, Object> parent(List<Map<String, Object>> population) {
		var a = population.get(random.nextInt(population.size()));
		var b = population.get(random.nextInt(population.size()));
		// Without stochastic_sel, a parent is uniform among the first half, rounded up, of the
		// sorted population: size 5 gives the top 3.
		return (boolean) facet("stochastic_sel", false) ? fitness(a) >= fitness(b) ? a : b
				: population.get(random.nextInt((population.size() + 1) / 2));
	}
}
