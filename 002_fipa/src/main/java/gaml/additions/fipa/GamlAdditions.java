/*
 * Registers the FIPA messaging extension with the GAML compiler: a conversation type, accessors on
 * Conversation values, per-agent message variables and communication actions backed by FIPASkill,
 * and the skill itself under the name fipa. initialize runs four registration steps in a fixed
 * order, and each step calls the registration helpers inherited from AbstractGamlAdditions. Every
 * variable getter and action body is a lambda that casts the object it receives to Conversation or
 * FIPASkill and forwards to one method there. The behaviour therefore lives in those classes, and
 * this class only binds GAML names, argument lists and types to them.
 */
package gaml.additions.fipa;

import gama.extension.fipa.Conversation;
import gama.extension.fipa.ConversationType;
import gama.extension.fipa.FIPAMessage;
import gama.extension.fipa.FIPASkill;
import gama.gaml.compilation.AbstractGamlAdditions;
import gama.gaml.compilation.GamaHelper;
import gama.gaml.compilation.IGamlAdditions;
import gama.gaml.descriptions.IDescription;

/**
 * Holds no state of its own; everything it declares goes through inherited helpers such as _type,
 * _field, _var, _action and _skill.
 */
public class GamlAdditions extends AbstractGamlAdditions {

	@Override
	public void initialize() throws SecurityException, NoSuchMethodException {
		// The conversations variable declared in initializeVars uses element id 98, which is the
		// id this first step assigns to the conversation type.
		initializeType();
		initializeVars();
		// initializeAction is the only step that declares NoSuchMethodException, because of its
		// reflective lookups, and that is why initialize declares it too. A renamed FIPASkill
		// method, or one whose signature changed, makes registration throw at this call.
		initializeAction();
		initializeSkill();
	}

	public void initializeType() {
		// Binds the GAML name conversation to a ConversationType instance, registered with the
		// numbers 98 and 102 and wrapping the Java class Conversation.
		_type("conversation", new ConversationType(), 98, 102, new Class[] { Conversation.class });
	}

	public void initializeVars() {
		// Each field getter receives its target as os[0] and casts it to Conversation, so os[0]
		// must be a Conversation; the getter then returns the matching accessor's result
		// unchanged.
		_field(Conversation.class, "messages", (scope, os) -> ((Conversation) os[0]).getMessages(), 5,
				Conversation.class, 5, 24, 0);
		_field(Conversation.class, "protocol", (scope, os) -> ((Conversation) os[0]).getProtocolName(), 4,
				Conversation.class, 4, 0, 0);
		// The getter name getIntitiator is spelled as it stands in Conversation, and both sides
		// must change together.
		_field(Conversation.class, "initiator", (scope, os) -> ((Conversation) os[0]).getIntitiator(), 11,
				Conversation.class, 11, 0, 0);
		_field(Conversation.class, "participants", (scope, os) -> ((Conversation) os[0]).getParticipants(), 5,
				Conversation.class, 5, 11, 0);
		_field(Conversation.class, "ended", (scope, os) -> ((Conversation) os[0]).isEnded(), 3, Conversation.class, 3,
				0, 0);

		// conversations is the only skill variable given an explicit init, an empty list. Its
		// elements use id 98, the conversation type registered above, and the getter asks
		// FIPASkill for the conversations of the given agent.
		_var(FIPASkill.class,
				desc(5, S("type", "5", "name", "conversations", "of", "98", "init", "[]")),
				(scope, agent, support, o) -> {
					// A null support yields null instead of a failed cast, and every _var getter
					// in this method uses the same guard.
					return support == null ? null : ((FIPASkill) support).getConversations(agent);
				}, null, null);

		// Each remaining variable is declared with type 5 and element type 24, and it forwards
		// scope and agent to the FIPASkill getter named after it.
		_var(FIPASkill.class, desc(5, S("type", "5", "name", "accept_proposals", "of", "24")),
				(scope, agent, support, o) -> support == null ? null
						: ((FIPASkill) support).getAcceptProposalMsgs(scope, agent),
				null, null);

		_var(FIPASkill.class, desc(5, S("type", "5", "name", "agrees", "of", "24")),
				(scope, agent, support, o) -> support == null ? null : ((FIPASkill) support).getAgreeMsgs(scope, agent),
				null, null);
		_var(FIPASkill.class, desc(5, S("type", "5", "name", "cancels", "of", "24")),
				(scope, agent, support, o) -> support == null ? null
						: ((FIPASkill) support).getCancelMsgs(scope, agent),
				null, null);
		_var(FIPASkill.class, desc(5, S("type", "5", "name", "cfps", "of", "24")),
				(scope, agent, support, o) -> support == null ? null : ((FIPASkill) support).getCfpMsgs(scope, agent),
				null, null);
		_var(FIPASkill.class, desc(5, S("type", "5", "name", "failures", "of", "24")),
				(scope, agent, support, o) -> support == null ? null
						: ((FIPASkill) support).getFailureMsgs(scope, agent),
				null, null);
		_var(FIPASkill.class, desc(5, S("type", "5", "name", "informs", "of", "24")),
				(scope, agent, support, o) -> support == null ? null
						: ((FIPASkill) support).getInformMsgs(scope, agent),
				null, null);
		_var(FIPASkill.class, desc(5, S("type", "5", "name", "proposes", "of", "24")),
				(scope, agent, support, o) -> support == null ? null
						: ((FIPASkill) support).getProposeMsgs(scope, agent),
				null, null);
		_var(FIPASkill.class, desc(5, S("type", "5", "name", "queries", "of", "24")),
				(scope, agent, support, o) -> support == null ? null
						: ((FIPASkill) support).getQueryMsgs(scope, agent),
				null, null);
		// The variable refuses reads getRefusesMsgs, with the plural kept in the method name.
		_var(FIPASkill.class, desc(5, S("type", "5", "name", "refuses", "of", "24")),
				(scope, agent, support, o) -> support == null ? null
						: ((FIPASkill) support).getRefusesMsgs(scope, agent),
				null, null);
		_var(FIPASkill.class, desc(5, S("type", "5", "name", "reject_proposals", "of", "24")),
				(scope, agent, support, o) -> support == null ? null
						: ((FIPASkill) support).getRejectProposalMsgs(scope, agent),
				null, null);
		_var(FIPASkill.class, desc(5, S("type", "5", "name", "requests", "of", "24")),
				(scope, agent, support, o) -> support == null ? null
						: ((FIPASkill) support).getRequestMsgs(scope, agent),
				null, null);
		// requestWhens keeps this camel-case GAML name and is read through getRequestWhenMsgs.
		_var(FIPASkill.class, desc(5, S("type", "5", "name", "requestWhens", "of", "24")),
				(scope, agent, support, o) -> support == null ? null
						: ((FIPASkill) support).getRequestWhenMsgs(scope, agent),
				null, null);
		_var(FIPASkill.class, desc(5, S("type", "5", "name", "subscribes", "of", "24")),
				(scope, agent, support, o) -> support == null ? null
						: ((FIPASkill) support).getSubscribeMsgs(scope, agent),
				null, null);

	}

	public void initializeAction() throws SecurityException, NoSuchMethodException {

		// Each action is built from three parts: a GamaHelper whose lambda runs the primitive on
		// support cast to FIPASkill, a description giving the action name, arguments and return
		// type, and the FIPASkill method found by reflection. That lookup needs a method with
		// exactly that name and the SC parameter types.
		_action(new GamaHelper("inform", FIPASkill.class, (scope, agent, support, o) -> {
			// The primitive gets only the scope. The declared message and contents arguments are
			// not passed in this call.
			return ((FIPASkill) support).primInform(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(
								new IDescription[] { _arg("message", 24, false), _arg("contents", 5, false) }),
						S("name",
								"inform", "type", Ti(O), "virtual", "false")),
				FIPASkill.class.getMethod("primInform", SC));

		_action(new GamaHelper("propose", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primPropose(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(
								new IDescription[] { _arg("message", 24, false), _arg("contents", 5, false) }),
						S("name", "propose", "type", Ti(O),
								"virtual", "false")),
				FIPASkill.class.getMethod("primPropose", SC));

		_action(new GamaHelper("reject_proposal", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primRejectProposal(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(
								new IDescription[] { _arg("message", 24, false), _arg("contents", 5, false) }),
						S("name", "reject_proposal", "type", Ti(O),
								"virtual", "false")),
				FIPASkill.class.getMethod("primRejectProposal", SC));

		_action(new GamaHelper("request", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primRequest(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(
								new IDescription[] { _arg("message", 24, false), _arg("contents", 5, false) }),
						S("name",
								"request", "type", Ti(O), "virtual", "false")),
				FIPASkill.class.getMethod("primRequest", SC));

		_action(new GamaHelper("refuse", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primRefuse(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(
								new IDescription[] { _arg("message", 24, false), _arg("contents", 5, false) }),
						S("name",
								"refuse", "type", Ti(O), "virtual", "false")),
				FIPASkill.class.getMethod("primRefuse", SC));

		_action(new GamaHelper("query", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primQuery(scope);
		}), desc("primitive",
				new IGamlAdditions.Children(
						new IDescription[] { _arg("message", 24, false), _arg("contents", 5, false) }),
				S("name", "query", "type",
						Ti(O), "virtual", "false")),
				FIPASkill.class.getMethod("primQuery", SC));

		// accept_proposal has the same two arguments as inform and forwards to primAcceptProposal.
		_action(new GamaHelper("accept_proposal", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primAcceptProposal(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(
								new IDescription[] { _arg("message", 24, false), _arg("contents", 5, false) }),
						S("name",
								"accept_proposal", "type", Ti(O), "virtual", "false")),
				FIPASkill.class.getMethod("primAcceptProposal", SC));

		_action(new GamaHelper("subscribe", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primSubscribe(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(
								new IDescription[] { _arg("message", 24, false), _arg("contents", 5, false) }),
						S("name", "subscribe", "type", Ti(O), "virtual", "false")),
				FIPASkill.class.getMethod("primSubscribe", SC));

		_action(new GamaHelper("agree", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primAgree(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(
								new IDescription[] { _arg("message", 24, false), _arg("contents", 5, false) }),
						S("name", "agree", "type", Ti(O),
								"virtual", "false")),
				FIPASkill.class.getMethod("primAgree", SC));

		// end_conversation declares the same message and contents arguments as the other
		// reply-style actions and forwards to primEndConversation.
		_action(new GamaHelper("end_conversation", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primEndConversation(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(
								new IDescription[] { _arg("message", 24, false), _arg("contents", 5, false) }),
						S("name",
								"end_conversation", "type", Ti(O), "virtual", "false")),
				FIPASkill.class.getMethod("primEndConversation", SC));

		// start_conversation differs from the other actions in two ways. Its arguments are to,
		// contents, performative and protocol, with the last two flagged true, and it declares
		// FIPAMessage as its return type instead of Ti(O).
		_action(new GamaHelper("start_conversation", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primStartConversation(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(new IDescription[] { _arg("to", 5, false), _arg("contents", 5, false),
								_arg("performative", 4, true),
								_arg("protocol", 4, true) }),
						S("name",
								"start_conversation", "type", Ti(FIPAMessage.class), "virtual", "false")),
				FIPASkill.class.getMethod("primStartConversation", SC));

		_action(new GamaHelper("cancel", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primCancel(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(
								new IDescription[] { _arg("message", 24, false), _arg("contents", 5, false) }),
						S("name",
								"cancel", "type", Ti(O), "virtual", "false")),
				FIPASkill.class.getMethod("primCancel", SC));

		// reply is the one action whose GAML name does not match its method suffix, so it forwards
		// to primReplyToMessage. Its arguments are message, performative and contents, and only
		// contents carries the true flag.
		_action(new GamaHelper("reply", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primReplyToMessage(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(new IDescription[] { _arg("message", 24, false),
								_arg("performative", 4, false),
								_arg("contents", 5, true) }),
						S("name",
								"reply", "type", Ti(O), "virtual", "false")),
				FIPASkill.class.getMethod("primReplyToMessage", SC));

		// cfp follows the common pattern of message and contents arguments and forwards to
		// primCfp.
		_action(new GamaHelper("cfp", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primCfp(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(
								new IDescription[] { _arg("message", 24, false), _arg("contents", 5, false) }),
						S("name", "cfp", "type", Ti(O), "virtual", "false")),
				FIPASkill.class.getMethod("primCfp", SC));

		// failure follows the same pattern and forwards to primFailure, which makes it the last of
		// the fifteen actions registered here.
		_action(new GamaHelper("failure", FIPASkill.class, (scope, agent, support, o) -> {
			return ((FIPASkill) support).primFailure(scope);
		}),
				desc("primitive",
						new IGamlAdditions.Children(
								new IDescription[] { _arg("message", 24, false), _arg("contents", 5, false) }),
						S("name", "failure", "type", Ti(O), "virtual", "false")),
				FIPASkill.class.getMethod("primFailure", SC));

	}

	public void initializeSkill() {
		// Registers FIPASkill as the skill fipa. This is the same class every _var and _action
		// call above was registered against, and initialize runs this step last.
		_skill("fipa", FIPASkill.class, AS);
	}

}
