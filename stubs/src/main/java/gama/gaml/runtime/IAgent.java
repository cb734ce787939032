// Stand-in of the host: an agent of a simulation.
package gama.gaml.runtime;

import java.util.*;

/** An agent: its name and its attributes by name. */
public interface IAgent {

	String getName();

	Map<String, Object> getAttributes();

	static IAgent create(String name) {
		Map<String, Object> attributes = new HashMap<>();
		return new IAgent() {
			public String getName() { return name; }
			public Map<String, Object> getAttributes() { return attributes; }
			public String toString() { return name; }
		};
	}
}
