/*
 * Checks the plug-in's constraint operators by building small problems through the name-based
 * helpers of OperatorTest, posting constraints, and comparing every solution that all_solutions
 * enumerates against counts or values worked out by hand. Each test creates its own problems, so
 * tests share only the registrations loaded before them. Global constraints, tables, packing,
 * reification and combinators are judged by their solution sets. Posting is judged by its counters
 * and its error messages.
 */
package gama.plugin.solvers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import gama.api.types.matrix.GamaIntMatrix;

class ConstraintsTest extends OperatorTest {

	@Test
	void globalConstraints() {
		Object p = op("problem", "p");
		List<?> q = (List<?>) op("int_vars", p, "q", 3, 1, 3);
		post(op("all_different", q));
		// Three variables over 1..3 that must all differ give the 3! = 6 permutations.
		assertEquals(6, all(p, q.toArray()).size());
		Object c = op("problem", "c");
		// Four successor variables over 0..3; a single cycle through all four nodes can be laid
		// out in (4-1)! = 6 ways.
		List<?> succ = (List<?>) op("int_vars", c, "s", 4, 0, 3);
		post(op("circuit", succ));
		List<List<Object>> cycles = all(c, succ.toArray());
		assertEquals(6, cycles.size());
		for (List<Object> s : cycles) {
			int node = 0, length = 0;
			// Walks the successors from node 0. A single cycle through all four nodes returns to 0
			// after exactly 4 steps, and the cap of 5 ends the walk if it never comes back.
			do node = (Integer) s.get(node); while (++length < 5 && node != 0);
			assertEquals(4, length);
		}
		Object s = op("problem", "s"), x = intVar(s, "x", 0, 10), y = intVar(s, "y", 0, 10);
		// 2x + 3y = 12 with x, y in 0..10 holds only for x in {0, 3, 6}, giving y = 4, 2, 0.
		post(op("scalar", list(x, y), list(2, 3), "=", 12));
		// Sorted by x, so the assertion does not depend on the order the search finds the
		// solutions in.
		assertEquals(List.of(List.of(0, 4), List.of(3, 2), List.of(6, 0)), all(s, x, y).stream()
				.sorted((a, b) -> (Integer) a.get(0) - (Integer) b.get(0)).toList());
	}

	@Test
	void tablesAllowOrForbidTheirTuples() {
		for (boolean feasible : new boolean[] { true, false }) {
			Object p = op("problem", "p"), x = intVar(p, "x", 1, 3), y = intVar(p, "y", 1, 3);
			// The rows of the matrix are the tuples (1,2) and (2,3).
			post(op("table", list(x, y), new GamaIntMatrix(new int[][] { { 1, 2 }, { 2, 3 } }), feasible));
			HashSet<List<Object>> found = new HashSet<>(all(p, x, y));
			// Allowed, only those 2 tuples remain; forbidden, the other 9 - 2 = 7 pairs of the 3x3
			// grid remain.
			assertEquals(feasible ? 2 : 7, found.size());
			// Both tuples are found exactly when the table allows them.
			assertEquals(feasible, found.contains(List.of(1, 2)) && found.contains(List.of(2, 3)));
		}
	}

	@Test
	void packingLoadsMatchTheItems() {
		Object p = op("problem", "p");
		List<?> bins = (List<?>) op("int_vars", p, "bin", 3, 0, 1), loads = (List<?>) op("int_vars", p, "load", 2, 0, 5);
		post(op("bin_packing", bins, list(2, 3, 4), loads, 0));
		Object k = op("problem", "k"), weight = intVar(k, "w", 0, 10), energy = intVar(k, "e", 0, 20);
		List<?> taken = (List<?>) op("int_vars", k, "n", 2, 0, 3);
		post(op("knapsack", taken, weight, energy, list(3, 4), list(5, 7)));
		for (List<Object> v : all(p, bins.get(0), bins.get(1), bins.get(2), loads.get(0), loads.get(1))) {
			int[] load = new int[2];
			// Item i has size i + 2 (sizes 2, 3, 4) and v.get(i) is its bin, so each load is
			// recomputed from the bin choices and must match the load variables.
			for (int i = 0; i < 3; i++) load[(Integer) v.get(i)] += i + 2;
			assertEquals(List.of(load[0], load[1]), v.subList(3, 5));
		}
		for (List<Object> v : all(k, taken.get(0), taken.get(1), weight, energy)) {
			int a = (Integer) v.get(0), b = (Integer) v.get(1);
			// Weight and energy must equal 3a + 4b and 5a + 7b for the taken counts; for example a
			// = 2, b = 1 gives 10 and 17, within the bounds 10 and 20.
			assertEquals(List.of(3 * a + 4 * b, 5 * a + 7 * b), v.subList(2, 4));
		}
	}

	@Test
	void postingCountsOnceAndStaysInItsProblem() {
		Object p = op("problem", "p"), x = intVar(p, "x", 0, 3), c = op("<", x, 2);
		// A new constraint is not yet posted.
		assertEquals(false, field(c, "posted"));
		// The same constraint is posted three ways (post, post into p, post_all), yet
		// nb_constraints below counts it once; the second count comes from the != constraint.
		post(c);
		op("post", p, c);
		op("post_all", list(c, op("!=", x, 0)));
		assertEquals(true, field(c, "posted"));
		assertEquals(2, field(p, "nb_constraints"));
		// Posting a constraint into a problem other than its own fails.
		fails("belongs to problem p", () -> op("post", op("problem", "p2"), c));
		fails("unknown operator ~", () -> op("arithm", x, "~", 3));
		fails("unknown operator ~", () -> op("scalar", list(x), list(1), "~", 3));
		// all_different refuses an empty list.
		fails("empty list", () -> op("all_different", list()));
	}

	@Test
	void combinatorsAndReification() {
		Object p = op("problem", "p"), x = intVar(p, "x", 0, 5), y = intVar(p, "y", 0, 5);
		// b is not posted, so it only mirrors whether x > 3 without restricting x.
		Object b = op("reify", op(">", x, 3));
		post(op("if_then", op("=", x, 1), op("=", y, 2)));
		post(op("or_all", list(op("<", x, 2), op(">", x, 4))));
		post(op("and_all", list(op("<", y, 4), op("opposite", op("=", y, 0)))));
		List<List<Object>> solutions = all(p, x, y, b);
		// x must be in {0, 1, 5} and y in {1, 2, 3}. With x = 0 all 3 values of y remain, x = 1
		// forces y = 2, and x = 5 again leaves all 3 values of y.
		assertEquals(3 + 1 + 3, solutions.size());
		for (List<Object> v : solutions) {
			int vx = (Integer) v.get(0), vy = (Integer) v.get(1);
			assertTrue((vx < 2 || vx > 4) && vy > 0 && vy < 4 && (vx != 1 || vy == 2), v.toString());
			// The reified variable is 1 exactly when x > 3.
			assertEquals(vx > 3 ? 1 : 0, v.get(2));
		}
	}

	@Test
	void arithmAndTheOtherGlobals() {
		Object p = op("problem", "p");
		List<?> v = (List<?>) op("int_vars", p, "v", 3, 0, 3);
		Object a = v.get(0), b = v.get(1), c = v.get(2), n = intVar(p, "n", 0, 3);
		for (Object k : List.of(op("arithm", a, "+", b, "=", 3), op("arithm", a, "<", b, "-", 1.0), op("arithm", c, ">=", 1),
				op("arithm", c, "!=", b), op("member", c, list(1, 2)), op("not_member", a, list(3)),
				op("increasing", list(a, b), 1), op("n_values", v, n), op("at_most_n_values", v, n),
				op("element", c, list(0, 0, 0, 2), n)))
			post(k);
		// Only a = 0, b = 3 meets a + b = 3 with a < b - 1. element forces c to the one nonzero
		// entry, 2 at index 3, so n = 3, which matches the 3 distinct values 0, 3, 2.
		assertEquals(List.of(List.of(0, 3, 2, 3)), all(p, a, b, c, n));
	}
}
