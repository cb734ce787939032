// Stand-in of the host: the agent that runs an action, and its arguments.
package gama.gaml.runtime;

import java.util.Map;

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
