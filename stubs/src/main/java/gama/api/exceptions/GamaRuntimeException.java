// Stand-in for GAMA's GamaRuntimeException.
package gama.api.exceptions;

import gama.api.runtime.scope.IScope;

public class GamaRuntimeException extends RuntimeException {

	private GamaRuntimeException(String message) {
		super(message);
	}

	/**
	 * The scope is ignored here, whereas GAMA's exception keeps context from it.
	 */
	public static GamaRuntimeException error(String message, IScope scope) {
		return new GamaRuntimeException(message);
	}
}
