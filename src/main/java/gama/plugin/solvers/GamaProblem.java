/*
 * Holds a Choco model together with the variables declared through the plug-in, a count of posted
 * constraints and any objective read from an MPS file. The model carries this object as a hook, so
 * code that holds only a Choco variable or model finds its problem through of(). The getters read
 * search statistics from the model's solver.
 */
package gama.plugin.solvers;

import java.util.LinkedHashMap;
import java.util.Map;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.SettingsBuilder;
import org.chocosolver.solver.Solver;
import org.chocosolver.solver.variables.Variable;

import gama.api.types.list.GamaListFactory;
import gama.api.types.list.IList;

public class GamaProblem {

	final Model model;
	/**
	 * Keyed by Choco name in declaration order; declaring a second variable with the same name
	 * replaces the first one in this map.
	 */
	final Map<String, GamaVariable> variables = new LinkedHashMap<>();
	int nbConstraints;
	boolean hinted;
	// the objective read from an MPS file: coefficient of each variable, and its direction
	Map<GamaVariable, Double> objective;
	boolean maximise;

	public GamaProblem(String name, boolean lcg) {
		// constraints are inert until posted, so Choco is not told to warn about free ones
		model = new Model(name, SettingsBuilder.init().setLCG(lcg).setCheckDeclaredConstraints(false));
		// Registers this object under the class name so that of() can map the model back to it.
		model.addHook(GamaProblem.class.getName(), this);
	}

	static GamaProblem of(Model model) {
		// Gives null for a model not created by this constructor.
		return (GamaProblem) model.getHook(GamaProblem.class.getName());
	}

	GamaVariable declare(Variable v) {
		GamaVariable g = new GamaVariable(v);
		variables.put(v.getName(), g);
		return g;
	}

	Solver solver() {
		return model.getSolver();
	}

	public String getProblemName() {
		return model.getName();
	}

	public int getNbVariables() {
		return variables.size();
	}

	public int getNbConstraints() {
		return nbConstraints;
	}

	public IList<GamaVariable> getVariables() {
		// A fresh list, in declaration order.
		return GamaListFactory.wrap(variables.values().toArray(new GamaVariable[0]));
	}

	public int getNbSolutions() {
		// The solver keeps these counts as longs, which are cast to int here.
		return (int) solver().getSolutionCount();
	}

	public double getSearchTime() {
		return solver().getTimeCount();
	}

	public int getNodes() {
		return (int) solver().getNodeCount();
	}

	public int getFails() {
		return (int) solver().getFailCount();
	}

	@Override
	public String toString() {
		return "problem " + getProblemName();
	}
}
