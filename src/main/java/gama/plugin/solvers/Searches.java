/*
 * runs searches on a GamaProblem's Choco solver and wraps what they find in GamaSolution objects.
 * Every search goes through solve, which checks feasibility first, and a time limit is a stop
 * criterion that lives only for that one call. optimize resets the solver, sets the objective,
 * keeps the last of a run of ever better solutions and then clears the objective again. Hints go
 * to the solver, and the hinted flag lets clearHints skip removal when none were added.
 */
package gama.plugin.solvers;

import java.util.function.Supplier;

import org.chocosolver.solver.search.strategy.strategy.WarmStart;
import org.chocosolver.solver.variables.IntVar;
import org.chocosolver.util.ESat;
import org.chocosolver.util.criteria.Criterion;

import gama.api.runtime.scope.IScope;
import gama.api.types.list.GamaListFactory;
import gama.api.types.list.IList;

public class Searches {

	// f, with the search stopped once the seconds have passed
	private static <T> T within(GamaProblem p, double seconds, Supplier<T> f) {
		long start = System.nanoTime();
		// with infinite seconds the test is never true, so the search is never cut short.
		Criterion stop = () -> System.nanoTime() - start > seconds * 1e9;
		p.solver().addStopCriterion(stop);
		try {
			return f.get();
		} finally {
			// removed in finally, so a limit never carries over into later searches, even when f
			// throws.
			p.solver().removeStopCriterion(stop);
		}
	}

	// Choco would make up a solution if asked again after its search failed at once
	private static boolean solve(GamaProblem p) {
		// the && skips solve when feasibility is already known to be FALSE; UNDEFINED still
		// searches.
		return p.solver().isFeasible() != ESat.FALSE && p.solver().solve();
	}

	public static GamaSolution search(IScope s, GamaProblem p) {
		return new GamaSolution(p, solve(p), null);
	}

	public static GamaSolution search(IScope s, GamaProblem p, double seconds) {
		return within(p, seconds, () -> search(s, p));
	}

	public static IList allSolutions(IScope s, GamaProblem p) {
		return allSolutions(s, p, Integer.MAX_VALUE);
	}

	public static IList allSolutions(IScope s, GamaProblem p, int limit) {
		IList<GamaSolution> solutions = GamaListFactory.wrap();
		while (solutions.size() < limit && solve(p)) solutions.add(new GamaSolution(p, true, null));
		return solutions;
	}

	// the best solution found, searching from the initial state
	static GamaSolution optimize(IScope s, GamaProblem p, GamaVariable objective, boolean maximize, double seconds) {
		reset(s, p);
		p.model.setObjective(maximize, objective.var(s));
		return within(p, seconds, () -> {
			// starts as a result without a solution, so one is returned when nothing is found.
			GamaSolution best = new GamaSolution(p, false, objective);
			while (solve(p)) best = new GamaSolution(p, true, objective);
			p.model.clearObjective();
			return best;
		});
	}

	public static GamaSolution minimize(IScope s, GamaProblem p, GamaVariable objective) {
		return optimize(s, p, objective, false, Double.POSITIVE_INFINITY);
	}

	public static GamaSolution minimize(IScope s, GamaProblem p, GamaVariable objective, double seconds) {
		return optimize(s, p, objective, false, seconds);
	}

	public static GamaSolution maximize(IScope s, GamaProblem p, GamaVariable objective) {
		return optimize(s, p, objective, true, Double.POSITIVE_INFINITY);
	}

	public static GamaSolution maximize(IScope s, GamaProblem p, GamaVariable objective, double seconds) {
		return optimize(s, p, objective, true, seconds);
	}

	public static GamaProblem reset(IScope s, GamaProblem p) {
		// else Choco wraps its hint strategy around itself on the next search
		if (p.solver().getSearch() instanceof WarmStart w) p.solver().setSearch(w.getStrategy());
		// sends the solver back to its initial state, so the next search starts over.
		p.solver().reset();
		return p;
	}

	public static GamaVariable addHint(IScope s, GamaVariable v, int value) {
		v.problem().hinted = true;
		v.model().getSolver().addHint(v.intVar(s), value);
		return v;
	}

	public static int hintFrom(IScope s, GamaProblem p, GamaSolution sol) {
		int n = 0;
		for (var e : sol.getValues().entrySet()) {
			GamaVariable v = p.variables.get(e.getKey());
			// only int variables whose domain holds the recorded value get a hint; other entries
			// are skipped and not counted.
			if (v != null && v.v instanceof IntVar i && i.contains(e.getValue())) {
				addHint(s, v, e.getValue());
				n++;
			}
		}
		return n;
	}

	public static GamaProblem clearHints(IScope s, GamaProblem p) {
		if (p.hinted) p.solver().removeHints();
		p.hinted = false;
		return p;
	}
}
