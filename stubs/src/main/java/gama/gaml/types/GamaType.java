// Stand-in of the host: a type, which casts values to its own.
package gama.gaml.types;

import gama.gaml.runtime.IScope;

public abstract class GamaType<T> {

	public abstract T cast(IScope scope, Object obj, Object param, boolean copy);
}
