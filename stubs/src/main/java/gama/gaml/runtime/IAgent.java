// Stand-in of the host: an agent, named, and its attributes.
package gama.gaml.runtime;

import java.util.*;

public interface IAgent {

	Map<String, Object> getAttributes();

	static IAgent create(String name) {
		var attributes = new HashMap<String, Object>();
		return new IAgent() {
			public Map<String, Object> getAttributes() { return attributes; }
			public String toString() { return name; }
		};
	}
}
