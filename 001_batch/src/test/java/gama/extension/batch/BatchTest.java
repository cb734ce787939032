/*
 * Builds batch experiments through the registered batch factory, with a model returning one output
 * f from integer parameters x and y in 0..4 and the run's seed, and checks each exploration,
 * sensitivity and optimization method on simple functions.
 */
package gama.extension.batch;

import static gama.api.additions.AbstractGamlAdditions.EXPERIMENTS;
import static org.junit.jupiter.api.Assertions.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import gama.gaml.descriptions.IDescription;
import gaml.additions.batch.GamlAdditions;

/** Each method in a batch experiment of a model f over x and y in 0..4. */
class BatchTest {

	interface Model { double f(int x, int y, int seed); }

	@BeforeAll
	static void load() throws Exception { new GamlAdditions().initialize(); }

	static Object run(Model m, int repeat, String method, Map<String, Object> facets) throws Exception {
		Function<Map<String, Object>, Map<String, Object>> model = p -> Map.of("f",
				m.f((int) p.get("x"), (int) p.get("y"), (int) p.get("seed")));
		return ((BatchAgent) EXPERIMENTS.get("batch").apply(IDescription.create("batch",
				Map.of("model", model, "repeat", repeat), IDescription.create("parameter", Map.of("var", "x", "min", 0, "max", 4)),
				IDescription.create("parameter", Map.of("var", "y", "min", 0, "max", 4)), IDescription.create(method, facets))))
				.run();
	}

	@Test
	void exploration(@TempDir Path dir) throws Exception {
		var rows = (List<?>) run((x, y, s) -> x + y, 2, "exploration", Map.of("results", dir + "/r.csv"));
		assertEquals(50, rows.size());
		// The grid has 25 points of 2 runs each; row 47 belongs to point 23, x 4 and y 3.
		assertEquals(Map.of("x", 4, "y", 3, "f", 7.0), rows.get(47));
		assertEquals(51, Files.readAllLines(dir.resolve("r.csv")).size());
	}

	@ParameterizedTest
	@ValueSource (strings = { "sobol", "morris", "betad" })
	void sensitivityRanksX(String method) throws Exception {
		var indices = (Map<?, ?>) ((Map<?, ?>) run((x, y, s) -> 10 * x + y, 1, method, Map.of("outputs", List.of("f"), "sampling",
				"uniform", "sample", 30))).get("f");
		// With f = 10x + y, x must get the larger first index: Sobol first order, Morris mu* or
		// the beta mean.
		assertTrue(((double[]) indices.get("x"))[0] > ((double[]) indices.get("y"))[0], method);
	}

	@Test
	void stochanalyse() throws Exception {
		var errors = (double[]) ((Map<?, ?>) run((x, y, s) -> 100 + 20 * (s % 2), 6, "stochanalyse", Map.of("outputs",
				List.of("f"), "sampling", "uniform"))).get("f");
		// Runs alternate 100 and 120 by seed: 4 replicates give about 0.052 relative error and 5
		// give about 0.045.
		assertTrue(errors[2] > 0.05 && errors[3] < 0.05);
	}

	@ParameterizedTest
	@ValueSource (strings = { "hill_climbing", "annealing", "tabu", "reactive_tabu", "genetic", "pso" })
	void optimizersFindThePeak(String method) throws Exception {
		Model m = (x, y, s) -> (x - 3) * (x - 3) + (y - 1) * (y - 1);
		// The squared distance to (3, 1) is least there; improve_sol only affects the genetic
		// algorithm.
		assertEquals(Map.of("x", 3, "y", 1), run(m, 1, method, Map.of("minimize", "f", "improve_sol", true)));
		assertThrows(IllegalArgumentException.class, () -> run(m, 1, method, Map.of()));
	}
}
