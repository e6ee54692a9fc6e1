/*
 * Reads a linear program in MPS format into a GamaProblem. Columns become int or real variables,
 * each row becomes one or two posted realScalar constraints, and the first N row is kept as the
 * objective. optimize ties that objective to a new variable and hands it to Searches.optimize,
 * while objectiveValue and realValueOf read the results back from a GamaSolution.
 */
package gama.plugin.solvers;

import static gama.api.types.list.GamaListFactory.wrap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.chocosolver.solver.variables.IntVar;
import org.chocosolver.solver.variables.RealVar;
import org.chocosolver.solver.variables.Variable;

import gama.api.exceptions.GamaRuntimeException;
import gama.api.runtime.scope.IScope;
import gama.api.types.list.IList;

public class Models {

	// what stands for an infinite bound: Choco's int range
	private static final double INF = IntVar.MAX_INT_BOUND;

	public static GamaProblem readMps(IScope s, String path) {
		// Uses the choco backend.
		return readMps(s, path, "choco");
	}

	// fixed or free MPS, read as fields separated by blanks
	public static GamaProblem readMps(IScope s, String path, String backend) {
		List<String> lines;
		try {
			lines = Files.readAllLines(Path.of(path));
		} catch (IOException e) {
			throw GamaRuntimeException.error("cannot read the MPS file " + path, s);
		}
		// The problem is named by the path unless a NAME line gives a name.
		String name = path, section = "", objective = null;
		boolean maximise = false, integer = false;
		Map<String, Character> rows = new LinkedHashMap<>();
		Map<String, Map<String, Double>> coefficients = new HashMap<>();
		// per column: lower bound, upper bound, 1 if integer
		Map<String, double[]> columns = new LinkedHashMap<>();
		Map<String, Double> rhs = new HashMap<>(), ranges = new HashMap<>();
		for (String line : lines) {
			// Skips blank lines and lines that start with *.
			if (line.isBlank() || line.startsWith("*")) continue;
			String[] t = line.trim().split("\\s+");
			// A line that starts in column one is a section header; NAME and OBJSENSE may carry
			// their value on that same line.
			if (!Character.isWhitespace(line.charAt(0))) {
				section = t[0];
				if (t.length > 1 && section.equals("NAME")) name = t[1];
				if (t.length > 1 && section.equals("OBJSENSE")) maximise = t[1].startsWith("MAX");
				continue;
			}
			switch (section) {
			// Inside an OBJSENSE section, the sense may also sit on the next, indented line.
			case "OBJSENSE" -> maximise = t[0].startsWith("MAX");
			case "ROWS" -> {
				// Each row line gives its type letter and then its name, as in L c1.
				rows.put(t[1], t[0].charAt(0));
				coefficients.put(t[1], new LinkedHashMap<>());
				// Only the first N row is the objective; later N rows are skipped when constraints
				// are built.
				if (t[0].equals("N") && objective == null) objective = t[1];
			}
			case "COLUMNS" -> {
				// Marker lines turn integer mode on at INTORG and off at any other marker.
				if (line.contains("'MARKER'")) integer = line.contains("'INTORG'");
				else {
					// putIfAbsent keeps the bounds of a column whose entries span several lines;
					// the default range is 0 to INF.
					columns.putIfAbsent(t[0], new double[] { 0, INF, integer ? 1 : 0 });
					// Row and value pairs follow the column name, as in x c1 2 obj 3.
					for (int i = 1; i + 1 < t.length; i += 2) coefficients.get(t[i]).put(t[0], Double.parseDouble(t[i + 1]));
				}
			}
			// the vector's name is left out in some free files
			case "RHS", "RANGES" -> {
				// With the vector name, the field count is odd and pairs start at index 1, as in
				// RHS1 c1 4. Without it, c1 4 has two fields and pairs start at index 0.
				for (int i = t.length % 2; i + 1 < t.length; i += 2)
					(section.equals("RHS") ? rhs : ranges).put(t[i], Double.parseDouble(t[i + 1]));
			}
			case "BOUNDS" -> {
				// The column is the third field when that field names a known column, as in UP BND
				// x 4. Otherwise the bound set's name is taken as left out, as in UP x 4.
				int c = t.length > 2 && columns.containsKey(t[2]) ? 2 : 1;
				double[] b = columns.get(t[c]);
				// Bound types with no value, such as FR, MI, PL and BV, read 0.
				double v = c + 1 < t.length ? Double.parseDouble(t[c + 1]) : 0;
				switch (t[0]) {
				case "UP" -> b[1] = v;
				case "LO" -> b[0] = v;
				case "FX" -> b[0] = b[1] = v;
				case "FR" -> { b[0] = -INF; b[1] = INF; }
				case "MI" -> b[0] = -INF;
				case "PL" -> b[1] = INF;
				// A binary column becomes an integer between 0 and 1.
				case "BV" -> { b[0] = 0; b[1] = 1; b[2] = 1; }
				case "LI" -> { b[0] = v; b[2] = 1; }
				case "UI" -> { b[1] = v; b[2] = 1; }
				}
			}
			}
		}
		GamaProblem p = Strategies.problemWithBackend(s, name, backend);
		columns.forEach((c, b) -> {
			// A column marked integer, by markers or by bounds, becomes an int variable; the
			// others become real variables.
			if (b[2] > 0) Variables.intVar(s, p, c, b[0], b[1]);
			else Variables.realVar(s, p, c, b[0], b[1]);
		});
		for (var row : rows.entrySet()) {
			String r = row.getKey();
			char type = row.getValue();
			if (type == 'N') continue;
			// L rows get [-INF, rhs], G rows get [rhs, INF] and E rows get [rhs, rhs]; a missing
			// right-hand side counts as 0.
			double d = rhs.getOrDefault(r, 0.0), lo = type == 'L' ? -INF : d, hi = type == 'G' ? INF : d;
			if (ranges.containsKey(r)) {
				// A range R widens the row: L gives [rhs - |R|, rhs] and G gives [rhs, rhs + |R|].
				// E extends downward when R < 0 and upward otherwise, so E with rhs 10 and R -3
				// gives [7, 10].
				double range = Math.abs(ranges.get(r));
				if (type == 'L' || type == 'E' && ranges.get(r) < 0) lo = d - range;
				else hi = d + range;
			}
			IList<Object> vars = wrap(), coeffs = wrap();
			coefficients.get(r).forEach((c, a) -> {
				vars.add(p.variables.get(c));
				coeffs.add(a);
			});
			// Equal bounds post one equality; otherwise each finite side is posted as its own
			// constraint, and an infinite side posts nothing.
			if (lo == hi) Constraints.post(s, Reals.realScalar(s, vars, coeffs, "=", lo));
			else {
				if (lo > -INF) Constraints.post(s, Reals.realScalar(s, vars, coeffs, ">=", lo));
				if (hi < INF) Constraints.post(s, Reals.realScalar(s, vars, coeffs, "<=", hi));
			}
		}
		if (objective != null) {
			p.objective = new LinkedHashMap<>();
			// Objective coefficients are keyed by variable, in column order.
			coefficients.get(objective).forEach((c, a) -> p.objective.put(p.variables.get(c), a));
		}
		p.maximise = maximise;
		return p;
	}

	private static Map<GamaVariable, Double> objective(IScope s, GamaProblem p) {
		if (p.objective == null) throw GamaRuntimeException.error(p + " has no objective", s);
		return p.objective;
	}

	public static String objectiveOf(IScope s, GamaProblem p) {
		// Gives, for example, 2.0*x + -1.0*y.
		return objective(s, p).entrySet().stream().map(e -> e.getValue() + "*" + e.getKey())
				.collect(Collectors.joining(" + "));
	}

	public static boolean maximises(IScope s, GamaProblem p) {
		return p.maximise;
	}

	public static GamaSolution optimize(IScope s, GamaProblem p) {
		IList<Object> vars = wrap(), coeffs = wrap();
		double bound = 0;
		boolean integer = true;
		for (var e : objective(s, p).entrySet()) {
			vars.add(e.getKey());
			coeffs.add(e.getValue());
			// bound is the sum of |coefficient| times INF, so 3x - 2y gives 5*INF.
			bound += Math.abs(e.getValue()) * INF;
			// The objective is int only when every variable is int or bool and every coefficient
			// is integral.
			integer &= e.getKey().v instanceof IntVar && e.getValue() == Math.rint(e.getValue());
		}
		// an int objective where the form allows it, as the LCG backend takes no real variables
		Variable o = integer ? p.model.intVar("objective", Variables.clamp(-bound), Variables.clamp(bound))
				: p.model.realVar("objective", -bound, bound, p.model.getPrecision());
		GamaVariable objective = new GamaVariable(o);
		// Each call adds another objective variable, and its defining equality, to the model.
		Reals.realScalar(s, vars, coeffs, "=", objective).post();
		return Searches.optimize(s, p, objective, p.maximise, Double.POSITIVE_INFINITY);
	}

	public static double objectiveValue(IScope s, GamaSolution sol) {
		// A solution from an objective search reads that variable; otherwise the value is
		// recomputed from the stored coefficients.
		if (sol.objective != null) return realValueOf(s, sol, sol.objective);
		double value = 0;
		for (var e : objective(s, sol.problem).entrySet()) value += e.getValue() * realValueOf(s, sol, e.getKey());
		return value;
	}

	public static double realValueOf(IScope s, GamaSolution sol, GamaVariable v) {
		if (!sol.exists()) throw GamaRuntimeException.error("no solution to read " + v + " from", s);
		// Variables.valueOf reads every kind other than real. A real variable reads as the
		// midpoint of its recorded bounds, so [1.25, 1.75] gives 1.5.
		if (!(v.v instanceof RealVar r)) return Variables.valueOf(s, sol, v);
		double[] b = sol.solution.getRealBounds(r);
		return (b[0] + b[1]) / 2;
	}
}
