/*
 * Checks each message of a conversation against its protocol's rules, tracking per participant the
 * last performative of their thread with the initiator. Under a protocol, a thread may only open
 * with the first performative on the first message, and later ones must follow the thread's last;
 * a performative with no rule ends its thread. The conversation ends when all participants'
 * threads have ended or a message is added with end.
 */
package gama.extension.fipa;

import java.util.*;
import gama.gaml.runtime.IAgent;

/** A conversation: a protocol's performative ends a participant's thread when none may follow, and all of them it. */
public class Conversation {

	/** Per protocol: each performative, then those that may follow it. */
	static final String REQUEST = ":refuse agree failure inform;agree:failure inform",
			PROPOSE = "propose:accept_proposal reject_proposal", NET = "cfp:refuse propose;" + PROPOSE;
	/**
	 * Iterated contract net appends cfp to the followers of propose, so a round can restart.
	 */
	static final Map<String, String> PROTOCOLS = Map.of("fipa-request", "request" + REQUEST, "fipa-query", "query" + REQUEST,
			"fipa-request-when", "request_when:refuse agree;agree:failure inform", "fipa-propose", PROPOSE,
			"fipa-subscribe",
			"subscribe:refuse agree;agree:inform failure cancel;inform:inform failure cancel", "fipa-contract-net",
			NET + ";accept_proposal:failure inform", "fipa-iterated-contract-net", NET + " cfp;accept_proposal:failure inform");

	private final String protocol, rules;
	private final IAgent initiator;
	private final List<IAgent> participants;
	private final List<FIPAMessage> messages = new ArrayList<>();
	private final Map<IAgent, String> last = new HashMap<>();
	private boolean ended;

	Conversation(String protocol, IAgent initiator, List<IAgent> participants) {
		rules = PROTOCOLS.get(protocol);
		// no-protocol leaves the rules null, allowing any sequence.
		if (rules == null && !"no-protocol".equals(protocol)) throw new IllegalArgumentException("Unknown protocol " + protocol);
		this.protocol = protocol;
		this.initiator = initiator;
		this.participants = participants;
	}

	/** Adds a message that the protocol allows; {@code end} ends the conversation. */
	void add(FIPAMessage message, boolean end) {
		var performative = message.performative();
		// An initiator's message moves each receiver's thread; any other sender's message moves
		// its own.
		var threads = message.sender() == initiator ? message.receivers() : List.of(message.sender());
		if (ended || rules != null && !end && !threads.stream().allMatch(t -> last.containsKey(t)
				? followers(last.get(t)).contains(performative) : messages.isEmpty() && rules.startsWith(performative + ":")))
			throw new IllegalStateException("The " + protocol + " conversation " + (ended ? "has ended: " : "does not allow ")
					+ performative);
		threads.forEach(t -> last.put(t, performative));
		messages.add(message);
		// Example under fipa-request: a participant's agree then inform ends its thread, as does a
		// refuse.
		ended = end || rules != null && participants.stream().allMatch(p -> last.containsKey(p) && followers(last.get(p)).isEmpty());
	}

	private List<String> followers(String performative) {
		for (var rule : rules.split(";")) {
			// The colon keeps request from matching request_when.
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
