/*
 * Checks the search operators: minimising and maximising, stepping through solutions and
 * resetting, hints, and the branching strategies, wrappers and restart policies. An n-queens model
 * shows that each strategy still returns valid solutions.
 */
package gama.plugin.solvers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SearchesTest extends OperatorTest {

	@Test
	void optimising() {
		Object p = op("problem", "p"), x = intVar(p, "x", 0, 10), y = intVar(p, "y", 0, 10);
		post(op(">=", op("+", x, op("*", 2, y)), 7));
		Object cost = op("+", x, y);
		// x + 2y >= 7 over 0..10 makes x + y smallest at 4, for example x = 1, y = 3.
		assertEquals(4.0, op("objective_value", op("minimize", p, cost)));
		// The maximum of x + y is 20, at x = y = 10.
		assertEquals(20, op("value_of", op("maximize", p, cost, 5.0), cost));
		Object best = op("minimize", p, cost, 5.0);
		assertEquals(4, op("value_of", best, cost));
		// After the searches above, the problem reports at least one solution and one node.
		assertTrue((Integer) field(p, "solutions") >= 1 && (Integer) field(p, "nodes") >= 1);
	}

	@Test
	void searchingStepsThroughSolutions() {
		Object p = op("problem", "p"), x = intVar(p, "x", 0, 3);
		Object first = op("value_of", op("search", p), x);
		// A second search on the same problem moves on to another solution instead of starting
		// over, so x differs.
		assertNotEquals(first, op("value_of", op("search", p, 5.0), x));
		// With a limit of 2, all_solutions stops after two solutions.
		assertEquals(2, ((List<?>) op("all_solutions", p, 2)).size());
		op("reset", p);
		// reset starts the search over, so the first solution comes back.
		assertEquals(first, op("value_of", op("search", p), x));
		Object q = op("problem", "q"), z = intVar(q, "z", 0, 3);
		// z > 5 cannot hold over 0..3.
		post(op(">", z, 5));
		Object none = op("search", q);
		// A failed search still returns a solution object, but exists is false. value_of then
		// gives null, while real_value_of fails.
		assertEquals(false, field(none, "exists"));
		assertNull(op("value_of", none, z));
		assertEquals(List.of(), op("all_solutions", q));
		fails("no solution", () -> op("real_value_of", none, z));
	}

	@Test
	void hints() {
		Object p = op("problem", "p"), x = intVar(p, "x", 0, 9), y = intVar(p, "y", 0, 9);
		// The hint x = 7 steers the first solution.
		op("add_hint", x, 7);
		Object hinted = op("search", p);
		assertEquals(7, op("value_of", hinted, x));
		Object q = op("problem", "q"), qx = intVar(q, "x", 0, 9);
		op("bool_var", q, "z");
		op("clear_hints", q);
		// Here only x has a same-named variable in the hinted solution, so one hint is taken.
		assertEquals(1, op("hint_from", q, hinted));
		assertEquals(7, op("value_of", op("search", q), qx));
		op("clear_hints", q);
		op("reset", q);
		// Once the hints are cleared and the search is reset, the default search returns x = 0.
		assertEquals(0, op("value_of", op("search", q), qx));
		Object r = op("problem", "r");
		op("int_var", r, "x", list(1, 2));
		intVar(r, "y", 0, 9);
		// r has both x and y, but x only over {1, 2}, which cannot take the hinted 7; a single
		// hint is expected.
		assertEquals(1, op("hint_from", r, hinted));
	}

	/**
	 * q[i] is the column of the queen in row i. all_different keeps the columns apart, and the two
	 * != constraints require q[i] - q[j] and q[j] - q[i] to each differ from the row gap j - i,
	 * which rules out both diagonals.
	 */
	static Object queens(int n) {
		Object p = op("problem", "queens");
		List<?> q = (List<?>) op("int_vars", p, "q", n, 0, n - 1);
		post(op("all_different", q));
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++) {
				post(op("!=", op("-", q.get(i), q.get(j)), j - i));
				post(op("!=", op("-", q.get(j), q.get(i)), j - i));
			}
		return p;
	}

	static void assertQueens(Object p) {
		// Positions in the list are taken as rows, so the check relies on the values map listing
		// variables in declaration order, which VariablesTest also asserts.
		List<Integer> v = List.copyOf(((java.util.Map<String, Integer>) field(op("search", p), "values")).values());
		for (int i = 0; i < v.size(); i++)
			for (int j = i + 1; j < v.size(); j++) assertTrue(v.get(i) != v.get(j) && Math.abs(v.get(i) - v.get(j)) != j - i, v.toString());
	}

	@Test
	void strategiesAndRestarts() {
		for (String s : List.of("default", "input_order_lb", "input_order_ub", "min_dom_lb", "min_dom_ub", "random",
				"dom_over_w_deg", "dom_over_w_deg_ref", "activity_based", "conflict_history", "failure_rate",
				"failure_length", "pick_on_dom", "round_robin", "adaptive_round_robin")) {
			Object p = queens(8);
			op("use_strategy", p, s);
			assertQueens(p);
		}
		// Each wrapper returns the problem, so its result is searched directly.
		for (String wrapper : List.of("with_last_conflict", "with_conflict_ordering", "with_best_bound")) assertQueens(op(wrapper, queens(8)));
		for (String policy : List.of("luby", "geometric", "linear", "constant", "on_solution")) {
			Object p = queens(8);
			op("use_restarts", p, policy, 10);
			assertQueens(op("record_nogoods", p));
		}
		for (String s : List.of("input_order_lb", "input_order_ub")) {
			Object p = op("problem", "p"), x = intVar(p, "x", 0, 9), y = intVar(p, "y", 0, 9);
			post(op("<", op("+", x, y), 12));
			// The strategy is given for x only, and the check below shows that y is still assigned
			// by the search.
			op("use_strategy", p, s, list(x));
			Object sol = op("search", p);
			// The lb variant tries x's lower bound 0 first, and the ub variant its upper bound 9.
			assertEquals(s.endsWith("lb") ? 0 : 9, op("value_of", sol, x));
			assertEquals(true, field(y, "instantiated"));
		}
		// Unknown names fail with the accepted names listed in alphabetical order.
		fails("accepted: [activity_based, adaptive_round_robin", () -> op("use_strategy", queens(4), "best"));
		fails("accepted: [constant, geometric, linear, luby, on_solution]", () -> op("use_restarts", queens(4), "never", 1));
	}
}
