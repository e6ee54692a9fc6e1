// Stand-in for GAMA's IMatrix.
package gama.api.types.matrix;

import gama.api.runtime.scope.IScope;

public interface IMatrix<T> {

	int getCols(IScope scope);

	int getRows(IScope scope);

	T get(IScope scope, int col, int row);
}
