/*
 * Implements the fipa skill's actions on agent attributes: each agent holds a conversations list
 * and a mailbox list, created on first use. Starting a conversation creates it, sends the opening
 * message and registers the conversation with the initiator and every receiver; replies go only to
 * the sender of the given message, in its conversation. Every send is checked by the conversation
 * before delivery, and the per-performative getters remove what they return from the mailbox.
 */
package gama.extension.fipa;

import java.util.*;
import gama.gaml.runtime.*;

/** The fipa skill: an agent's conversations and unread messages are kept in its attributes. */
public class FIPASkill {

	private static <T> List<T> list(IAgent agent, String name) {
		// The unchecked cast expects any existing attribute of that name to be a list; a created
		// list is stored, so later calls share it.
		return (List<T>) agent.getAttributes().computeIfAbsent(name, k -> new ArrayList<>());
	}

	public List<Conversation> getConversations(IAgent agent) { return list(agent, "conversations"); }

	/** The unread messages of a performative, which are then read. */
	private List<FIPAMessage> read(IAgent agent, String performative) {
		var read = new ArrayList<FIPAMessage>();
		// The predicate collects each match while returning true, so matches leave the mailbox in
		// arrival order and other performatives stay.
		FIPASkill.<FIPAMessage> list(agent, "mailbox").removeIf(m -> m.performative().equals(performative) && read.add(m));
		return read;
	}

	/**
	 * Each getter consumes: a second call before new mail returns an empty list.
	 */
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

	public FIPAMessage primStartConversation(IScope scope) {
		var to = (List<IAgent>) scope.getArg("to");
		// Defaults are no-protocol and request; an unknown protocol throws before anything is
		// sent.
		var conversation = new Conversation(scope.getArg("protocol") instanceof String p ? p : "no-protocol",
				scope.getAgent(), to);
		// Sending precedes registration, so a rejected opening leaves no agent holding the
		// conversation.
		var message = send(new FIPAMessage(scope.getAgent(), to,
				scope.getArg("performative") instanceof String p ? p : "request", scope.getArg("contents"), conversation), false);
		getConversations(scope.getAgent()).add(conversation);
		to.forEach(agent -> getConversations(agent).add(conversation));
		return message;
	}

	private FIPAMessage send(FIPAMessage message, boolean end) {
		// Checking first means a rejected message reaches no mailbox; each receiver gets the same
		// message object.
		message.conversation().add(message, end);
		message.receivers().forEach(agent -> list(agent, "mailbox").add(message));
		return message;
	}

	private FIPAMessage reply(IScope scope, String performative, boolean end) {
		// The message argument must be a FIPAMessage; its sender becomes the only receiver.
		var message = (FIPAMessage) scope.getArg("message");
		return send(new FIPAMessage(scope.getAgent(), List.of(message.sender()), performative, scope.getArg("contents"),
				message.conversation()), end);
	}

	public Object primReplyToMessage(IScope scope) { return reply(scope, (String) scope.getArg("performative"), false); }
	/**
	 * end skips the protocol check and marks the conversation ended, after which any send in it
	 * throws.
	 */
	public Object primEndConversation(IScope scope) { return reply(scope, "inform", true); }
	public Object primInform(IScope scope) { return reply(scope, "inform", false); }
	public Object primPropose(IScope scope) { return reply(scope, "propose", false); }
	public Object primRejectProposal(IScope scope) { return reply(scope, "reject_proposal", false); }
	public Object primRequest(IScope scope) { return reply(scope, "request", false); }
	public Object primRefuse(IScope scope) { return reply(scope, "refuse", false); }
	public Object primQuery(IScope scope) { return reply(scope, "query", false); }
	public Object primAcceptProposal(IScope scope) { return reply(scope, "accept_proposal", false); }
	public Object primSubscribe(IScope scope) { return reply(scope, "subscribe", false); }
	public Object primAgree(IScope scope) { return reply(scope, "agree", false); }
	public Object primCancel(IScope scope) { return reply(scope, "cancel", false); }
	public Object primCfp(IScope scope) { return reply(scope, "cfp", false); }
	public Object primFailure(IScope scope) { return reply(scope, "failure", false); }
}
