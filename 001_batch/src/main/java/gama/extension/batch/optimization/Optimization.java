/*
 * Searches parameter levels for the best fitness: the constructor needs a maximize or minimize
 * facet, explore binds the agent and its random generator before calling search, and fitness
 * memoizes each solution's aggregated runs. Fitness is negated when minimizing, so every search
 * maximizes, and the best solution is recorded only inside fitness.
 */
package gama.extension.batch.optimization;

import static gama.extension.batch.BatchAgent.*;
import java.util.*;
import gama.extension.batch.BatchAgent;
import gama.extension.batch.exploration.Exploration;
import gama.gaml.descriptions.IDescription;

/** The base of the optimizations: searches the parameters' levels for the best fitness. */
public abstract class Optimization extends Exploration {

	private final String fitness;
	private final boolean maximize;
	/**
	 * Keyed by map content, so equal solutions share one set of runs whatever their map type.
	 */
	private final Map<Map<String, Object>, Double> cache = new HashMap<>();
	protected BatchAgent agent;
	protected Random random;
	private Map<String, Object> best;
	private double bestFitness = Double.NEGATIVE_INFINITY;

	protected Optimization(IDescription desc) {
		super(desc);
		maximize = facets.containsKey("maximize");
		// With both facets present, maximize wins.
		fitness = (String) facet(maximize ? "maximize" : "minimize", null);
		if (fitness == null) throw new IllegalArgumentException(desc.getKeyword() + " needs maximize or minimize");
	}

	@Override
	public Object explore(BatchAgent agent) {
		this.agent = agent;
		random = agent.random;
		search();
		// The sign is restored for display.
		System.out.println("Best: " + best + ", fitness: " + (maximize ? bestFitness : -bestFitness));
		return best;
	}

	protected abstract void search();

	/** The runs' values aggregated, negated when minimizing. */
	protected double fitness(Map<String, Object> solution) {
		return cache.computeIfAbsent(solution, s -> {
			var runs = agent.launchSimulationsWithSolution(s).stream().mapToDouble(o -> num(o.get(fitness))).summaryStatistics();
			var aggregation = facet("aggregation", "avr");
			// min and max pick the extreme run; any other aggregation value averages.
			double value = (aggregation.equals("min") ? runs.getMin() : aggregation.equals("max") ? runs.getMax()
					: runs.getAverage()) * (maximize ? 1 : -1);
			if (value > bestFitness) {
				best = s;
				bestFitness = value;
			}
			return value;
		});
	}

	protected Object randomLevel(IDescription parameter) {
		var levels = agent.levels(parameter);
		return levels.get(random.nextInt(levels.size()));
	}

	/** {@code init_solution}, completed with random levels. */
	protected Map<String, Object> init() {
		var solution = new LinkedHashMap<String, Object>();
		agent.parameters.forEach(p -> solution.put(name(p), randomLevel(p)));
		solution.putAll((Map<String, Object>) facet("init_solution", Map.of()));
		return solution;
	}

	/** Each parameter one level up or down. */
	protected List<Map<String, Object>> neighbours(Map<String, Object> solution) {
		var neighbours = new ArrayList<Map<String, Object>>();
		for (var parameter : agent.parameters) {
			var levels = agent.levels(parameter);
			// Only adjacent levels: x at 0 in 0..4 gives just 1, at 2 gives 1 and 3; a value not
			// among the levels gives the first level only.
			int i = levels.indexOf(solution.get(name(parameter)));
			for (int j = i - 1; j <= i + 1; j += 2) {
				if (j < 0 || j >= levels.size()) continue;
				var neighbour = new LinkedHashMap<>(solution);
				neighbour.put(name(parameter), levels.get(j));
				neighbours.add(neighbour);
			}
		}
		return neighbours;
	}

	protected Map<String, Object> best(List<Map<String, Object>> solutions) {
		return solutions.stream().max(Comparator.comparingDouble(this::fitness)).orElse(null);
	}
}
