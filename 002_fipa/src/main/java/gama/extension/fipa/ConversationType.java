package gama.extension.fipa;

import gama.gaml.runtime.IScope;
import gama.gaml.types.GamaType;

/** The conversation type: a message casts to its conversation. */
public class ConversationType extends GamaType<Conversation> {

	@Override
	public Conversation cast(IScope scope, Object obj, Object param, boolean copy) {
		return obj instanceof Conversation c ? c : obj instanceof FIPAMessage m ? m.conversation() : null;
	}
}
