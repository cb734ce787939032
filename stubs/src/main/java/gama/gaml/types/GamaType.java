// Stand-in of the host: the base of a type of the modelling language.
package gama.gaml.types;

import gama.gaml.runtime.IScope;

/** Turns a value into one of this type. */
public abstract class GamaType<T> {

	public abstract T cast(IScope scope, Object obj, Object param, boolean copy);
}
