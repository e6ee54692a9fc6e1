/*
 * Builds Choco constraints from GAML values and wraps each as an unposted GamaConstraint tied to
 * the GamaProblem that owns its model. List-based operators go through on(), which turns a list of
 * GamaVariables into IntVars and takes the model from the first one. Boolean combinators go
 * through combine(), and comparisons are handed to Expressions and Reals. Nothing reaches the
 * solver until post or postAll is called, and the problem counts each constraint once, when it is
 * first posted.
 */
package gama.plugin.solvers;

import static gama.api.types.list.GamaListFactory.wrap;
import static gama.plugin.solvers.GamaVariable.ints;

import java.util.function.BiFunction;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.constraints.Constraint;
import org.chocosolver.solver.constraints.extension.Tuples;
import org.chocosolver.solver.variables.IntVar;

import gama.api.exceptions.GamaRuntimeException;
import gama.api.runtime.scope.IScope;
import gama.api.types.list.IList;
import gama.api.types.matrix.IMatrix;

public class Constraints {

	// an unposted constraint over the int variables of a list, built in their model
	private static GamaConstraint on(IScope s, IList vars, BiFunction<Model, IntVar[], Constraint> f) {
		// Throws on an empty list and turns expressions in the list into int variables. The model
		// is the first variable's, and its GamaProblem is found through the model's hook.
		IntVar[] v = GamaVariable.intVars(s, vars);
		Model m = v[0].getModel();
		return new GamaConstraint(GamaProblem.of(m), f.apply(m, v));
	}

	/**
	 * Constraints built from expressions are decomposed here by constraint(). The combined
	 * constraint belongs to the first constraint's problem and is itself unposted.
	 */
	private static GamaConstraint combine(IScope s, IList<GamaConstraint> cs, BiFunction<Model, Constraint[], Constraint> f) {
		if (cs.isEmpty()) throw GamaRuntimeException.error("empty list: no constraint to combine", s);
		GamaProblem p = cs.get(0).problem;
		return new GamaConstraint(p, f.apply(p.model, cs.stream().map(GamaConstraint::constraint).toArray(Constraint[]::new)));
	}

	// x op1 y op2 c, where one operator is a relation and the other arithmetic
	private static GamaConstraint chain(IScope s, GamaVariable x, String op1, GamaVariable y, String op2, Number c) {
		// When op1 is a relation, the arithmetic sits on the right, as in x <= y + 3; otherwise it
		// sits on the left, as in x + y = 10. An operator in the wrong slot is rejected by
		// arithmetic or by compare.
		return Expressions.RELATIONS.contains(op1) ? Expressions.compare(s, x, op1, Expressions.arithmetic(s, y, op2, c))
				: Expressions.compare(s, Expressions.arithmetic(s, x, op1, y), op2, c);
	}

	/**
	 * With a double c and op1 a relation, c enters integer arithmetic and must be integral. With
	 * op2 the relation, c is rounded by Expressions.exact instead, so x + y < 2.5 becomes x + y <
	 * 3.
	 */
	public static GamaConstraint arithm(IScope s, GamaVariable x, String op1, GamaVariable y, String op2, double c) {
		return chain(s, x, op1, y, op2, c);
	}

	public static GamaConstraint arithm(IScope s, GamaVariable x, String op1, GamaVariable y, String op2, int c) {
		return chain(s, x, op1, y, op2, c);
	}

	/**
	 * Compares one variable with a constant or with another variable; Expressions.compare picks
	 * integer or real handling from the kinds of the variables.
	 */
	public static GamaConstraint arithm(IScope s, GamaVariable x, String op, int c) {
		return Expressions.compare(s, x, op, c);
	}

	public static GamaConstraint arithm(IScope s, GamaVariable x, String op, double c) {
		return Expressions.compare(s, x, op, c);
	}

	public static GamaConstraint arithm(IScope s, GamaVariable x, String op, GamaVariable y) {
		return Expressions.compare(s, x, op, y);
	}

	/**
	 * The three scalar forms differ only in their right-hand side, and all of them delegate to
	 * Reals.realScalar.
	 */
	public static GamaConstraint scalar(IScope s, IList vars, IList coeffs, String op, double c) {
		return Reals.realScalar(s, vars, coeffs, op, c);
	}

	public static GamaConstraint scalar(IScope s, IList vars, IList coeffs, String op, int c) {
		return Reals.realScalar(s, vars, coeffs, op, c);
	}

	public static GamaConstraint scalar(IScope s, IList vars, IList coeffs, String op, GamaVariable y) {
		return Reals.realScalar(s, vars, coeffs, op, y);
	}

	public static GamaConstraint member(IScope s, GamaVariable x, IList values) {
		// wrap(x) makes a one-element list so that on() supplies the model. The values are
		// truncated to ints, so 2.7 counts as 2.
		return on(s, wrap(x), (m, v) -> m.member(v[0], ints(values)));
	}

	public static GamaConstraint notMember(IScope s, GamaVariable x, IList values) {
		return on(s, wrap(x), (m, v) -> m.notMember(v[0], ints(values)));
	}

	public static GamaConstraint table(IScope s, IList vars, IMatrix tuples) {
		return table(s, vars, tuples, true);
	}

	/**
	 * Each matrix row is one tuple, as wide as the matrix has columns. With feasible true the
	 * tuples are the allowed ones, with false the forbidden ones. The tuples are filled before the
	 * variables are read.
	 */
	public static GamaConstraint table(IScope s, IList vars, IMatrix tuples, boolean feasible) {
		Tuples t = new Tuples(feasible);
		for (int r = 0; r < tuples.getRows(s); r++) t.add(GamaVariable.row(s, tuples, r));
		return on(s, vars, (m, v) -> m.table(v, t));
	}

	public static GamaConstraint element(IScope s, GamaVariable value, IList table, GamaVariable index) {
		// value and index are passed as one list so that on() converts both; they come back apart
		// as v[0] and v[1].
		return on(s, wrap(value, index), (m, v) -> m.element(v[0], ints(table), v[1]));
	}

	public static GamaConstraint allDifferent(IScope s, IList vars) {
		return on(s, vars, Model::allDifferent);
	}

	public static GamaConstraint allDifferentExcept0(IScope s, IList vars) {
		return on(s, vars, Model::allDifferentExcept0);
	}

	public static GamaConstraint allEqual(IScope s, IList vars) {
		return on(s, vars, Model::allEqual);
	}

	public static GamaConstraint notAllEqual(IScope s, IList vars) {
		return on(s, vars, Model::notAllEqual);
	}

	public static GamaConstraint amongValues(IScope s, GamaVariable nb, IList vars, IList values) {
		// nb is converted on its own, outside the list whose first variable fixes the model.
		return on(s, vars, (m, v) -> m.among(nb.intVar(s), v, ints(values)));
	}

	public static GamaConstraint nValues(IScope s, IList vars, GamaVariable n) {
		return on(s, vars, (m, v) -> m.nValues(v, n.intVar(s)));
	}

	public static GamaConstraint atLeastNValues(IScope s, IList vars, GamaVariable n) {
		return on(s, vars, (m, v) -> m.atLeastNValues(v, n.intVar(s), false));
	}

	public static GamaConstraint atMostNValues(IScope s, IList vars, GamaVariable n) {
		return on(s, vars, (m, v) -> m.atMostNValues(v, n.intVar(s), false));
	}

	public static GamaConstraint globalCardinality(IScope s, IList vars, IList values, IList occurrences, boolean closed) {
		// values and occurrences are paired by position: the i-th occurrence variable counts how
		// many variables equal the i-th value. With closed true, the variables may take no value
		// outside values.
		return on(s, vars, (m, v) -> m.globalCardinality(v, ints(values), GamaVariable.intVars(s, occurrences), closed));
	}

	public static GamaConstraint increasing(IScope s, IList vars, int delta) {
		return on(s, vars, (m, v) -> m.increasing(v, delta));
	}

	public static GamaConstraint decreasing(IScope s, IList vars, int delta) {
		return on(s, vars, (m, v) -> m.decreasing(v, delta));
	}

	public static GamaConstraint sorted(IScope s, IList vars, IList sortedVars) {
		// sortedVars receives the list's values in ascending order.
		return on(s, vars, (m, v) -> m.sort(v, GamaVariable.intVars(s, sortedVars)));
	}

	public static GamaConstraint lexLess(IScope s, IList vars, IList others) {
		return on(s, vars, (m, v) -> m.lexLess(v, GamaVariable.intVars(s, others)));
	}

	public static GamaConstraint lexLessEq(IScope s, IList vars, IList others) {
		return on(s, vars, (m, v) -> m.lexLessEq(v, GamaVariable.intVars(s, others)));
	}

	public static GamaConstraint inverseChanneling(IScope s, IList vars, IList others) {
		return on(s, vars, (m, v) -> m.inverseChanneling(v, GamaVariable.intVars(s, others)));
	}

	public static GamaConstraint circuit(IScope s, IList successors) {
		return on(s, successors, Model::circuit);
	}

	public static GamaConstraint subCircuit(IScope s, IList successors, GamaVariable length) {
		// Offset 0 makes each successor value a 0-based index into the list; length is tied to the
		// number of variables inside the sub-circuit.
		return on(s, successors, (m, v) -> m.subCircuit(v, 0, length.intVar(s)));
	}

	public static GamaConstraint path(IScope s, IList successors, GamaVariable start, GamaVariable end) {
		return on(s, successors, (m, v) -> m.path(v, start.intVar(s), end.intVar(s)));
	}

	public static GamaConstraint tree(IScope s, IList successors, GamaVariable nbTrees) {
		return on(s, successors, (m, v) -> m.tree(v, nbTrees.intVar(s)));
	}

	public static GamaConstraint binPacking(IScope s, IList itemBin, IList itemSize, IList binLoad, int offset) {
		// itemSize is read as plain ints and binLoad as variables; offset is the number of the
		// first bin in itemBin.
		return on(s, itemBin, (m, v) -> m.binPacking(v, ints(itemSize), GamaVariable.intVars(s, binLoad), offset));
	}

	public static GamaConstraint knapsack(IScope s, IList occurrences, GamaVariable weightSum, GamaVariable energySum,
			IList weights, IList energies) {
		return on(s, occurrences,
				(m, v) -> m.knapsack(v, weightSum.intVar(s), energySum.intVar(s), ints(weights), ints(energies)));
	}

	public static GamaConstraint andAll(IScope s, IList constraints) {
		// andAll and orAll cast the raw list to constraints, so every element must be a
		// GamaConstraint; an empty list raises an error in combine.
		return combine(s, constraints, Model::and);
	}

	public static GamaConstraint orAll(IScope s, IList constraints) {
		return combine(s, constraints, Model::or);
	}

	public static GamaConstraint opposite(IScope s, GamaConstraint c) {
		// The opposite is a new, unposted constraint. Calling constraint() first decomposes an
		// expression-built c and caches the result in c.
		return new GamaConstraint(c.problem, c.constraint().getOpposite());
	}

	public static GamaConstraint ifThen(IScope s, GamaConstraint condition, GamaConstraint then) {
		// Each side is reified to a boolean, and b1 <= b2 forbids only b1 = 1 with b2 = 0. A
		// holding condition therefore forces then, while a false condition leaves then free.
		return new GamaConstraint(condition.problem,
				condition.problem.model.arithm(condition.constraint().reify(), "<=", then.constraint().reify()));
	}

	public static GamaVariable reify(IScope s, GamaConstraint c) {
		// The returned bool variable is 1 exactly when c holds; c itself stays unposted.
		return new GamaVariable(c.constraint().reify());
	}

	public static GamaConstraint post(IScope s, GamaConstraint c) {
		// Posting an already posted constraint does nothing and returns it.
		return c.post();
	}

	public static GamaConstraint post(IScope s, GamaProblem p, GamaConstraint c) {
		// Before posting, rejects a constraint whose problem is a different object, compared by
		// identity.
		if (c.problem != p) throw GamaRuntimeException.error("constraint " + c + " belongs to " + c.problem + ", not " + p, s);
		return c.post();
	}

	public static IList postAll(IScope s, IList constraints) {
		// Posts in list order, so when a later element fails, the earlier ones stay posted;
		// returns the same list.
		for (Object c : constraints) ((GamaConstraint) c).post();
		return constraints;
	}
}
