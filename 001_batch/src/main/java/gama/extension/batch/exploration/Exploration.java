/*
 * Turns a list of points into model runs: points come from the with facet, else from a CSV file
 * named by from, else are sampled in the unit cube and mapped onto the parameters. run launches
 * each point's repeats and yields rows grouped point by point, optionally written as CSV. indices
 * averages each point's rows per output and hands those means to a subclass's index function, so
 * subclasses rely on that grouping and on the point order each sampling scheme produces.
 */
package gama.extension.batch.exploration;

import static gama.extension.batch.BatchAgent.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import java.util.stream.*;
import gama.extension.batch.BatchAgent;
import gama.gaml.descriptions.IDescription;

/** The exploration method, base of the others: runs points, a row a run. */
public class Exploration {

	protected final Map<String, Object> facets;

	public Exploration(IDescription desc) { facets = desc.getFacets(); }
	protected Object facet(String name, Object otherwise) { return facets.getOrDefault(name, otherwise); }
	protected double number(String name, double otherwise) { return num(facet(name, otherwise)); }

	public Object explore(BatchAgent agent) throws Exception {
		return run(agent, facets.containsKey("with") ? (List<Map<String, Object>>) facets.get("with")
				: facets.containsKey("from") ? readCsv((String) facets.get("from")) : sample(agent, (String) facets.get("sampling")));
	}

	/** {@code sample} points (saltelli: N, morris: trajectories); no sampling: all levels. */
	protected List<Map<String, Object>> sample(BatchAgent agent, String sampling) {
		int n = (int) number("sample", 10), k = agent.parameters.size(), f = (int) number("factorial", 2);
		var random = agent.random;
		var units = new ArrayList<double[]>();
		if (sampling == null) return grid(agent, agent::levels);
		switch (sampling) {
			// f evenly spaced levels over each range: f 2 gives u 0 and 1, that is each
			// parameter's min and max.
			case "factorial" -> { return grid(agent, p -> IntStream.range(0, f).mapToObj(j -> agent.value(p, j / (f - 1.0))).toList()); }
			case "saltelli" -> { // A, B, then each AB_j: A with column j of B
				for (int i = 0; i < 2 * n; i++) units.add(random.doubles(k).toArray());
				// AB row j copies A row j mod n and takes column j / n from B, so block i starts
				// at row (2 + i) * n; n 10 and k 2 give 40 rows in all.
				for (int j = 0; j < k * n; j++) {
					double[] ab = units.get(j % n).clone();
					ab[j / n] = units.get(n + j % n)[j / n];
					units.add(ab);
				}
			}
			case "morris" -> { // a base point on the grid, then each parameter up by delta in a random order
				int p = (int) number("levels", 4);
				for (int t = 0; t < n; t++) {
					// Base coordinates are j / (p - 1) for j below p / 2, so p 4 gives 0 or 1/3;
					// adding delta p / (2(p - 1)) = 2/3 keeps them at most 1. Each trajectory has
					// k + 1 points, each differing from the one before in one parameter.
					double[] x = random.ints(k, 0, p / 2).asDoubleStream().map(j -> j / (p - 1)).toArray();
					units.add(x.clone());
					for (int j : random.ints(0, k).distinct().limit(k).toArray()) {
						x[j] += p / (2.0 * (p - 1));
						units.add(x.clone());
					}
				}
			}
			default -> { // uniform, or latinhypercube: each parameter once in each of n strata
				// A random permutation of 0 to n - 1 per parameter; it is drawn for uniform
				// sampling too but only used by latinhypercube.
				var strata = IntStream.range(0, k).mapToObj(j -> random.ints(0, n).distinct().limit(n).toArray()).toList();
				for (int i = 0; i < n; i++) {
					int row = i;
					units.add(IntStream.range(0, k).mapToDouble(j -> sampling.equals("latinhypercube")
							? (strata.get(j)[row] + random.nextDouble()) / n : random.nextDouble()).toArray());
				}
			}
		}
		return units.stream().map(u -> {
			Map<String, Object> point = new LinkedHashMap<>();
			for (int j = 0; j < k; j++) point.put(name(agent.parameters.get(j)), agent.value(agent.parameters.get(j), u[j]));
			return point;
		}).toList();
	}

	private static List<Map<String, Object>> grid(BatchAgent agent, Function<IDescription, List<Object>> values) {
		// The product starts from one empty point and the last parameter varies fastest: x and y
		// in 0..4 give 25 points, index 23 being x 4 and y 3.
		List<Map<String, Object>> points = List.of(Map.of());
		for (var parameter : agent.parameters) {
			points = points.stream().flatMap(point -> values.apply(parameter).stream().map(value -> {
				Map<String, Object> p = new LinkedHashMap<>(point);
				p.put(name(parameter), value);
				return p;
			})).toList();
		}
		return points;
	}

	/** A row a run: the point, then the {@code outputs} (default: all). */
	protected List<Map<String, Object>> run(BatchAgent agent, List<Map<String, Object>> points) throws Exception {
		var rows = new ArrayList<Map<String, Object>>();
		for (var point : points) {
			for (var out : agent.launchSimulationsWithSolution(point)) {
				var row = new LinkedHashMap<>(point);
				outputs(out).forEach(o -> row.put(o, out.get(o)));
				rows.add(row);
			}
		}
		// The header is taken from the first row, so writing needs at least one row.
		if (facets.containsKey("results")) {
			var header = new ArrayList<>(rows.get(0).keySet());
			write("results", String.join(",", header) + "\n" + rows.stream().map(r -> header.stream()
					.map(h -> r.get(h) + "").collect(Collectors.joining(",")) + "\n").collect(Collectors.joining()));
		}
		return rows;
	}

	protected List<String> outputs(Map<String, Object> run) {
		// Called with an empty map, as the index methods do, this yields no outputs unless the
		// outputs facet is set.
		return (List<String>) facet("outputs", new ArrayList<>(run.keySet()));
	}

	/**
	 * Mean and sample standard deviation with an n - 1 divisor: 1 and 3 give 2 and the square root
	 * of 2; a single value gives a NaN deviation.
	 */
	protected static double[] stats(double[] values) {
		double mean = DoubleStream.of(values).average().orElse(0);
		return new double[] { mean,
				Math.sqrt(DoubleStream.of(values).map(v -> (v - mean) * (v - mean)).sum() / (values.length - 1)) };
	}

	protected static List<Map<String, Object>> readCsv(String path) throws Exception {
		var lines = Files.readAllLines(Path.of(path));
		String[] header = lines.get(0).split(",");
		return lines.stream().skip(1).map(line -> {
			String[] cells = line.split(",");
			Map<String, Object> row = new LinkedHashMap<>();
			for (int j = 0; j < header.length; j++) {
				var c = cells[j];
				// No quoting is handled; integer-looking cells become Integer, decimal ones
				// Double, and the rest stay strings.
				row.put(header[j], c.matches("-?\\d+") ? (Object) Integer.valueOf(c) : c.matches("-?[\\d.]+(E-?\\d+)?") ? Double.valueOf(c) : c);
			}
			return row;
		}).toList();
	}

	protected void write(String facet, String text) throws Exception {
		if (facets.containsKey(facet)) Files.writeString(Path.of((String) facets.get(facet)), text);
		else System.out.print(text);
	}

	/** Per output and parameter, an index of the points' mean outputs. */
	protected Object indices(BatchAgent agent, List<Map<String, Object>> rows, int points,
			BiFunction<double[], IDescription, double[]> index) throws Exception {
		var indices = new LinkedHashMap<String, Map<String, double[]>>();
		var text = "";
		// Rows must come point by point with equal runs each: 20 rows for 10 points give 2 runs,
		// and point 3's mean uses rows 6 and 7.
		int runs = rows.size() / points;
		for (var output : outputs(Map.of())) {
			double[] f = IntStream.range(0, points).mapToDouble(i -> rows.subList(i * runs, i * runs + runs).stream()
					.mapToDouble(r -> num(r.get(output))).average().orElse(0)).toArray();
			var byParameter = new LinkedHashMap<String, double[]>();
			for (var parameter : agent.parameters) {
				byParameter.put(name(parameter), index.apply(f, parameter));
				text += output + " " + name(parameter) + " " + Arrays.toString(byParameter.get(name(parameter))) + "\n";
			}
			indices.put(output, byParameter);
		}
		write("report", text);
		return indices;
	}
}
