// Stand-in of the host: what the host calls on a plug-in.
package gama.gaml.compilation;

import gama.gaml.descriptions.IDescription;

/** A plug-in's registrations, run by the host when it loads the plug-in. */
public interface IGamlAdditions {

	void initialize() throws SecurityException, NoSuchMethodException;

	/** The children of a description. */
	record Children(IDescription... children) {}
}
