// Stand-in for GAMA's GamaIntMatrix, built from its rows.
package gama.api.types.matrix;

import gama.api.runtime.scope.IScope;

public class GamaIntMatrix implements IMatrix<Integer> {

	private final int[][] rows;

	public GamaIntMatrix(int[][] rows) {
		this.rows = rows;
	}

	public int getCols(IScope scope) {
		return rows.length == 0 ? 0 : rows[0].length;
	}

	public int getRows(IScope scope) {
		return rows.length;
	}

	public Integer get(IScope scope, int col, int row) {
		return rows[row][col];
	}
}
