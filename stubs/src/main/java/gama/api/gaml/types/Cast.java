// Stand-in for GAMA's Cast: the conversions the plug-in's registration calls.
package gama.api.gaml.types;

import gama.api.runtime.scope.IScope;

public class Cast {

	public static int asInt(IScope scope, Object o) {
		return ((Number) o).intValue();
	}

	public static double asFloat(IScope scope, Object o) {
		return ((Number) o).doubleValue();
	}

	public static boolean asBool(IScope scope, Object o) {
		return (Boolean) o;
	}
}
