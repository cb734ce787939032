// Stand-in of the host: where an action runs.
package gama.gaml.runtime;

import java.util.Map;

/** The agent that runs, and the arguments of the action by name. */
public interface IScope {

	IAgent getAgent();

	Object getArg(String name);

	static IScope create(IAgent agent, Map<String, Object> args) {
		record Scope(IAgent getAgent, Map<String, Object> args) implements IScope {
			public Object getArg(String name) { return args.get(name); }
		}
		return new Scope(agent, args);
	}
}
