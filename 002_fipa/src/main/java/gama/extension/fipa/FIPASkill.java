package gama.extension.fipa;

import java.util.*;

import gama.gaml.runtime.IAgent;
import gama.gaml.runtime.IScope;

/**
 * The fipa skill. An agent's conversations and unread messages are kept in its attributes; a message reaches the
 * receivers' mailboxes as soon as it is sent.
 */
public class FIPASkill {

	private static final String MAILBOX = "fipa_mailbox";

	@SuppressWarnings ("unchecked")
	private static <T> List<T> list(IAgent agent, String name) {
		return (List<T>) agent.getAttributes().computeIfAbsent(name, k -> new ArrayList<>());
	}

	public List<Conversation> getConversations(IAgent agent) { return list(agent, "conversations"); }

	/** The agent's unread messages of a performative, which are then read. */
	private List<FIPAMessage> read(IAgent agent, String performative) {
		List<FIPAMessage> read = new ArrayList<>();
		FIPASkill.<FIPAMessage> list(agent, MAILBOX).removeIf(m -> m.performative().equals(performative) && read.add(m));
		return read;
	}

	public List<FIPAMessage> getAcceptProposalMsgs(IScope scope, IAgent agent) { return read(agent, "accept_proposal"); }

	public List<FIPAMessage> getAgreeMsgs(IScope scope, IAgent agent) { return read(agent, "agree"); }

	public List<FIPAMessage> getCancelMsgs(IScope scope, IAgent agent) { return read(agent, "cancel"); }

	public List<FIPAMessage> getCfpMsgs(IScope scope, IAgent agent) { return read(agent, "cfp"); }

	public List<FIPAMessage> getFailureMsgs(IScope scope, IAgent agent) { return read(agent, "failure"); }

	public List<FIPAMessage> getInformMsgs(IScope scope, IAgent agent) { return read(agent, "inform"); }

	public List<FIPAMessage> getProposeMsgs(IScope scope, IAgent agent) { return read(agent, "propose"); }

	public List<FIPAMessage> getQueryMsgs(IScope scope, IAgent agent) { return read(agent, "query"); }

	public List<FIPAMessage> getRefusesMsgs(IScope scope, IAgent agent) { return read(agent, "refuse"); }

	public List<FIPAMessage> getRejectProposalMsgs(IScope scope, IAgent agent) { return read(agent, "reject_proposal"); }

	public List<FIPAMessage> getRequestMsgs(IScope scope, IAgent agent) { return read(agent, "request"); }

	public List<FIPAMessage> getRequestWhenMsgs(IScope scope, IAgent agent) { return read(agent, "request_when"); }

	public List<FIPAMessage> getSubscribeMsgs(IScope scope, IAgent agent) { return read(agent, "subscribe"); }

	/** Opens a conversation of the scope's agent with the agents "to", by a first message. */
	@SuppressWarnings ("unchecked")
	public FIPAMessage primStartConversation(IScope scope) {
		Object performative = scope.getArg("performative"), protocol = scope.getArg("protocol");
		List<IAgent> to = (List<IAgent>) scope.getArg("to");
		Conversation conversation = new Conversation(protocol == null ? "no-protocol" : (String) protocol,
				scope.getAgent(), to);
		FIPAMessage message = send(new FIPAMessage(scope.getAgent(), to,
				performative == null ? "request" : (String) performative, scope.getArg("contents"), conversation), false);
		getConversations(scope.getAgent()).add(conversation);
		to.forEach(agent -> getConversations(agent).add(conversation));
		return message;
	}

	private FIPAMessage send(FIPAMessage message, boolean end) {
		message.conversation().add(message, end);
		message.receivers().forEach(agent -> list(agent, MAILBOX).add(message));
		return message;
	}

	/** Answers the argument "message" with a performative and the argument "contents". */
	private FIPAMessage reply(IScope scope, String performative, boolean end) {
		FIPAMessage message = (FIPAMessage) scope.getArg("message");
		return send(new FIPAMessage(scope.getAgent(), List.of(message.sender()), performative,
				scope.getArg("contents"), message.conversation()), end);
	}

	public FIPAMessage primReplyToMessage(IScope scope) { return reply(scope, (String) scope.getArg("performative"), false); }

	/** An inform reply that ends the conversation, whatever its protocol. */
	public FIPAMessage primEndConversation(IScope scope) { return reply(scope, "inform", true); }

	public FIPAMessage primInform(IScope scope) { return reply(scope, "inform", false); }

	public FIPAMessage primPropose(IScope scope) { return reply(scope, "propose", false); }

	public FIPAMessage primRejectProposal(IScope scope) { return reply(scope, "reject_proposal", false); }

	public FIPAMessage primRequest(IScope scope) { return reply(scope, "request", false); }

	public FIPAMessage primRefuse(IScope scope) { return reply(scope, "refuse", false); }

	public FIPAMessage primQuery(IScope scope) { return reply(scope, "query", false); }

	public FIPAMessage primAcceptProposal(IScope scope) { return reply(scope, "accept_proposal", false); }

	public FIPAMessage primSubscribe(IScope scope) { return reply(scope, "subscribe", false); }

	public FIPAMessage primAgree(IScope scope) { return reply(scope, "agree", false); }

	public FIPAMessage primCancel(IScope scope) { return reply(scope, "cancel", false); }

	public FIPAMessage primCfp(IScope scope) { return reply(scope, "cfp", false); }

	public FIPAMessage primFailure(IScope scope) { return reply(scope, "failure", false); }
}
