/*
 * Builds a batch experiment from a description: parameter children become the explored parameters,
 * the other child becomes the exploration method, and run hands this agent to it. Methods map unit
 * values onto parameters through value and levels, and launch a point's repeated model runs, each
 * with its own seed. The shared random generator is seeded from the seed facet, so the same seed
 * repeats the same experiment.
 */
package gama.extension.batch;

import static gama.api.additions.AbstractGamlAdditions.SYMBOLS;
import java.util.*;
import java.util.function.Function;
import gama.extension.batch.exploration.Exploration;
import gama.gaml.descriptions.IDescription;

/** The agent of a batch experiment: runs its model with the method among its children. */
public class BatchAgent {

	public final List<IDescription> parameters = new ArrayList<>();
	public final Random random;
	private final Function<Map<String, Object>, Map<String, Object>> model;
	private final int repeat, seed;
	private Exploration method;

	public BatchAgent(IDescription experiment) {
		var facets = experiment.getFacets();
		model = (Function<Map<String, Object>, Map<String, Object>>) facets.get("model");
		repeat = (int) facets.getOrDefault("repeat", 1);
		seed = (int) facets.getOrDefault("seed", 0);
		random = new Random(seed);
		// Any other child replaces the method, so the last such child wins.
		for (var child : experiment.getChildren()) {
			if ("parameter".equals(child.getKeyword())) parameters.add(child);
			else method = (Exploration) SYMBOLS.get(child.getKeyword()).apply(child);
		}
	}

	public Object run() throws Exception { return method.explore(this); }

	/** The outputs of the runs of a point, run r with seed {@code seed + r}. */
	public List<Map<String, Object>> launchSimulationsWithSolution(Map<String, Object> point) {
		var outputs = new ArrayList<Map<String, Object>>();
		for (int r = 0; r < repeat; r++) {
			// The copy keeps the caller's point free of the seed entry; seed 0 and repeat 3 give
			// runs with seeds 0, 1 and 2.
			var values = new HashMap<>(point);
			values.put("seed", seed + r);
			outputs.add(model.apply(values));
		}
		return outputs;
	}

	/**
	 * With among, the index is floor(u * size) capped at the last, so u 1 over three values gives
	 * index 2. Otherwise the value is min + u * range, snapped to whole steps counted from min and
	 * rounded when min is an Integer: min 0, max 4 and u 0.6 give 2.4, then 2.
	 */
	public Object value(IDescription parameter, double u) {
		var f = parameter.getFacets();
		if (f.get("among") instanceof List<?> among) return among.get(Math.min(among.size() - 1, (int) (u * among.size())));
		double min = num(f.get("min")), v = min + u * (num(f.get("max")) - min);
		if (f.containsKey("step")) v = min + Math.round((v - min) / num(f.get("step"))) * num(f.get("step"));
		return f.get("min") instanceof Integer ? (Object) (int) Math.round(v) : v;
	}

	/** Among, or min to max by step (default: 1 for an int, a tenth of the range). */
	public List<Object> levels(IDescription parameter) {
		var f = parameter.getFacets();
		if (f.get("among") instanceof List<?> among) return new ArrayList<>(among);
		double range = num(f.get("max")) - num(f.get("min"));
		double step = f.containsKey("step") ? num(f.get("step")) : f.get("min") instanceof Integer ? 1 : range / 10;
		var levels = new ArrayList<>();
		// The small tolerance keeps max as a level when summed steps overshoot it through
		// rounding; min 0 and max 4 as ints give levels 0 to 4.
		for (double d = 0; d <= range + 1e-9; d += step) levels.add(value(parameter, d / range));
		return levels;
	}

	public static String name(IDescription parameter) { return (String) parameter.getFacets().get("var"); }
	public static double num(Object number) { return ((Number) number).doubleValue(); }
}
