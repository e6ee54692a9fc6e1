/*
 * Cross-checks the registration source against what it registers at run time. Operator names and
 * field keys are pulled from GamlAdditions.java with regular expressions and compared with the
 * registries the stub fills, which are read by reflection.
 */
package gama.plugin.solvers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import gama.api.additions.AbstractGamlAdditions;

class LoadTest extends OperatorTest {

	/**
	 * Reads one of the stub's private static maps by reflection and returns its keys in a sorted
	 * set, so the comparison ignores insertion order.
	 */
	static TreeSet<String> registered(String map) throws Exception {
		Field f = AbstractGamlAdditions.class.getDeclaredField(map);
		f.setAccessible(true);
		return new TreeSet<>(((Map<String, ?>) f.get(null)).keySet());
	}

	@Test
	void everyRegistrationLoads() throws Exception {
		// The path is relative to the working directory, so the test has to run from the project
		// root.
		String source = Files.readString(Path.of("src/main/java/gaml/additions/solvers/GamlAdditions.java"));
		TreeSet<String> operators = new TreeSet<>(), fields = new TreeSet<>();
		// Each quoted name inside an S(...) call is collected as an operator name.
		Pattern.compile("S\\(\"([^\"]+)\"\\)").matcher(source).results().forEach(m -> operators.add(m.group(1)));
		Pattern.compile("_field\\((\\w+)\\.class, \"(\\w+)\"").matcher(source).results()
				.forEach(m -> fields.add("gama.plugin.solvers." + m.group(1) + "." + m.group(2)));
		assertEquals(operators, registered("OPERATORS"));
		// Pinning the count means a regex that stops matching is noticed, not only a mismatch with
		// the registry.
		assertEquals(18, fields.size());
		assertEquals(fields, registered("FIELDS"));
		assertEquals(new TreeSet<>(java.util.List.of("constraint", "problem", "solution", "pb_variable")), registered("TYPES"));
	}
}
