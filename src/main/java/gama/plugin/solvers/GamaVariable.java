/*
 * Wraps either a Choco variable or an integer arithmetic expression, and converts it to the form
 * each caller needs. ar() serves arithmetic, intVar() serves global constraints and var() serves
 * state queries. Static helpers read GAML lists and matrices into arrays of variables, ints or
 * doubles, and the public getters report name, kind, bounds and value to GAML.
 */
package gama.plugin.solvers;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.expression.discrete.arithmetic.ArExpression;
import org.chocosolver.solver.variables.BoolVar;
import org.chocosolver.solver.variables.IntVar;
import org.chocosolver.solver.variables.RealVar;
import org.chocosolver.solver.variables.SetVar;
import org.chocosolver.solver.variables.Variable;

import gama.api.exceptions.GamaRuntimeException;
import gama.api.runtime.scope.IScope;
import gama.api.types.list.IList;
import gama.api.types.matrix.IMatrix;

public class GamaVariable {

	// a Choco variable, or an arithmetic expression over int variables
	final Object v;

	GamaVariable(Object v) {
		this.v = v;
	}

	Model model() {
		// The model comes from whichever is wrapped, the variable or the expression.
		return v instanceof Variable x ? x.getModel() : ((ArExpression) v).getModel();
	}

	GamaProblem problem() {
		return GamaProblem.of(model());
	}

	ArExpression ar(IScope s) {
		// Int and bool variables are expressions in Choco, so they pass; real and set variables
		// raise an error, with a hint for reals.
		if (v instanceof ArExpression a) return a;
		throw GamaRuntimeException.error(getKind() + " variable " + getVariableName() + " takes no arithmetic"
				+ (v instanceof RealVar ? ": use real_scalar" : ""), s);
	}

	IntVar intVar(IScope s) {
		// Choco turns an expression into an int variable here.
		return v instanceof IntVar i ? i : ar(s).intVar();
	}

	Variable var(IScope s) {
		return v instanceof Variable x ? x : intVar(s);
	}

	static IntVar[] intVars(IScope s, IList<?> list) {
		// Every element must be a GamaVariable; vars raises an error on an empty list.
		return vars(s, list).stream().map(g -> g.intVar(s)).toArray(IntVar[]::new);
	}

	@SuppressWarnings("unchecked")
	static IList<GamaVariable> vars(IScope s, IList<?> list) {
		if (list.isEmpty()) throw GamaRuntimeException.error("empty list: no problem to find its variables in", s);
		// The cast is unchecked, so an element of the wrong type fails only when it is used.
		return (IList<GamaVariable>) list;
	}

	static int[] ints(IList<?> list) {
		// Each number is truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
		return list.stream().mapToInt(o -> ((Number) o).intValue()).toArray();
	}

	static int[] row(IScope s, IMatrix<?> matrix, int row) {
		int[] r = new int[matrix.getCols(s)];
		// The matrix is indexed column first, so the row holds one int per column.
		for (int c = 0; c < r.length; c++) r[c] = ((Number) matrix.get(s, c, row)).intValue();
		return r;
	}

	static double[] doubles(IList<?> list) {
		return list.stream().mapToDouble(o -> ((Number) o).doubleValue()).toArray();
	}

	public String getVariableName() {
		return v instanceof Variable x ? x.getName() : v.toString();
	}

	public String getKind() {
		return v instanceof BoolVar ? "bool" : v instanceof IntVar ? "int" : v instanceof SetVar ? "set"
				: v instanceof RealVar ? "real" : "expression";
	}

	public Number getLb() {
		// Every kind other than real is read through intVar, which turns an expression into its
		// variable; no scope is passed.
		return v instanceof RealVar r ? (Number) r.getLB() : intVar(null).getLB();
	}

	public Number getUb() {
		return v instanceof RealVar r ? (Number) r.getUB() : intVar(null).getUB();
	}

	public boolean isInstantiated() {
		return var(null).isInstantiated();
	}

	public Integer getValue() {
		// Gives null until the variable is fixed.
		return isInstantiated() ? intVar(null).getValue() : null;
	}

	@Override
	public String toString() {
		return getVariableName();
	}
}
