/*
 * maps names to Choco search strategies, restart policies and backends, and applies them to a
 * GamaProblem's solver. pick resolves every name and reports unknown ones with the sorted list of
 * accepted names. use installs a strategy and completes it over the variables it leaves out. The
 * with methods wrap the current strategy, or a default one over every int variable, so they stack
 * on what was set before: withLastConflict followed by withBestBound gives
 * bestBound(lastConflict(base)).
 */
package gama.plugin.solvers;

import static java.util.Map.entry;

import java.util.Map;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.chocosolver.solver.Solver;
import org.chocosolver.solver.search.limits.FailCounter;
import org.chocosolver.solver.search.strategy.Search;
import org.chocosolver.solver.search.strategy.strategy.AbstractStrategy;
import org.chocosolver.solver.variables.IntVar;

import gama.api.exceptions.GamaRuntimeException;
import gama.api.runtime.scope.IScope;
import gama.api.types.list.IList;

public class Strategies {

	/**
	 * backend name to the flag passed to the GamaProblem constructor.
	 */
	private static final Map<String, Boolean> BACKENDS = Map.of("choco", false, "choco_lcg", true);

	// Choco's round robins take turns between the model's groups of variables
	private static Function<IntVar[], AbstractStrategy<IntVar>> grouped(Function<IntVar[], AbstractStrategy<IntVar>> f) {
		return v -> {
			// registers the array as a group named "strategy" before building the strategy; an
			// empty array fails on v[0].
			v[0].getModel().addAsGroup("strategy", v);
			return f.apply(v);
		};
	}

	/**
	 * "random" uses seed 0, so it makes the same choices on each run; all others take the array as
	 * is.
	 */
	private static final Map<String, Function<IntVar[], AbstractStrategy<IntVar>>> STRATEGIES = Map.ofEntries(
			entry("default", Search::intVarSearch), entry("input_order_lb", Search::inputOrderLBSearch),
			entry("input_order_ub", Search::inputOrderUBSearch), entry("min_dom_lb", Search::minDomLBSearch),
			entry("min_dom_ub", Search::minDomUBSearch), entry("random", v -> Search.randomSearch(v, 0)),
			entry("dom_over_w_deg", Search::domOverWDegSearch), entry("dom_over_w_deg_ref", Search::domOverWDegRefSearch),
			entry("activity_based", Search::activityBasedSearch), entry("conflict_history", Search::conflictHistorySearch),
			entry("failure_rate", Search::failureRateBasedSearch), entry("failure_length", Search::failureLengthBasedSearch),
			entry("pick_on_dom", Search::pickOnDom), entry("round_robin", grouped(Search::roundRobinSearch)),
			entry("adaptive_round_robin", grouped(Search::adaptiveRoundRobinSearch)));

	/**
	 * the cutoff c is both the starting limit and the fail count that triggers a restart, and the
	 * number of restarts is bounded only by Integer.MAX_VALUE; geometric grows the limit by 1.2
	 * each time, e.g. 100, 120, 144, while on_solution ignores the cutoff.
	 */
	private static final Map<String, BiConsumer<Solver, Integer>> RESTARTS = Map.of(
			"luby", (v, c) -> v.setLubyRestart(c, new FailCounter(v.getModel(), c), Integer.MAX_VALUE),
			"geometric", (v, c) -> v.setGeometricalRestart(c, 1.2, new FailCounter(v.getModel(), c), Integer.MAX_VALUE),
			"linear", (v, c) -> v.setLinearRestart(c, new FailCounter(v.getModel(), c), Integer.MAX_VALUE),
			"constant", (v, c) -> v.setConstantRestart(c, new FailCounter(v.getModel(), c), Integer.MAX_VALUE),
			"on_solution", (v, c) -> v.setRestartOnSolutions());

	// the choice of that name, or an error that lists the accepted names
	private static <T> T pick(IScope s, Map<String, T> choices, String kind, String name) {
		T choice = choices.get(name);
		// the TreeSet sorts the names, so the message lists them alphabetically.
		if (choice == null) throw GamaRuntimeException
				.error("unknown " + kind + " " + name + "; accepted: " + new TreeSet<>(choices.keySet()), s);
		return choice;
	}

	public static GamaProblem problemWithBackend(IScope s, String name, String backend) {
		return new GamaProblem(name, pick(s, BACKENDS, "backend", backend));
	}

	private static GamaProblem use(GamaProblem p, AbstractStrategy<?> strategy) {
		// replaces any earlier strategy, including one built by the with methods.
		p.solver().setSearch(strategy);
		// the variables that the strategy leaves out are still decided
		p.solver().makeCompleteStrategy(true);
		return p;
	}

	public static GamaProblem useStrategy(IScope s, GamaProblem p, String name) {
		// retrieveIntVars(true) includes boolean variables, so the strategy covers every int and
		// bool variable of the model.
		return use(p, pick(s, STRATEGIES, "strategy", name).apply(p.model.retrieveIntVars(true)));
	}

	public static GamaProblem useStrategy(IScope s, GamaProblem p, String name, IList vars) {
		return use(p, pick(s, STRATEGIES, "strategy", name).apply(GamaVariable.intVars(s, vars)));
	}

	// the strategy in use, or the default one over every int variable
	private static AbstractStrategy current(GamaProblem p) {
		AbstractStrategy<?> strategy = p.solver().getSearch();
		// the search is null until a strategy is set, hence the fallback.
		return strategy != null ? strategy : Search.intVarSearch(p.model.retrieveIntVars(true));
	}

	public static GamaProblem withLastConflict(IScope s, GamaProblem p) {
		return use(p, Search.lastConflict(current(p)));
	}

	public static GamaProblem withConflictOrdering(IScope s, GamaProblem p) {
		return use(p, Search.conflictOrderingSearch(current(p)));
	}

	public static GamaProblem withBestBound(IScope s, GamaProblem p) {
		return use(p, Search.bestBound(current(p)));
	}

	public static GamaProblem useRestarts(IScope s, GamaProblem p, String policy, int cutoff) {
		// the cutoff is handed to the policy as is; on_solution does not use it.
		pick(s, RESTARTS, "restart policy", policy).accept(p.solver(), cutoff);
		return p;
	}

	public static GamaProblem recordNogoods(IScope s, GamaProblem p) {
		// nogoods are recorded at restarts, so this has an effect only together with a restart
		// policy.
		p.solver().setNoGoodRecordingFromRestarts();
		return p;
	}
}
