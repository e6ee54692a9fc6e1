/*
 * GAML type for problems: casting a string creates a new problem of that name with LCG off, a
 * problem passes through unchanged, and anything else gives null.
 */
package gama.plugin.solvers;

import gama.api.gaml.types.GamaType;
import gama.api.gaml.types.ITypesManager;
import gama.api.runtime.scope.IScope;

public class GamaProblemType extends GamaType<GamaProblem> {

	public GamaProblemType(ITypesManager typesManager) {
		super(typesManager);
	}

	@Override
	public GamaProblem cast(IScope scope, Object obj, Object param, boolean copy) {
		return obj instanceof String name ? new GamaProblem(name, false) : obj instanceof GamaProblem x ? x : null;
	}
}
