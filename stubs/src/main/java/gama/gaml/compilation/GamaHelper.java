// Stand-in of the host: an action or variable getter of a skill.
package gama.gaml.compilation;

import gama.gaml.runtime.*;

public record GamaHelper(String name, Class<?> skill, IGamaHelper helper) {

	public interface IGamaHelper { Object run(IScope scope, IAgent agent, Object skill, Object values); }
}
