import static gama.gaml.compilation.AbstractGamlAdditions.*;

import java.util.*;

import gama.gaml.runtime.*;

/** The host's part for the fipa plug-in: two agents with the skill hold a fipa-request conversation. */
public class FipaExample {

	static Object skill;

	static Object act(IAgent agent, String action, Object... args) {
		Map<String, Object> values = new HashMap<>();
		for (int i = 0; i < args.length; i += 2) { values.put((String) args[i], args[i + 1]); }
		Object message = ACTIONS.get(action).helper().run(IScope.create(agent, values), agent, skill, null);
		System.out.println(message);
		return message;
	}

	static List<?> read(IAgent agent, String variable) {
		return (List<?>) VARIABLES.get(variable).run(IScope.create(agent, Map.of()), agent, skill, null);
	}

	public static void main(String[] args) throws Exception {
		new gaml.additions.fipa.GamlAdditions().initialize();
		skill = SKILLS.get("fipa").getConstructor().newInstance();
		IAgent asker = IAgent.create("asker"), clock = IAgent.create("clock");
		act(asker, "start_conversation", "to", List.of(clock), "contents", List.of("time?"), "protocol", "fipa-request");
		for (Object request : read(clock, "requests")) {
			act(clock, "agree", "message", request, "contents", List.of());
			act(clock, "inform", "message", request, "contents", List.of("noon"));
		}
		Object conversation = read(asker, "conversations").get(0);
		System.out.println("ended: " + FIELDS.get("ended").apply(null, new Object[] { conversation }));
	}
}
