// Stand-in of the host: the code behind a registered action or variable.
package gama.gaml.compilation;

import gama.gaml.runtime.*;

/** An action or variable getter of a skill, by name. */
public record GamaHelper(String name, Class<?> skill, IGamaHelper helper) {

	/** Runs for an agent, with the skill's instance and the values given. */
	public interface IGamaHelper {
		Object run(IScope scope, IAgent agent, Object skill, Object values);
	}
}
