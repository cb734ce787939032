package gama.extension.fipa;

import java.util.*;

import gama.gaml.runtime.IAgent;

/**
 * A conversation of an initiator with participants. Under a protocol, each participant's thread with the initiator
 * opens with the protocol's first performative, each performative may only be followed by those the protocol gives
 * it, one with none ends the thread, and the conversation ends when all threads have. Under no-protocol anything
 * goes, until end_conversation.
 */
public class Conversation {

	/** Per protocol, each performative then those that may follow it; the first one opens the conversation. */
	static final Map<String, String> PROTOCOLS = Map.of("fipa-request",
			"request:refuse agree failure inform;agree:failure inform", "fipa-query",
			"query:refuse agree failure inform;agree:failure inform", "fipa-request-when",
			"request_when:refuse agree;agree:failure inform", "fipa-propose", "propose:accept_proposal reject_proposal",
			"fipa-subscribe", "subscribe:refuse agree;agree:inform failure cancel;inform:inform failure cancel",
			"fipa-contract-net",
			"cfp:refuse propose;propose:accept_proposal reject_proposal;accept_proposal:failure inform",
			"fipa-iterated-contract-net",
			"cfp:refuse propose;propose:accept_proposal reject_proposal cfp;accept_proposal:failure inform");

	private final String protocol, rules;
	private final IAgent initiator;
	private final List<IAgent> participants;
	private final List<FIPAMessage> messages = new ArrayList<>();
	/** Each participant's last performative. */
	private final Map<IAgent, String> threads = new HashMap<>();
	private boolean ended;

	Conversation(String protocol, IAgent initiator, List<IAgent> participants) {
		rules = PROTOCOLS.get(protocol);
		if (rules == null && !"no-protocol".equals(protocol))
			throw new IllegalArgumentException("Unknown protocol " + protocol);
		this.protocol = protocol;
		this.initiator = initiator;
		this.participants = participants;
	}

	/** Adds a message unless the conversation has ended or the protocol refuses it; end ends the conversation. */
	void add(FIPAMessage message, boolean end) {
		String performative = message.performative();
		List<IAgent> keys = message.sender() == initiator ? message.receivers() : List.of(message.sender());
		if (ended || rules != null && !end && !keys.stream().allMatch(key -> threads.containsKey(key)
				? followers(threads.get(key)).contains(performative)
				: messages.isEmpty() && rules.startsWith(performative + ":")))
			throw new IllegalStateException("The " + protocol + " conversation " + (ended ? "has ended: " : "does not allow ")
					+ performative + " here");
		keys.forEach(key -> threads.put(key, performative));
		messages.add(message);
		ended = end || rules != null
				&& participants.stream().allMatch(p -> threads.containsKey(p) && followers(threads.get(p)).isEmpty());
	}

	private List<String> followers(String performative) {
		for (String rule : rules.split(";")) {
			if (rule.startsWith(performative + ":")) return List.of(rule.substring(performative.length() + 1).split(" "));
		}
		return List.of();
	}

	public List<FIPAMessage> getMessages() { return messages; }

	public String getProtocolName() { return protocol; }

	public IAgent getIntitiator() { return initiator; }

	public List<IAgent> getParticipants() { return participants; }

	public boolean isEnded() { return ended; }
}
