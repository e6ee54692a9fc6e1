/*
 * GAML type for constraints: a cast returns the object when it already is a GamaConstraint and
 * null for anything else, with no conversion attempted.
 */
package gama.plugin.solvers;

import gama.api.gaml.types.GamaType;
import gama.api.gaml.types.ITypesManager;
import gama.api.runtime.scope.IScope;

public class GamaConstraintType extends GamaType<GamaConstraint> {

	public GamaConstraintType(ITypesManager typesManager) {
		super(typesManager);
	}

	@Override
	public GamaConstraint cast(IScope scope, Object obj, Object param, boolean copy) {
		return obj instanceof GamaConstraint x ? x : null;
	}
}
