// Stand-in for GAMA's GamaType: a GAML type that casts values to its Java class.
package gama.api.gaml.types;

import gama.api.runtime.scope.IScope;

public abstract class GamaType<T> {

	public GamaType(ITypesManager typesManager) {}

	public abstract T cast(IScope scope, Object obj, Object param, boolean copy);
}
