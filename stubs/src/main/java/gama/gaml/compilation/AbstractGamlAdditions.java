// Stand-in of the host: keeps by name what a plug-in registers; the other arguments are its checks.
package gama.gaml.compilation;

import java.lang.reflect.Method;
import java.util.*;
import java.util.function.BiFunction;
import gama.gaml.compilation.GamaHelper.IGamaHelper;
import gama.gaml.descriptions.IDescription;
import gama.gaml.runtime.IScope;
import gama.gaml.types.GamaType;

public abstract class AbstractGamlAdditions implements IGamlAdditions {

	public static final boolean F = false, T = true;
	public static final String[] AS = {};
	public static final Class<?> O = Object.class;
	public static final Class<?>[] SC = { IScope.class };
	public static final Map<String, GamaType<?>> TYPES = new HashMap<>();
	public static final Map<String, BiFunction<IScope, Object[], Object>> FIELDS = new HashMap<>();
	public static final Map<String, IGamaHelper> VARIABLES = new HashMap<>();
	public static final Map<String, GamaHelper> ACTIONS = new HashMap<>();
	public static final Map<String, Class<?>> SKILLS = new HashMap<>();

	protected static String[] S(String... strings) { return strings; }
	protected static String Ti(Class<?> type) { return type.getSimpleName(); }
	protected void _type(String name, GamaType<?> type, Object... idKindAndSupport) { TYPES.put(name, type); }

	protected void _field(Class<?> owner, String name, BiFunction<IScope, Object[], Object> getter, Object... types) {
		FIELDS.put(name, getter);
	}

	protected void _var(Class<?> skill, IDescription desc, IGamaHelper getter, Object... initerAndSetter) {
		VARIABLES.put((String) desc.getFacets().get("name"), getter);
	}

	protected IDescription desc(int type, String[] facets) { return desc("var", null, facets); }

	protected IDescription desc(String keyword, Children children, String[] facets) {
		var map = new HashMap<String, Object>();
		for (int i = 0; i < facets.length; i += 2) map.put(facets[i], facets[i + 1]);
		return IDescription.create(keyword, map);
	}

	protected IDescription _arg(String name, Object... typeAndOptional) {
		return IDescription.create("arg", Map.of("name", name));
	}

	protected void _action(GamaHelper helper, IDescription desc, Method method) { ACTIONS.put(helper.name(), helper); }
	protected void _skill(String name, Class<?> skill, String[] species) { SKILLS.put(name, skill); }
}
