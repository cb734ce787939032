/*
 * Drives the fipa skill only through the registries its generated additions fill. The skill is
 * built once by reflection, and actions run through their helpers with a scope holding the acting
 * agent and named arguments. Mailboxes are read through variable getters, and conversation fields
 * are read after casting a message to the conversation type.
 */
package gama.extension.fipa;

import static gama.gaml.compilation.AbstractGamlAdditions.*;
import static org.junit.jupiter.api.Assertions.*;
import java.util.*;
import org.junit.jupiter.api.*;
import gama.gaml.runtime.*;
import gaml.additions.fipa.GamlAdditions;

/** Conversations through the registered type, variables and actions. */
class FIPASkillTest {

	static Object skill;
	/**
	 * Each test gets fresh agents under JUnit's default per-method lifecycle, while the static
	 * skill above is shared by all of them.
	 */
	IAgent a = IAgent.create("a"), b = IAgent.create("b"), c = IAgent.create("c");

	@BeforeAll
	static void load() throws Exception {
		// This must run before any registry below is read.
		new GamlAdditions().initialize();
		skill = SKILLS.get("fipa").getConstructor().newInstance();
	}

	static Object act(IAgent agent, String action, Object... args) {
		var values = new HashMap<String, Object>();
		// Arguments come as name/value pairs, so "to", x, "contents", y becomes {to=x,
		// contents=y}; an odd count fails on args[i + 1].
		for (int i = 0; i < args.length; i += 2) values.put((String) args[i], args[i + 1]);
		return ACTIONS.get(action).helper().run(IScope.create(agent, values), agent, skill, null);
	}

	static List<?> read(IAgent agent, String variable) {
		return (List<?>) VARIABLES.get(variable).run(null, agent, skill, null);
	}

	static Object field(String name, Object message) {
		return FIELDS.get(name).apply(null, new Object[] { TYPES.get("conversation").cast(null, message, null, false) });
	}

	@Test
	void request() {
		var m = act(a, "start_conversation", "to", List.of(b), "contents", List.of("x"), "protocol", "fipa-request");
		assertEquals(List.of(m), read(b, "requests"));
		// The second read is expected to be empty, so reading a mailbox is asserted to consume its
		// messages.
		assertEquals(List.of(), read(b, "requests"));
		act(b, "agree", "message", m);
		act(b, "inform", "message", m, "contents", List.of(42));
		assertEquals(List.of(42), ((FIPAMessage) read(a, "informs").get(0)).contents());
		// The three messages are the request, the agree and the inform, after which the
		// conversation counts as ended.
		assertEquals(List.of("fipa-request", a, List.of(b), 3, true), List.of(field("protocol", m), field("initiator", m),
				field("participants", m), ((List<?>) field("messages", m)).size(), field("ended", m)));
		assertEquals(read(a, "conversations"), read(b, "conversations"));
	}

	@Test
	void contractNet() {
		var cfp = act(a, "start_conversation", "to", List.of(b, c), "performative", "cfp", "protocol", "fipa-contract-net");
		act(b, "propose", "message", cfp);
		act(c, "refuse", "message", cfp);
		act(a, "accept_proposal", "message", read(a, "proposes").get(0));
		assertEquals(false, field("ended", cfp));
		// The conversation stays open after c refuses and b is accepted; only b's inform on the
		// accepted proposal ends it.
		act(b, "inform", "message", read(b, "accept_proposals").get(0));
		assertEquals(true, field("ended", cfp));
	}

	@Test
	void refusesWhatTheProtocolDoesNotUntilTheEnd() {
		var m = act(a, "start_conversation", "to", List.of(b), "performative", "propose", "protocol", "fipa-propose");
		var e = assertThrows(IllegalStateException.class, () -> act(b, "reply", "message", m, "performative", "inform"));
		assertTrue(e.getMessage().contains("fipa-propose conversation does not allow inform"));
		act(b, "end_conversation", "message", m);
		assertEquals(true, field("ended", m));
		// Once the conversation has ended, it rejects further messages.
		assertThrows(IllegalStateException.class, () -> act(b, "accept_proposal", "message", m));
	}
}
