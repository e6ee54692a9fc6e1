/*
 * Checks problem creation and the choice of solver backend, declaring int, bool and set variables
 * and reading them back, bound clamping, and derived variables. The value of each derived variable
 * is checked against the same arithmetic done on every solution.
 */
package gama.plugin.solvers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.chocosolver.solver.variables.IntVar;
import org.junit.jupiter.api.Test;

class VariablesTest extends OperatorTest {

	@Test
	void problemsAndBackends() {
		// The optional third argument picks the backend, and choco_lcg turns on LCG in the Choco
		// model's settings.
		Object p = op("problem", "p"), lcg = op("problem", "q", "choco_lcg");
		assertEquals("p", field(p, "name"));
		assertTrue(((GamaProblem) lcg).model.getSettings().isLCG());
		Object x = intVar(lcg, "x", 1, 5);
		post(op(">", x, 3));
		// x > 3 over 1..5 leaves 4 and 5, and the first solution is 4.
		assertEquals(4, op("value_of", op("search", lcg), x));
		assertEquals(1, field(lcg, "nb_variables"));
		assertEquals(1, field(lcg, "nb_constraints"));
		assertEquals(List.of(x), field(lcg, "variables"));
		// An unknown backend fails with the accepted names.
		fails("accepted: [choco, choco_lcg]", () -> op("problem", "p", "cplex"));
	}

	@Test
	void declaringAndReading() {
		Object p = op("problem", "p");
		List<?> q = (List<?>) op("int_vars", p, "q", 3, 0, 2);
		post(op("all_different", q));
		// Given a list, int_var takes the listed values as its domain, so its ub is 7.
		Object b = op("bool_var", p, "b"), e = op("int_var", p, "e", list(2, 7));
		// The set must contain 1 and may contain only values from {1, 2, 3}.
		Object set = op("set_var", p, "s", list(1), list(1, 2, 3));
		assertEquals(7, field(e, "ub"));
		Object sol = op("search", p);
		List<?> v = (List<?>) op("values_of", sol, list(q.get(0), q.get(1), q.get(2), b, e));
		assertEquals(3, new HashSet<>(v.subList(0, 3)).size());
		assertTrue(((List<?>) op("set_value_of", sol, set)).contains(1));
		// The values map holds the five int and bool variables in declaration order, so it equals
		// the values_of list; the set variable is not in it.
		assertEquals(v, List.copyOf(((Map<?, ?>) field(sol, "values")).values()));
		// The problem's variables keep declaration order, and the set variable is included.
		assertEquals("[q0, q1, q2, b, e, s]", field(p, "variables").toString());
		assertEquals(true, field(sol, "exists"));
		assertSame(q.get(1), op("variable_named", p, "q1"));
		assertNull(op("variable_named", p, "r"));
		assertEquals("bool", field(b, "kind"));
		assertEquals("set", field(set, "kind"));
	}

	@Test
	void boundsAreClampedToChocosIntRange() {
		// Infinite float bounds are clamped to Choco's IntVar.MIN_INT_BOUND and
		// IntVar.MAX_INT_BOUND.
		Object x = op("int_var", op("problem", "p"), "x", Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		assertEquals(IntVar.MIN_INT_BOUND, field(x, "lb"));
		assertEquals(IntVar.MAX_INT_BOUND, field(x, "ub"));
		assertEquals(false, field(x, "instantiated"));
		// Before any search the variable is not instantiated and has no value.
		assertNull(field(x, "value"));
	}

	@Test
	void derivedVariables() {
		Object p = op("problem", "p");
		Object x = intVar(p, "x", 1, 5), y = intVar(p, "y", 1, 5), i = intVar(p, "i", 0, 2);
		post(op(">", x, y));
		Object sum = op("sum_var", list(x, y)), max = op("max_var", list(x, y)), min = op("min_var", list(x, y));
		Object element = op("element_var", list(10, 20, 30), i), offset = op("offset_var", x, 5);
		Object count = op("count_var", list(x, y), 1), arg = op("arg_max_var", list(y, x));
		// Row 1 of the matrix is (3, 4, 5), so indexing it with i gives 3 + i.
		Object row = op("element_var", new gama.api.types.matrix.GamaIntMatrix(new int[][] { { 1, 2, 0 }, { 3, 4, 5 } }), 1, i);
		Object all = list(x, y, i, sum, max, min, element, offset, count, arg, op("abs_var", op("neg_var", x)),
				op("scale_var", x, 3), op("mod_var", x, 2));
		for (Object sol : (List<?>) op("all_solutions", p)) {
			List<Integer> v = (List<Integer>) op("values_of", sol, all);
			int vx = v.get(0), vy = v.get(1), vi = v.get(2);
			// Since x > y, max is x, min is y, and arg_max over (y, x) is index 1. The count of
			// value 1 is 1 only when y = 1, because x >= 2. For example, x = 3, y = 1, i = 2 gives
			// sum 4, element 30, offset 8, count 1, scale 9 and mod 1.
			assertEquals(List.of(vx + vy, vx, vy, 10 * (vi + 1), vx + 5, vy == 1 ? 1 : 0, 1, vx, 3 * vx, vx % 2),
					v.subList(3, 13));
			assertEquals(3 + vi, op("value_of", sol, row));
		}
		// sum_var refuses an empty list.
		fails("empty list", () -> op("sum_var", list()));
	}
}
