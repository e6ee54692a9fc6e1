/*
 * GAML type for variables: a cast returns the object when it already is a GamaVariable and null
 * for anything else.
 */
package gama.plugin.solvers;

import gama.api.gaml.types.GamaType;
import gama.api.gaml.types.ITypesManager;
import gama.api.runtime.scope.IScope;

public class GamaVariableType extends GamaType<GamaVariable> {

	public GamaVariableType(ITypesManager typesManager) {
		super(typesManager);
	}

	@Override
	public GamaVariable cast(IScope scope, Object obj, Object param, boolean copy) {
		return obj instanceof GamaVariable x ? x : null;
	}
}
