// Stand-in of the host: keeps keywords, experiments and constants by name; the rest are its checks.
package gama.api.additions;

import java.util.*;
import java.util.function.Function;
import gama.gaml.descriptions.IDescription;

public abstract class AbstractGamlAdditions extends gama.gaml.compilation.AbstractGamlAdditions {

	public static final Map<String, Function<IDescription, ?>> SYMBOLS = new HashMap<>(), EXPERIMENTS = new HashMap<>();
	public static final Set<String> CONSTANTS = new HashSet<>();

	protected static int[] I(int... ints) { return ints; }
	protected static String[] P(String... facets) { return facets; }

	protected static String _facet(String name, Object... typesValuesAndFlags) { return name; }

	protected void _symbol(String[] keywords, Class<?> type, int kind, boolean b1, boolean b2, boolean b3, boolean b4,
			boolean b5, boolean b6, boolean b7, boolean b8, String[] contextKeywords, int[] contextKinds,
			String[] facets, String omissible, Function<IDescription, ?> constructor) {
		for (var keyword : keywords) SYMBOLS.put(keyword, constructor);
	}

	protected void _constants(String[] names) { CONSTANTS.addAll(List.of(names)); }

	protected void _experiment(String keyword, Function<IDescription, ?> constructor, Class<?> type) {
		EXPERIMENTS.put(keyword, constructor);
	}
}
