/*
 * Shared base for the solver tests. It loads the plug-in's registrations before each test class
 * runs and wraps the name-based operator and field lookups in short static helpers, so tests read
 * as chains of GAML operator calls.
 */
package gama.plugin.solvers;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;

import gama.api.additions.AbstractGamlAdditions;
import gama.api.exceptions.GamaRuntimeException;
import gama.api.runtime.scope.IScope;
import gama.api.types.list.GamaListFactory;
import gama.api.types.list.IList;
import gaml.additions.solvers.GamlAdditions;

// Runs the plug-in's operators by name, as GAMA does once it has loaded the registration.
abstract class OperatorTest {

	/**
	 * One empty scope is passed to every call.
	 */
	static final IScope S = new IScope() {};

	@BeforeAll
	static void load() throws Exception {
		// Must run before any op call; until initialize fills the registries, every lookup fails
		// with a no operator error.
		new GamlAdditions().initialize();
	}

	static Object op(String name, Object... args) {
		return AbstractGamlAdditions.operator(S, name, args);
	}

	static Object field(Object owner, String name) {
		return AbstractGamlAdditions.field(S, owner, name);
	}

	static IList<Object> list(Object... elements) {
		return GamaListFactory.wrap(elements);
	}

	static Object post(Object constraint) {
		return op("post", constraint);
	}

	static Object intVar(Object p, String name, int lb, int ub) {
		return op("int_var", p, name, lb, ub);
	}

	// the values of the variables in every solution
	static List<List<Object>> all(Object p, Object... vars) {
		// Each solution is read through values_of in the order of vars, so each row lines up with
		// the variables passed.
		return ((List<?>) op("all_solutions", p)).stream().map(s -> (List<Object>) op("values_of", s, list(vars))).toList();
	}

	static void fails(String message, Runnable r) {
		// The message must contain the given text, and the whole message is shown when it does
		// not.
		String m = assertThrows(GamaRuntimeException.class, r::run).getMessage();
		assertTrue(m.contains(message), m);
	}
}
