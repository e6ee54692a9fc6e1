/*
 * Checks that arithmetic and comparison operators applied to variables build expressions and
 * constraints whose solutions match hand-worked values. Float operands, the value of each operator
 * form, and turning a relation into a table are checked the same way.
 */
package gama.plugin.solvers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class ExpressionsTest extends OperatorTest {

	@Test
	void expressionsBuildConstraints() {
		Object p = op("problem", "p"), x = intVar(p, "x", 1, 12), y = intVar(p, "y", 1, 12);
		// x * y = 12 with x > y over 1..12 leaves only (4,3), (6,2) and (12,1).
		post(op("=", op("*", x, y), 12));
		post(op(">", x, y));
		assertEquals(List.of(List.of(4, 3), List.of(6, 2), List.of(12, 1)),
				all(p, x, y).stream().sorted((a, b) -> (Integer) a.get(0) - (Integer) b.get(0)).toList());
		Object q = op("problem", "q"), u = intVar(q, "u", 0, 10), v = intVar(q, "v", 0, 10);
		post(op("=", op("+", u, v), 10));
		// u + v = 10 and u - v = 4 give u = 7, v = 3; the whole float 4.0 is accepted where 2.5
		// would not be.
		post(op("=", op("-", u, v), 4.0));
		assertEquals(List.of(List.of(7, 3)), all(q, u, v));
		// same is true only for one variable compared with itself.
		assertEquals(true, op("same", u, u));
		assertEquals(false, op("same", u, v));
	}

	@Test
	void everyOperatorFormComputes() {
		// Single-value domains fix x = 3 and y = 2, so every expression has a known value in the
		// first solution.
		Object p = op("problem", "p"), x = intVar(p, "x", 3, 3), y = intVar(p, "y", 2, 2);
		// Division and mod give integer results even with a float operand: 7 / 2 = 3, 3 / 2.0 = 1,
		// 7 mod 3 = 1, and 2 ^ 3 = 8.
		Object[][] cases = { { op("+", 1, x), 4 }, { op("+", x, 2.0), 5 }, { op("-", 10.0, x), 7 }, { op("-", x, y), 1 },
				{ op("*", 2, x), 6 }, { op("/", 7, y), 3 }, { op("/", x, 2.0), 1 }, { op("mod", 7, x), 1 },
				{ op("mod", x, y), 1 }, { op("^", x, 2), 9 }, { op("^", y, x), 8 }, { op("-", x), -3 } };
		Object sol = op("search", p);
		for (Object[] c : cases) assertEquals(c[1], op("value_of", sol, c[0]));
	}

	/**
	 * Solves a fresh problem with one variable x over 0..5 under the given constraint and returns
	 * each solution's x.
	 */
	static List<List<Object>> solutionsOf(Function<Object, Object> constraint) {
		Object p = op("problem", "p"), x = intVar(p, "x", 0, 5);
		post(constraint.apply(x));
		return all(p, x);
	}

	@Test
	void floatOperandsCompareExactly() {
		// A fractional bound is compared exactly, so x < 2.5 and x <= 2.5 both keep 0..2.
		assertEquals(List.of(List.of(0), List.of(1), List.of(2)), solutionsOf(x -> op("<", x, 2.5)));
		assertEquals(List.of(List.of(0), List.of(1), List.of(2)), solutionsOf(x -> op("<=", x, 2.5)));
		assertEquals(List.of(List.of(3), List.of(4), List.of(5)), solutionsOf(x -> op("<", 2.5, x)));
		assertEquals(List.of(List.of(5)), solutionsOf(x -> op(">=", x, 4.5)));
		// No integer equals 2.5, so there is no solution.
		assertEquals(List.of(), solutionsOf(x -> op("=", x, 2.5)));
		// != 2.5 removes nothing, so all 6 values of 0..5 remain.
		assertEquals(6, solutionsOf(x -> op("!=", 2.5, x)).size());
		assertEquals(List.of(List.of(3)), solutionsOf(x -> op("=", 3.0, x)));
		// A fractional float inside an arithmetic expression is refused with an error.
		fails("float 2.5 in arithmetic", () -> solutionsOf(x -> op("+", x, 2.5)));
	}

	@Test
	void asTableKeepsTheRelation() {
		Object p = op("problem", "p"), x = intVar(p, "x", 0, 5), y = intVar(p, "y", 0, 5);
		// x + y = 5 over 0..5 has the 6 pairs (0,5) through (5,0).
		post(op("as_table", op("=", op("+", x, y), 5)));
		List<List<Object>> solutions = all(p, x, y);
		assertEquals(6, solutions.size());
		solutions.forEach(s -> assertEquals(5, (Integer) s.get(0) + (Integer) s.get(1)));
		// all_different cannot be turned into a table and fails with an error.
		fails("as_table needs", () -> op("as_table", op("all_different", list(x, y))));
	}
}
