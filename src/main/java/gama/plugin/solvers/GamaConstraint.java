/*
 * Wraps a Choco constraint, or a relational expression that is decomposed into one on first use,
 * together with the problem it belongs to. It posts the constraint at most once and counts it in
 * that problem.
 */
package gama.plugin.solvers;

import org.chocosolver.solver.constraints.Constraint;
import org.chocosolver.solver.expression.discrete.relational.ReExpression;

public class GamaConstraint {

	final GamaProblem problem;
	// a relational expression, if it was built as one, and the Choco constraint it is or decomposes into
	final ReExpression expression;
	private Constraint constraint;
	private boolean posted;

	GamaConstraint(GamaProblem problem, Object c) {
		this.problem = problem;
		// Any other kind of object leaves both fields null.
		expression = c instanceof ReExpression e ? e : null;
		constraint = c instanceof Constraint k ? k : null;
	}

	Constraint constraint() {
		// The decomposition is cached, so posting, negating and reifying all act on the same
		// Constraint.
		if (constraint == null) constraint = expression.decompose();
		return constraint;
	}

	GamaConstraint post() {
		if (!posted) {
			constraint().post();
			posted = true;
			problem.nbConstraints++;
		}
		return this;
	}

	public String getConstraintName() {
		// A constraint built from an expression is named by the expression's text.
		return expression != null ? expression.toString() : constraint.getName();
	}

	public boolean isPosted() {
		return posted;
	}

	@Override
	public String toString() {
		return getConstraintName();
	}
}
