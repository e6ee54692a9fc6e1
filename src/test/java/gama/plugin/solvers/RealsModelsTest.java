/*
 * Checks real variables, constraints that mix real and integer variables, real optimisation, and
 * the MPS reader in fixed and free form. Each MPS model is written to a file in the temporary
 * directory JUnit provides for the test. Expected real results are compared with a tolerance of
 * 0.01.
 */
package gama.plugin.solvers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.chocosolver.solver.variables.RealVar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RealsModelsTest extends OperatorTest {

	@TempDir
	Path dir;

	@Test
	void reals() {
		Object p = op("problem", "p");
		// 0.01 is the precision given to the real variables declared afterwards.
		op("set_precision", p, 0.01);
		Object r = op("real_var", p, "r", 0.0, 10.0), x = intVar(p, "x", 0, 5), i = intVar(p, "i", 0, 2);
		// r + 2x = 7.5 with x fixed to 3 below gives r = 1.5.
		post(op("real_scalar", list(r, x), list(1.0, 2.0), "=", 7.5));
		post(op("=", x, 3));
		// e equals the entry of (0.5, 1.5, 2.5) at index i, so i = 2 makes it 2.5.
		post(op("real_element", op("real_var", p, "e", 0.0, 5.0), list(0.5, 1.5, 2.5), i));
		post(op("=", i, 2));
		// The precision set on the problem reaches the underlying Choco RealVar.
		assertEquals(0.01, ((RealVar) ((GamaVariable) r).v).getPrecision());
		Object v = op("real_view", x, 0.01), sol = op("search", p);
		assertEquals(1.5, (Double) op("real_value_of", sol, r), 0.01);
		assertEquals(2.5, (Double) op("real_value_of", sol, op("variable_named", p, "e")), 0.01);
		assertEquals(3.0, (Double) op("real_value_of", sol, v), 0.01);
		// For an integer variable, real_value_of gives exactly 3.0.
		assertEquals(3.0, op("real_value_of", sol, x));
		Object q = op("problem", "q"), a = op("real_var", q, "a", 0.0, 4.0), n = intVar(q, "n", 0, 4);
		post(op("<=", op("*", 2, n), 6));
		post(op("<=", a, n));
		Object objective = op("real_var", q, "o", 0.0, 100.0);
		post(op("real_scalar", list(a, n), list(1.5, 2.0), "=", objective));
		// 2n <= 6 gives n <= 3, and a <= n, so 1.5a + 2n is largest at a = n = 3: 4.5 + 6 = 10.5.
		assertEquals(10.5, (Double) op("objective_value", op("maximize", q, objective)), 0.01);
		// The integer + operator refuses a real variable, and the error points to real_scalar.
		fails("use real_scalar", () -> op("+", a, 1));
	}

	Object mps(String text, Object... backend) throws Exception {
		Path file = dir.resolve("model.mps");
		Files.writeString(file, text);
		// The backend is passed as a third argument only when one is given.
		return backend.length == 0 ? op("read_mps", file.toString()) : op("read_mps", file.toString(), backend[0]);
	}

	/**
	 * The first two %s slots take marker lines placed around the column section, and the third
	 * sets the right-hand side of LIM1.
	 */
	static final String LP = """
			NAME          LP
			OBJSENSE
			    MAX
			ROWS
			 N  COST
			 L  LIM1
			 L  LIM2
			COLUMNS
			%s
			    X         COST         3.0   LIM1         1.0
			    X         LIM2         1.0
			    Y         COST         2.0   LIM1         1.0
			    Y         LIM2         3.0
			%s
			RHS
			    RHS       LIM1         %s   LIM2         6.0
			ENDATA
			""";

	@Test
	void mpsModels() throws Exception {
		Object p = mps(LP.formatted("", "", "4.0"));
		assertEquals(true, op("maximises", p));
		assertEquals("3.0*X + 2.0*Y", op("objective_of", p));
		// Maximising 3X + 2Y with X + Y <= 4 and X + 3Y <= 6, the vertices give 12 at (4,0), 11 at
		// (3,1) and 4 at (0,2), so the optimum is 12.
		assertEquals(12.0, (Double) op("objective_value", op("optimize", p)), 0.01);
		// Raising the LIM1 bound to 4.5 moves the optimum to X = 4.5, Y = 0, giving 13.5.
		assertEquals(13.5, (Double) op("objective_value", op("optimize", mps(LP.formatted("", "", "4.5")))), 0.01);
		String in = "    MARKER                 'MARKER'                 'INTORG'", out = in.replace("INTORG", "INTEND");
		// Between the INTORG and INTEND markers X and Y are integers, so X + Y <= 4.5 acts as X +
		// Y <= 4 and the optimum stays 12.
		Object integer = mps(LP.formatted(in, out, "4.5"), "choco_lcg");
		assertEquals(12.0, op("objective_value", op("optimize", integer)));
		assertEquals(true, ((GamaProblem) integer).model.getSettings().isLCG());
		// A missing file fails with an error that names the path.
		fails("model.mps", () -> op("read_mps", dir.resolve("model.mps").toString() + "x"));
	}

	@Test
	void freeMpsRangesAndBounds() throws Exception {
		Object p = mps("""
				NAME FREE
				OBJSENSE MAX
				ROWS
				 N obj
				 E sum
				 G low
				COLUMNS
				 a obj 1 sum 1
				 b obj 1 sum 1 low 1
				 c obj 1 low 1
				 d obj 1
				 e obj 1
				 f obj -1
				RHS
				 sum 2 low 1
				RANGES
				 sum 3 low 2
				BOUNDS
				 UP BND a 4
				 LO BND b 1
				 UI BND c 3
				 FX BND d 2
				 BV BND e
				 MI BND f
				 LO BND f -1
				ENDATA
				""");
		Object sol = op("optimize", p);
		// The ranges widen sum to [2, 5] and low to [1, 3]. With a <= 4, b >= 1, c an integer <=
		// 3, d fixed at 2, e binary and f free but bounded below by -1, the best is a = 4, b = 1,
		// c = 2, d = 2, e = 1, f = -1, giving 11.
		assertEquals(4 + 1 + 2 + 2 + 1 + 1, (Double) op("objective_value", sol), 0.01);
		// UI makes c an integer column.
		assertEquals("int", field(op("variable_named", p, "c"), "kind"));
	}
}
