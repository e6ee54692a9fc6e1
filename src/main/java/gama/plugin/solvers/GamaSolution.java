/*
 * Keeps a snapshot of a problem's variable values taken when a search ends, along with the
 * objective that was searched for; getValues returns the values by name.
 */
package gama.plugin.solvers;

import java.util.LinkedHashMap;
import java.util.Map;

import org.chocosolver.solver.Solution;
import org.chocosolver.solver.variables.IntVar;

public class GamaSolution {

	final GamaProblem problem;
	// null when the search found nothing
	final Solution solution;
	// the objective searched for, if any
	final GamaVariable objective;

	GamaSolution(GamaProblem problem, boolean found, GamaVariable objective) {
		this.problem = problem;
		// Recording happens in the constructor, so the object must be built while the solver still
		// holds the solution's values.
		this.solution = found ? new Solution(problem.model).record() : null;
		this.objective = objective;
	}

	public boolean exists() {
		return solution != null;
	}

	public Map<String, Integer> getValues() {
		Map<String, Integer> values = new LinkedHashMap<>();
		// Only int and bool variables are listed, in declaration order; reals and sets are left
		// out, and a missing solution gives an empty map.
		if (solution != null) problem.variables.forEach((n, v) -> {
			if (v.v instanceof IntVar i) values.put(n, solution.getIntVal(i));
		});
		return values;
	}
}
