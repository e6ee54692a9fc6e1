/*
 * declares Choco variables on a GamaProblem's model and builds derived variables from expressions
 * and global constraints. Declared variables go through p.declare, which makes them reachable by
 * name through p.variables; derived ones are wrapped directly and take their model from the first
 * variable given. Int bounds are rounded inwards and clamped to Choco's int range. valueOf and the
 * methods after it read values back from a GamaSolution, returning null when the solution does not
 * exist.
 */
package gama.plugin.solvers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BiFunction;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.expression.discrete.arithmetic.ArExpression;
import org.chocosolver.solver.variables.IntVar;
import org.chocosolver.solver.variables.SetVar;

import gama.api.runtime.scope.IScope;
import gama.api.types.list.GamaListFactory;
import gama.api.types.list.IList;
import gama.api.types.matrix.IMatrix;

public class Variables {

	// a bound within Choco's int range
	static int clamp(double bound) {
		// e.g. 1e12 becomes MAX_INT_BOUND, and infinite bounds are clamped the same way.
		return (int) Math.max(IntVar.MIN_INT_BOUND, Math.min(IntVar.MAX_INT_BOUND, bound));
	}

	public static GamaVariable intVar(IScope s, GamaProblem p, String name, double lb, double ub) {
		// bounds are rounded inwards, so lb 1.2 and ub 4.8 give the domain 2..4.
		return p.declare(p.model.intVar(name, clamp(Math.ceil(lb)), clamp(Math.floor(ub))));
	}

	public static GamaVariable intVarIn(IScope s, GamaProblem p, String name, IList values) {
		return p.declare(p.model.intVar(name, GamaVariable.ints(values)));
	}

	public static IList<GamaVariable> intVars(IScope s, GamaProblem p, String prefix, int n, double lb, double ub) {
		IList<GamaVariable> vars = GamaListFactory.wrap();
		// names are the prefix plus the index, e.g. "x0", "x1", "x2"; n of 0 or less gives an
		// empty list.
		for (int i = 0; i < n; i++) vars.add(intVar(s, p, prefix + i, lb, ub));
		return vars;
	}

	public static GamaVariable boolVar(IScope s, GamaProblem p, String name) {
		return p.declare(p.model.boolVar(name));
	}

	public static IList<GamaVariable> boolVars(IScope s, GamaProblem p, String prefix, int n) {
		IList<GamaVariable> vars = GamaListFactory.wrap();
		for (int i = 0; i < n; i++) vars.add(boolVar(s, p, prefix + i));
		return vars;
	}

	public static GamaVariable realVar(IScope s, GamaProblem p, String name, double lb, double ub) {
		// takes the model's precision at this moment, so setPrecision must come first to apply to
		// this variable.
		return p.declare(p.model.realVar(name, lb, ub, p.model.getPrecision()));
	}

	public static GamaVariable setVar(IScope s, GamaProblem p, String name, IList mandatory, IList possible) {
		return p.declare(p.model.setVar(name, GamaVariable.ints(mandatory), GamaVariable.ints(possible)));
	}

	public static GamaVariable variableNamed(IScope s, GamaProblem p, String name) {
		// null when no variable was declared under that name.
		return p.variables.get(name);
	}

	// the result variable of an n-ary expression over the variables
	private static GamaVariable fold(IScope s, IList vars, BiFunction<ArExpression, ArExpression[], ArExpression> f) {
		ArExpression[] a = GamaVariable.vars(s, vars).stream().map(v -> v.ar(s)).toArray(ArExpression[]::new);
		// the first expression receives the rest, e.g. [a, b, c] with add gives a.add(b, c), and
		// intVar turns the result into a variable equal to a + b + c; an empty list fails on a[0].
		return new GamaVariable(f.apply(a[0], Arrays.copyOfRange(a, 1, a.length)).intVar());
	}

	public static GamaVariable sumVar(IScope s, IList vars) {
		return fold(s, vars, ArExpression::add);
	}

	public static GamaVariable minVar(IScope s, IList vars) {
		return fold(s, vars, ArExpression::min);
	}

	public static GamaVariable maxVar(IScope s, IList vars) {
		return fold(s, vars, ArExpression::max);
	}

	public static GamaVariable countVar(IScope s, IList vars, int value) {
		IntVar[] v = GamaVariable.intVars(s, vars);
		// the count can range from none to all of the variables.
		IntVar n = v[0].getModel().intVar(0, v.length);
		v[0].getModel().count(value, v, n).post();
		return new GamaVariable(n);
	}

	private static GamaVariable arg(IScope s, IList vars, boolean max) {
		IntVar[] v = GamaVariable.intVars(s, vars);
		Model m = v[0].getModel();
		// with offset 0 the index is 0-based, so it ranges over 0..length-1.
		IntVar i = m.intVar(0, v.length - 1);
		(max ? m.argmax(i, 0, v) : m.argmin(i, 0, v)).post();
		return new GamaVariable(i);
	}

	public static GamaVariable argMinVar(IScope s, IList vars) {
		return arg(s, vars, false);
	}

	public static GamaVariable argMaxVar(IScope s, IList vars) {
		return arg(s, vars, true);
	}

	private static GamaVariable element(int[] table, IntVar index) {
		Model m = index.getModel();
		// the value's domain is the set of table entries, and element ties it to table[index]:
		// with table [5, 7, 5], index 1 gives 7 and the domain is {5, 7}.
		IntVar value = m.intVar(table);
		m.element(value, table, index).post();
		return new GamaVariable(value);
	}

	public static GamaVariable elementVar(IScope s, IList table, GamaVariable index) {
		return element(GamaVariable.ints(table), index.intVar(s));
	}

	public static GamaVariable elementVar(IScope s, IMatrix matrix, int row, GamaVariable index) {
		return element(GamaVariable.row(s, matrix, row), index.intVar(s));
	}

	public static GamaVariable modVar(IScope s, GamaVariable x, int k) {
		return new GamaVariable(x.ar(s).mod(k).intVar());
	}

	public static GamaVariable absVar(IScope s, GamaVariable x) {
		return new GamaVariable(x.model().abs(x.intVar(s)));
	}

	public static GamaVariable negVar(IScope s, GamaVariable x) {
		return new GamaVariable(x.model().neg(x.intVar(s)));
	}

	public static GamaVariable offsetVar(IScope s, GamaVariable x, int k) {
		return new GamaVariable(x.model().offset(x.intVar(s), k));
	}

	public static GamaVariable scaleVar(IScope s, GamaVariable x, int k) {
		// x times k, as a view of x.
		return new GamaVariable(x.model().mul(x.intVar(s), k));
	}

	public static Integer valueOf(IScope s, GamaSolution sol, GamaVariable v) {
		if (!sol.exists()) return null;
		// int variables are read straight from the solution.
		if (v.v instanceof IntVar i) return sol.solution.getIntVal(i);
		// an expression, evaluated on the values of its variables
		ArExpression e = v.ar(s);
		HashSet<IntVar> vars = new HashSet<>();
		e.extractVar(vars);
		Map<IntVar, Integer> index = new HashMap<>();
		int[] values = new int[vars.size()];
		for (IntVar i : vars) {
			// index.size() is read before the put, so the variables get slots 0, 1, 2 in turn,
			// matching their positions in values; constants use their fixed value.
			values[index.size()] = i.isAConstant() ? i.getValue() : sol.solution.getIntVal(i);
			index.put(i, index.size());
		}
		return e.ieval(values, index);
	}

	public static IList valuesOf(IScope s, GamaSolution sol, IList vars) {
		IList<Integer> values = GamaListFactory.wrap();
		// each element must be a GamaVariable; without a solution every entry is null.
		for (Object v : vars) values.add(valueOf(s, sol, (GamaVariable) v));
		return values;
	}

	public static IList setValueOf(IScope s, GamaSolution sol, GamaVariable v) {
		// the set's values are boxed into a list, or null when there is no solution.
		return sol.exists() ? GamaListFactory.wrap(Arrays.stream(sol.solution.getSetVal((SetVar) v.v)).boxed()
				.toArray(Integer[]::new)) : null;
	}
}
