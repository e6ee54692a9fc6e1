/*
 * builds real-valued constraints and views over the Choco model held by a GamaProblem. realScalar
 * checks the operator with Expressions.relation, then uses Choco's integer scalar when every
 * variable is an int and every coefficient is integral, and the real scalar otherwise. The
 * overload taking a variable as right-hand side moves it to the left with coefficient -1 and
 * compares with 0.
 */
package gama.plugin.solvers;

import java.util.Arrays;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.variables.IntVar;
import org.chocosolver.solver.variables.RealVar;
import org.chocosolver.solver.variables.Variable;

import gama.api.runtime.scope.IScope;
import gama.api.types.list.GamaListFactory;
import gama.api.types.list.IList;

public class Reals {

	public static GamaProblem setPrecision(IScope s, GamaProblem p, double precision) {
		p.model.setPrecision(precision);
		return p;
	}

	public static GamaVariable realView(IScope s, GamaVariable x, double precision) {
		return new GamaVariable(x.model().realIntView(x.intVar(s), precision));
	}

	public static GamaConstraint realScalar(IScope s, IList vars, IList coeffs, String op, double value) {
		Expressions.relation(s, op);
		Variable[] v = GamaVariable.vars(s, vars).stream().map(x -> x.var(s)).toArray(Variable[]::new);
		double[] c = GamaVariable.doubles(coeffs);
		// the model comes from the first variable, so an empty list fails here.
		Model m = v[0].getModel();
		// over int variables with integral coefficients, the integer scalar, compared exactly
		if (Arrays.stream(v).allMatch(x -> x instanceof IntVar) && Arrays.stream(c).allMatch(x -> x == Math.rint(x))) {
			IntVar[] iv = Arrays.stream(v).toArray(IntVar[]::new);
			// the casts lose nothing, since each coefficient passed the rint test above, e.g. 2.0
			// becomes 2.
			int[] ic = Arrays.stream(c).mapToInt(x -> (int) x).toArray();
			return new GamaConstraint(GamaProblem.of(m), Expressions.exact(m, op, value, (o, k) -> m.scalar(iv, ic, o, k)));
		}
		return new GamaConstraint(GamaProblem.of(m), m.scalar(v, c, op, value));
	}

	public static GamaConstraint realScalar(IScope s, IList vars, IList coeffs, String op, GamaVariable value) {
		IList<Object> v = GamaListFactory.wrap(vars.toArray()), c = GamaListFactory.wrap(coeffs.toArray());
		v.add(value);
		// with vars [x, y], coeffs [2, 3] and value z under "=", this gives 2x + 3y - z = 0, i.e.
		// 2x + 3y = z; -1 is integral, so all-int inputs still take the integer path.
		c.add(-1);
		return realScalar(s, v, c, op, 0);
	}

	public static GamaConstraint realElement(IScope s, GamaVariable x, IList values, GamaVariable index) {
		// x must hold a real variable, as the cast fails otherwise; the value list is read as
		// doubles and index picks the entry x takes.
		return new GamaConstraint(x.problem(), x.model().element((RealVar) x.v, GamaVariable.doubles(values), index.intVar(s)));
	}
}
