/*
 * Loads the fipa plug-in, has asker open a fipa-request conversation with clock, and lets clock
 * agree to and inform on each request it reads. It then prints whether the conversation ended.
 */
import static gama.gaml.compilation.AbstractGamlAdditions.*;

import java.util.*;
import gama.gaml.runtime.*;

/** The host's part for the fipa plug-in: two agents hold a fipa-request conversation. */
public class FipaExample {

	public static void main(String[] args) throws Exception {
		new gaml.additions.fipa.GamlAdditions().initialize();
		var skill = SKILLS.get("fipa").getConstructor().newInstance();
		IAgent asker = IAgent.create("asker"), clock = IAgent.create("clock");
		var m = act(skill, asker, "start_conversation", Map.of("to", List.of(clock), "protocol", "fipa-request"));
		for (var request : (List<?>) VARIABLES.get("requests").run(null, clock, skill, null)) {
			act(skill, clock, "agree", Map.of("message", request));
			act(skill, clock, "inform", Map.of("message", request, "contents", List.of("noon")));
		}
		System.out.println("ended: "
				+ FIELDS.get("ended").apply(null, new Object[] { TYPES.get("conversation").cast(null, m, null, false) }));
	}

	static Object act(Object skill, IAgent agent, String action, Map<String, Object> args) {
		// The scope carries the acting agent and the named arguments the action reads; the result
		// is printed and returned.
		var message = ACTIONS.get(action).helper().run(IScope.create(agent, args), agent, skill, null);
		System.out.println(message);
		return message;
	}
}
