// Stand-in for GAMA's AbstractGamlAdditions: records the registrations and, as the host does, runs them by name.
package gama.api.additions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gama.api.exceptions.GamaRuntimeException;
import gama.api.gaml.types.GamaType;
import gama.api.gaml.types.ITypesManager;
import gama.api.runtime.scope.IScope;

public abstract class AbstractGamlAdditions {

	public interface GamaHelper {
		Object run(IScope scope, Object[] args);
	}

	private record Operator(Method method, GamaHelper helper) {}

	private static final Map<String, List<Operator>> OPERATORS = new HashMap<>();
	private static final Map<String, GamaHelper> FIELDS = new HashMap<>();
	private static final Map<String, GamaType<?>> TYPES = new HashMap<>();
	protected static final int[] AI = {};
	protected static final boolean F = false;
	protected static final Class<?> D = double.class, I = int.class;
	protected final ITypesManager TM = new ITypesManager() {};

	public abstract void initialize() throws SecurityException, NoSuchMethodException;

	protected static String[] S(String... names) {
		return names;
	}

	/**
	 * This stub ignores wraps, whereas GAMA maps those Java classes to the registered type.
	 */
	protected void _type(String name, GamaType<?> type, Class<?>[] wraps) {
		TYPES.put(name, type);
	}

	protected void _field(Class<?> owner, String name, GamaHelper getter, int type, Class<?> declaring, int t,
			int contentType, int keyType) {
		FIELDS.put(owner.getName() + "." + name, getter);
	}

	protected void _operator(String[] names, Method method, Class<?>[] classes, int[] contents, Class<?> returns,
			boolean iterator, int type, int contentType, int keyType, int contentContentType, GamaHelper helper,
			boolean field) {
		// Only each name's method and helper are kept here; the return, content and key types that
		// GAMA's registration records for type checking are dropped.
		for (String n : names) OPERATORS.computeIfAbsent(n, k -> new ArrayList<>()).add(new Operator(method, helper));
	}

	// The overload whose Java parameters after IScope accept the arguments, an Integer fitting int before double
	public static Object operator(IScope scope, String name, Object... args) {
		Operator best = null;
		int bestCost = 1000;
		for (Operator op : OPERATORS.getOrDefault(name, List.of())) {
			Class<?>[] p = op.method().getParameterTypes();
			int cost = p.length == args.length + 1 ? 0 : 1000;
			for (int i = 0; cost < 1000 && i < args.length; i++) cost += fits(p[i + 1], args[i]);
			if (cost < bestCost) {
				best = op;
				bestCost = cost;
			}
		}
		if (best != null) return best.helper().run(scope, args);
		if (args.length == 1 && TYPES.containsKey(name)) return TYPES.get(name).cast(scope, args[0], null, false);
		throw GamaRuntimeException.error("no operator " + name + " for " + Arrays.toString(args), scope);
	}

	private static int fits(Class<?> p, Object a) {
		if (p == int.class) return a instanceof Integer ? 0 : 1000;
		if (p == double.class) return a instanceof Double ? 0 : a instanceof Integer ? 1 : 1000;
		if (p == boolean.class) return a instanceof Boolean ? 0 : 1000;
		return a == null || p.isInstance(a) ? 0 : 1000;
	}

	public static Object field(IScope scope, Object owner, String name) {
		GamaHelper getter = FIELDS.get(owner.getClass().getName() + "." + name);
		if (getter == null) throw GamaRuntimeException.error("no attribute " + name + " in " + owner, scope);
		return getter.run(scope, new Object[] { owner });
	}
}
