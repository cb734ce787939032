/*
 * Loads the batch plug-in and builds an experiment description holding a model function, two
 * repeats, two parameters and a results path. It then prints each entry of the list the agent's
 * run returns.
 */
import static gama.api.additions.AbstractGamlAdditions.EXPERIMENTS;

import java.util.*;
import java.util.function.Function;
import gama.extension.batch.BatchAgent;
import gama.gaml.descriptions.IDescription;

/** The host's part for the batch plug-in: an exploration of a two-parameter model. */
public class BatchExample {

	public static void main(String[] args) throws Exception {
		new gaml.additions.batch.GamlAdditions().initialize();
		// The model maps a parameter set to its food output: ants 20, rate 0.5 and seed 3 give 20
		// × 0.5 + 3 = 13.0.
		Function<Map<String, Object>, Map<String, Object>> model = p -> Map.of("food",
				(int) p.get("ants") * (double) p.get("rate") + (int) p.get("seed"));
		var agent = (BatchAgent) EXPERIMENTS.get("batch").apply(IDescription.create("batch", Map.of("model", model, "repeat", 2),
				IDescription.create("parameter", Map.of("var", "ants", "min", 10, "max", 30, "step", 10)),
				IDescription.create("parameter", Map.of("var", "rate", "among", List.of(0.5, 1.0))),
				IDescription.create("exploration", Map.of("results", "001_batch/target/results.csv"))));
		((List<?>) agent.run()).forEach(System.out::println);
	}
}
