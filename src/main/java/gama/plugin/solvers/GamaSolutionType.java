/*
 * GAML type for solutions: a cast returns the object when it already is a GamaSolution and null
 * for anything else.
 */
package gama.plugin.solvers;

import gama.api.gaml.types.GamaType;
import gama.api.gaml.types.ITypesManager;
import gama.api.runtime.scope.IScope;

public class GamaSolutionType extends GamaType<GamaSolution> {

	public GamaSolutionType(ITypesManager typesManager) {
		super(typesManager);
	}

	@Override
	public GamaSolution cast(IScope scope, Object obj, Object param, boolean copy) {
		return obj instanceof GamaSolution x ? x : null;
	}
}
