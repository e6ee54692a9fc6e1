/*
 * Builds integer arithmetic and relations over GamaVariables as Choco expressions and leaves them
 * unposted inside GamaConstraints. arithmetic() turns numbers into constant int variables and
 * combines the operands with the expression methods. compare() first moves a variable to the left
 * side, then chooses one of three forms: a channelling equality, Reals.realScalar for real
 * variables, or an integer relation whose constant is rounded by exact(). The public overloads are
 * thin routes into these two methods.
 */
package gama.plugin.solvers;

import static gama.api.types.list.GamaListFactory.wrap;

import java.util.List;
import java.util.function.BiFunction;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.expression.discrete.arithmetic.ArExpression;
import org.chocosolver.solver.expression.discrete.relational.ReExpression;
import org.chocosolver.solver.variables.RealVar;

import gama.api.exceptions.GamaRuntimeException;
import gama.api.runtime.scope.IScope;

public class Expressions {

	/**
	 * Constraints also uses this list, to tell a relation from an arithmetic operator.
	 */
	static final List<String> RELATIONS = List.of("=", "!=", "<", "<=", ">", ">=");

	/**
	 * Returns op unchanged so callers can validate inline; anything outside RELATIONS raises an
	 * error that lists them.
	 */
	static String relation(IScope s, String op) {
		if (!RELATIONS.contains(op)) throw GamaRuntimeException.error("unknown operator " + op + "; accepted: " + RELATIONS, s);
		return op;
	}

	// a number operand of integer arithmetic, as a constant of the model
	private static ArExpression operand(IScope s, Model m, Object o) {
		// A variable yields its expression, which fails for real and set variables. A number must
		// be integral, so 3.0 becomes the constant 3 and 3.5 is an error.
		if (o instanceof GamaVariable v) return v.ar(s);
		double d = ((Number) o).doubleValue();
		if (d != Math.rint(d)) throw GamaRuntimeException.error("float " + d + " in arithmetic over integer variables", s);
		return m.intVar((int) d);
	}

	static GamaVariable arithmetic(IScope s, Object a, String op, Object b) {
		// The model comes from a, or from b when a is a number, so at least one side must be a
		// variable. The result wraps an unposted expression.
		Model m = (a instanceof GamaVariable v ? v : (GamaVariable) b).model();
		ArExpression x = operand(s, m, a), y = operand(s, m, b);
		return new GamaVariable(switch (op) {
		case "+" -> x.add(y);
		case "-" -> x.sub(y);
		case "*" -> x.mul(y);
		case "/" -> x.div(y);
		case "mod" -> x.mod(y);
		case "^" -> x.pow(y);
		default -> throw GamaRuntimeException.error("unknown operator " + op + "; accepted: +, -, *, /, mod, ^", s);
		});
	}

	/**
	 * Callers validate op first, so the default branch stands for >=.
	 */
	private static ReExpression relate(ArExpression a, String op, ArExpression b) {
		return switch (op) {
		case "=" -> a.eq(b);
		case "!=" -> a.ne(b);
		case "<" -> a.lt(b);
		case "<=" -> a.le(b);
		case ">" -> a.gt(b);
		default -> a.ge(b);
		};
	}

	// an integer side compared with d exactly: never equal to a non-integral d, bounds rounded to the integers within
	static Object exact(Model m, String op, double d, BiFunction<String, Integer, Object> relate) {
		// For d = 2.5, < and >= round up, giving x < 3 and x >= 3, while <= and > round down,
		// giving x <= 2 and x > 2. = becomes a false constraint and != a true one. An integral d
		// such as 4.0 is used directly as 4.
		if (d == Math.rint(d)) return relate.apply(op, (int) d);
		if (op.equals("=")) return m.falseConstraint();
		if (op.equals("!=")) return m.trueConstraint();
		return relate.apply(op, (int) (op.startsWith("<") == op.endsWith("=") ? Math.floor(d) : Math.ceil(d)));
	}

	static GamaConstraint compare(IScope s, Object a, String op, Object b) {
		relation(s, op);
		// A number on the left moves to the right and the relation is mirrored, so 5 < x becomes x
		// > 5 and 5 <= x becomes x >= 5; = and != stay as they are.
		if (!(a instanceof GamaVariable x)) return compare(s, b,
				op.startsWith("<") ? ">" + op.substring(1) : op.startsWith(">") ? "<" + op.substring(1) : op, a);
		Model m = x.model();
		boolean real = x.v instanceof RealVar;
		if (b instanceof GamaVariable y) {
			// Equality between one real and one int variable uses Choco's channelling eq(RealVar,
			// IntVar), whichever side is the real one.
			if (op.equals("=") && real != y.v instanceof RealVar) return new GamaConstraint(x.problem(),
					real ? m.eq((RealVar) x.v, y.intVar(s)) : m.eq((RealVar) y.v, x.intVar(s)));
			// Any other comparison that involves a real variable is rewritten as 1*x - 1*y op 0
			// for realScalar.
			if (real || y.v instanceof RealVar) return Reals.realScalar(s, wrap(x, y), wrap(1.0, -1.0), op, 0);
			// When both sides are int, the result is a relational expression, decomposed only when
			// the constraint is first needed.
			return new GamaConstraint(x.problem(), relate(x.ar(s), op, y.ar(s)));
		}
		double d = ((Number) b).doubleValue();
		// A real variable keeps a fractional constant as it is, through 1*x op d.
		if (real) return Reals.realScalar(s, wrap(x), wrap(1.0), op, d);
		ArExpression e = x.ar(s);
		// An int variable or expression goes through exact, which rounds d and builds the relation
		// against a constant int variable.
		return new GamaConstraint(x.problem(), exact(m, op, d, (o, k) -> relate(e, o, m.intVar(k))));
	}

	/**
	 * Each arithmetic overload passes its operands to arithmetic unchanged; a double operand is
	 * accepted only when it is integral.
	 */
	public static GamaVariable plus(IScope s, GamaVariable a, GamaVariable b) {
		return arithmetic(s, a, "+", b);
	}

	public static GamaVariable plus(IScope s, GamaVariable a, int b) {
		return arithmetic(s, a, "+", b);
	}

	public static GamaVariable plus(IScope s, int a, GamaVariable b) {
		return arithmetic(s, a, "+", b);
	}

	public static GamaVariable plus(IScope s, double a, GamaVariable b) {
		return arithmetic(s, a, "+", b);
	}

	public static GamaVariable plus(IScope s, GamaVariable a, double b) {
		return arithmetic(s, a, "+", b);
	}

	public static GamaVariable minus(IScope s, GamaVariable a, GamaVariable b) {
		return arithmetic(s, a, "-", b);
	}

	public static GamaVariable minus(IScope s, GamaVariable a, int b) {
		return arithmetic(s, a, "-", b);
	}

	public static GamaVariable minus(IScope s, int a, GamaVariable b) {
		return arithmetic(s, a, "-", b);
	}

	public static GamaVariable minus(IScope s, double a, GamaVariable b) {
		return arithmetic(s, a, "-", b);
	}

	public static GamaVariable minus(IScope s, GamaVariable a, double b) {
		return arithmetic(s, a, "-", b);
	}

	public static GamaVariable times(IScope s, GamaVariable a, GamaVariable b) {
		return arithmetic(s, a, "*", b);
	}

	public static GamaVariable times(IScope s, GamaVariable a, int b) {
		return arithmetic(s, a, "*", b);
	}

	public static GamaVariable times(IScope s, int a, GamaVariable b) {
		return arithmetic(s, a, "*", b);
	}

	public static GamaVariable times(IScope s, double a, GamaVariable b) {
		return arithmetic(s, a, "*", b);
	}

	public static GamaVariable times(IScope s, GamaVariable a, double b) {
		return arithmetic(s, a, "*", b);
	}

	public static GamaVariable divide(IScope s, GamaVariable a, GamaVariable b) {
		return arithmetic(s, a, "/", b);
	}

	public static GamaVariable divide(IScope s, GamaVariable a, int b) {
		return arithmetic(s, a, "/", b);
	}

	public static GamaVariable divide(IScope s, int a, GamaVariable b) {
		return arithmetic(s, a, "/", b);
	}

	public static GamaVariable divide(IScope s, double a, GamaVariable b) {
		return arithmetic(s, a, "/", b);
	}

	public static GamaVariable divide(IScope s, GamaVariable a, double b) {
		return arithmetic(s, a, "/", b);
	}

	public static GamaVariable modulo(IScope s, GamaVariable a, GamaVariable b) {
		return arithmetic(s, a, "mod", b);
	}

	public static GamaVariable modulo(IScope s, GamaVariable a, int b) {
		return arithmetic(s, a, "mod", b);
	}

	public static GamaVariable modulo(IScope s, int a, GamaVariable b) {
		return arithmetic(s, a, "mod", b);
	}

	public static GamaVariable power(IScope s, GamaVariable a, GamaVariable b) {
		return arithmetic(s, a, "^", b);
	}

	public static GamaVariable power(IScope s, GamaVariable a, int b) {
		return arithmetic(s, a, "^", b);
	}

	/**
	 * Each comparison overload calls compare with its operator, and compare moves a constant on
	 * the left to the right.
	 */
	public static GamaConstraint eq(IScope s, GamaVariable a, GamaVariable b) {
		return compare(s, a, "=", b);
	}

	public static GamaConstraint eq(IScope s, GamaVariable a, int b) {
		return compare(s, a, "=", b);
	}

	public static GamaConstraint eq(IScope s, int a, GamaVariable b) {
		return compare(s, a, "=", b);
	}

	public static GamaConstraint eq(IScope s, double a, GamaVariable b) {
		return compare(s, a, "=", b);
	}

	public static GamaConstraint eq(IScope s, GamaVariable a, double b) {
		return compare(s, a, "=", b);
	}

	public static GamaConstraint neq(IScope s, GamaVariable a, GamaVariable b) {
		return compare(s, a, "!=", b);
	}

	public static GamaConstraint neq(IScope s, GamaVariable a, int b) {
		return compare(s, a, "!=", b);
	}

	public static GamaConstraint neq(IScope s, int a, GamaVariable b) {
		return compare(s, a, "!=", b);
	}

	public static GamaConstraint neq(IScope s, double a, GamaVariable b) {
		return compare(s, a, "!=", b);
	}

	public static GamaConstraint neq(IScope s, GamaVariable a, double b) {
		return compare(s, a, "!=", b);
	}

	public static GamaConstraint lt(IScope s, GamaVariable a, GamaVariable b) {
		return compare(s, a, "<", b);
	}

	public static GamaConstraint lt(IScope s, GamaVariable a, int b) {
		return compare(s, a, "<", b);
	}

	public static GamaConstraint lt(IScope s, int a, GamaVariable b) {
		return compare(s, a, "<", b);
	}

	public static GamaConstraint lt(IScope s, double a, GamaVariable b) {
		return compare(s, a, "<", b);
	}

	public static GamaConstraint lt(IScope s, GamaVariable a, double b) {
		return compare(s, a, "<", b);
	}

	public static GamaConstraint le(IScope s, GamaVariable a, GamaVariable b) {
		return compare(s, a, "<=", b);
	}

	public static GamaConstraint le(IScope s, GamaVariable a, int b) {
		return compare(s, a, "<=", b);
	}

	public static GamaConstraint le(IScope s, int a, GamaVariable b) {
		return compare(s, a, "<=", b);
	}

	public static GamaConstraint le(IScope s, double a, GamaVariable b) {
		return compare(s, a, "<=", b);
	}

	public static GamaConstraint le(IScope s, GamaVariable a, double b) {
		return compare(s, a, "<=", b);
	}

	public static GamaConstraint gt(IScope s, GamaVariable a, GamaVariable b) {
		return compare(s, a, ">", b);
	}

	public static GamaConstraint gt(IScope s, GamaVariable a, int b) {
		return compare(s, a, ">", b);
	}

	public static GamaConstraint gt(IScope s, int a, GamaVariable b) {
		return compare(s, a, ">", b);
	}

	public static GamaConstraint gt(IScope s, double a, GamaVariable b) {
		return compare(s, a, ">", b);
	}

	public static GamaConstraint gt(IScope s, GamaVariable a, double b) {
		return compare(s, a, ">", b);
	}

	public static GamaConstraint ge(IScope s, GamaVariable a, GamaVariable b) {
		return compare(s, a, ">=", b);
	}

	public static GamaConstraint ge(IScope s, GamaVariable a, int b) {
		return compare(s, a, ">=", b);
	}

	public static GamaConstraint ge(IScope s, int a, GamaVariable b) {
		return compare(s, a, ">=", b);
	}

	public static GamaConstraint ge(IScope s, double a, GamaVariable b) {
		return compare(s, a, ">=", b);
	}

	public static GamaConstraint ge(IScope s, GamaVariable a, double b) {
		return compare(s, a, ">=", b);
	}

	public static GamaVariable negate(IScope s, GamaVariable a) {
		// Fails for real and set variables; the negated expression is unposted and is not yet an
		// int variable.
		return new GamaVariable(a.ar(s).neg());
	}

	public static boolean same(IScope s, GamaVariable a, GamaVariable b) {
		// Compares the wrapped objects by identity: two wrappers of one Choco variable are the
		// same, but two expressions built separately are not.
		return a.v == b.v;
	}

	public static GamaConstraint asTable(IScope s, GamaConstraint c) {
		// Only constraints built from relational expressions keep one. extension() turns that
		// expression into a table constraint over its variables.
		if (c.expression == null) throw GamaRuntimeException.error("as_table needs a constraint built from an expression, not " + c, s);
		return new GamaConstraint(c.problem, c.expression.extension());
	}
}
