// Stand-in for GAMA's IScope: new IScope() {} is a scope.
package gama.api.runtime.scope;

public interface IScope {}
