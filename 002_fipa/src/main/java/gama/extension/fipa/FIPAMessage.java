package gama.extension.fipa;

import java.util.List;
import gama.gaml.runtime.IAgent;

/** A message of a conversation. */
public record FIPAMessage(IAgent sender, List<IAgent> receivers, String performative, Object contents,
		Conversation conversation) {}
