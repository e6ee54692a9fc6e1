// Stand-in for GAMA's ITypesManager.
package gama.api.gaml.types;

public interface ITypesManager {}
