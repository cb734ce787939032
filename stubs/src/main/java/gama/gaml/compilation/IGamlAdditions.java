// Stand-in of the host: what the host runs when it loads a plug-in.
package gama.gaml.compilation;

import gama.gaml.descriptions.IDescription;

public interface IGamlAdditions {

	void initialize() throws SecurityException, NoSuchMethodException;

	record Children(IDescription... children) {}
}
