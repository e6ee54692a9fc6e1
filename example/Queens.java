/*
 * Solves n-queens by calling the plug-in's operators by name, after initialising its additions,
 * under an empty anonymous scope; n is the first command-line argument and q[i] is the queen's
 * column in row i, from 0 to n-1.
 */
import static gama.api.additions.AbstractGamlAdditions.operator;

import gama.api.runtime.scope.IScope;
import gama.api.types.list.GamaListFactory;
import gama.api.types.list.IList;
import gaml.additions.solvers.GamlAdditions;

// Loads the plug-in as GAMA does, then places n queens (n from the command line) through its operators.
public class Queens {

	public static void main(String[] args) throws Exception {
		new GamlAdditions().initialize();
		IScope s = new IScope() {};
		int n = Integer.parseInt(args[0]);
		Object p = operator(s, "problem", "queens");
		IList<?> q = (IList<?>) operator(s, "int_vars", p, "q", n, 0, n - 1);
		IList<Object> up = GamaListFactory.wrap(), down = GamaListFactory.wrap();
		// up and down hold each q[i] offset by i and by -i, so all_different on q, up and down
		// keeps queens apart by column and on both diagonals.
		for (int i = 0; i < n; i++) {
			up.add(operator(s, "offset_var", q.get(i), i));
			down.add(operator(s, "offset_var", q.get(i), -i));
		}
		for (IList<?> vars : new IList<?>[] { q, up, down }) operator(s, "post", operator(s, "all_different", vars));
		Object solution = operator(s, "search", p);
		System.out.println("columns of the queens, row by row: " + operator(s, "values_of", solution, q));
	}
}
