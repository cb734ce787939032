package gama.extension.fipa;

import java.util.List;

import gama.gaml.runtime.IAgent;

/** A message of a conversation: who sends it to whom, its performative and its contents. */
public record FIPAMessage(IAgent sender, List<IAgent> receivers, String performative, Object contents,
		Conversation conversation) {

	@Override
	public String toString() {
		return performative + " from " + sender + " to " + receivers + ": " + contents;
	}
}
