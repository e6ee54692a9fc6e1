/*
 * Registers a constraint-solving extension with the GAML language: four value types, named fields
 * on those types, and a large set of operators that forward to static methods of Constraints,
 * Expressions, Models, Reals, Searches, Strategies and Variables. Control enters through
 * initialize, which registers types, then fields, then a first operator batch; that batch ends by
 * running a second batch. Each operator is given twice: as a Method found by reflection using
 * exact Java parameter types, and as a lambda that unpacks the operand array, casts or converts
 * each slot and calls the matching static method directly. The class declares no fields, so all
 * registered state lives in the helpers it inherits.
 */
package gaml.additions.solvers;

import gama.api.additions.AbstractGamlAdditions;
import gama.api.gaml.types.Cast;
import gama.api.runtime.scope.IScope;
import gama.api.types.list.IList;
import gama.api.types.matrix.IMatrix;
import gama.plugin.solvers.Constraints;
import gama.plugin.solvers.Expressions;
import gama.plugin.solvers.GamaConstraint;
import gama.plugin.solvers.GamaConstraintType;
import gama.plugin.solvers.GamaProblem;
import gama.plugin.solvers.GamaProblemType;
import gama.plugin.solvers.GamaSolution;
import gama.plugin.solvers.GamaSolutionType;
import gama.plugin.solvers.GamaVariable;
import gama.plugin.solvers.GamaVariableType;
import gama.plugin.solvers.Models;
import gama.plugin.solvers.Reals;
import gama.plugin.solvers.Searches;
import gama.plugin.solvers.Strategies;
import gama.plugin.solvers.Variables;

/**
 * Declares no fields and overrides only initialize; every registration goes through the inherited
 * _type, _field and _operator helpers, so this class only fixes names, signatures, return classes
 * and dispatch lambdas.
 */
public class GamlAdditions extends AbstractGamlAdditions {

	/**
	 * Runs the three phases in a fixed order: the type classes first, then fields keyed on those
	 * classes, then operators whose signatures use them. A NoSuchMethodException from any
	 * reflective lookup propagates out of this method, so no registration after the failing lookup
	 * runs.
	 */
	@Override
	public void initialize() throws SecurityException, NoSuchMethodException {
		initializeType();
		initializeVars();
		// Only this call starts operator registration; initializeOperator calls
		// initializeOperator2 at its end, so both batches run from here.
		initializeOperator();
	}

	/**
	 * Binds each GAML type name to a type object built with TM and to one Java class that carries
	 * its values. The name for GamaVariable is pb_variable, not variable, so models declare solver
	 * variables under that name.
	 */
	public void initializeType() {
		_type("constraint", new GamaConstraintType(TM), new Class[] { GamaConstraint.class });
		_type("problem", new GamaProblemType(TM), new Class[] { GamaProblem.class });
		_type("solution", new GamaSolutionType(TM), new Class[] { GamaSolution.class });
		_type("pb_variable", new GamaVariableType(TM), new Class[] { GamaVariable.class });

	}

	/**
	 * Each _field call attaches a named attribute to a Java class. The lambda gets the owner as
	 * provider[0], casts it to that same class and returns one getter result. The class is given
	 * both as the first and as the sixth argument of every call here; registering a getter under a
	 * different class than its cast would only show up as a ClassCastException when a model reads
	 * the field.
	 */
	public void initializeVars() {
		// name is registered on three classes (constraint, problem and pb_variable), each reading
		// a different getter, so the same attribute name resolves according to the owner's type.
		_field(GamaConstraint.class, "name", (scope, provider) -> ((GamaConstraint) provider[0]).getConstraintName(),
				4, GamaConstraint.class, 4, 0, 0);
		// posted reads isPosted() each time the field is accessed, so it reports the constraint's
		// state at read time rather than at registration time.
		_field(GamaConstraint.class, "posted", (scope, provider) -> ((GamaConstraint) provider[0]).isPosted(), 3,
				GamaConstraint.class, 3, 0, 0);
		// The problem fields below all forward to GamaProblem getters; nb_variables,
		// nb_constraints, solutions, nodes and fails read counts, while variables returns a
		// collection.
		_field(GamaProblem.class, "name", (scope, provider) -> ((GamaProblem) provider[0]).getProblemName(), 4,
				GamaProblem.class, 4, 0, 0);
		_field(GamaProblem.class, "nb_variables", (scope, provider) -> ((GamaProblem) provider[0]).getNbVariables(), 1,
				GamaProblem.class, 1, 0, 0);
		_field(GamaProblem.class, "nb_constraints", (scope, provider) -> ((GamaProblem) provider[0]).getNbConstraints(),
				1, GamaProblem.class, 1, 0, 0);
		// variables returns getVariables() itself, unlike nb_variables which gives only the count,
		// so model code that just needs the size should read nb_variables.
		_field(GamaProblem.class, "variables", (scope, provider) -> ((GamaProblem) provider[0]).getVariables(),
				5, GamaProblem.class, 5, 776002, 0);
		// The field named solutions yields getNbSolutions(), a count; the solution objects
		// themselves come from operators such as all_solutions, which are declared to return
		// IList.
		_field(GamaProblem.class, "solutions", (scope, provider) -> ((GamaProblem) provider[0]).getNbSolutions(),
				1, GamaProblem.class, 1, 0, 0);
		// search_time reads getSearchTime(); nodes and fails below read getNodes() and getFails()
		// the same way, once per access.
		_field(GamaProblem.class, "search_time", (scope, provider) -> ((GamaProblem) provider[0]).getSearchTime(),
				2, GamaProblem.class, 2, 0, 0);
		_field(GamaProblem.class, "nodes", (scope, provider) -> ((GamaProblem) provider[0]).getNodes(), 1,
				GamaProblem.class, 1, 0, 0);
		_field(GamaProblem.class, "fails", (scope, provider) -> ((GamaProblem) provider[0]).getFails(), 1,
				GamaProblem.class, 1, 0, 0);
		// exists and values are attached to GamaSolution, so they are readable on the result of
		// search, minimize, maximize and optimize, all of which are declared to return
		// GamaSolution.
		_field(GamaSolution.class, "exists", (scope, provider) -> ((GamaSolution) provider[0]).exists(), 3,
				GamaSolution.class, 3, 0, 0);
		_field(GamaSolution.class, "values", (scope, provider) -> ((GamaSolution) provider[0]).getValues(), 10,
				GamaSolution.class, 10, 1, 4);
		// The pb_variable fields name, kind, lb, ub, instantiated and value each forward to one
		// GamaVariable getter, evaluated every time the field is read.
		_field(GamaVariable.class, "name", (scope, provider) -> ((GamaVariable) provider[0]).getVariableName(),
				4, GamaVariable.class, 4, 0, 0);
		_field(GamaVariable.class, "kind", (scope, provider) -> ((GamaVariable) provider[0]).getKind(), 4,
				GamaVariable.class, 4, 0, 0);
		_field(GamaVariable.class, "lb", (scope, provider) -> ((GamaVariable) provider[0]).getLb(), 1,
				GamaVariable.class, 1, 0, 0);
		_field(GamaVariable.class, "ub", (scope, provider) -> ((GamaVariable) provider[0]).getUb(), 1,
				GamaVariable.class, 1, 0, 0);
		_field(GamaVariable.class, "instantiated", (scope, provider) -> ((GamaVariable) provider[0]).isInstantiated(),
				3, GamaVariable.class, 3, 0, 0);
		// value reads getValue() on the variable itself; to read a variable's value from a given
		// solution, the value_of operator takes the solution and the variable instead.
		_field(GamaVariable.class, "value", (scope, provider) -> ((GamaVariable) provider[0]).getValue(), 1,
				GamaVariable.class, 1, 0, 0);
	}

	/**
	 * Each _operator call pairs a GAML name, a Method fetched with Class.getMethod using exact
	 * Java parameter types, a return class and a lambda (s, o) where s is the scope and o holds
	 * the GAML operands in order, so o[0] is the parameter that follows IScope in the Java
	 * signature. getMethod finds only public methods and throws NoSuchMethodException when no
	 * method has exactly those parameter types, so renaming or retyping a target method breaks
	 * initialization.
	 */
	public void initializeOperator() throws SecurityException, NoSuchMethodException {

		// element takes a variable, a list and a variable; the lambda casts the three slots in the
		// same order as the reflected parameter list, and a wrong cast surfaces as
		// ClassCastException only when the operator is evaluated.
		this._operator(S("element"),
				Constraints.class.getMethod("element", IScope.class, GamaVariable.class, IList.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.element(s, (GamaVariable) o[0], (IList) o[1], (GamaVariable) o[2])
				, F);
		// path casts o[0] to IList without looking at its elements, so whatever the list holds is
		// passed to Constraints.path as given.
		this._operator(S("path"),
				Constraints.class.getMethod("path", IScope.class, IList.class, GamaVariable.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.path(s, (IList) o[0], (GamaVariable) o[1], (GamaVariable) o[2])
				, F);
		// GAML names use underscores while the reflected Java names are camel case (all_equal to
		// allEqual); the name string, the getMethod string and the lambda call must be kept in
		// step when either side is renamed.
		this._operator(S("all_equal"),
				Constraints.class.getMethod("allEqual", IScope.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.allEqual(s, (IList) o[0])
				, F);
		// arithm is registered five times with different parameter lists: two variables with two
		// operator strings and a double (here), the same with an int, one variable with an int,
		// one variable with a double, and two variables with one string. Here the last slot goes
		// through Cast.asFloat, so an int operand such as 3 reaches the double parameter as 3.0.
		this._operator(S("arithm"),
				Constraints.class.getMethod("arithm", IScope.class, GamaVariable.class, String.class, GamaVariable.class, String.class, double.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.arithm(s, (GamaVariable) o[0], (String) o[1], (GamaVariable) o[2], (String) o[3], Cast.asFloat(s,o[4]))
				, F);
		// post has this one-operand form taking only the constraint and a two-operand form further
		// down that takes a GamaProblem first; both are declared to return GamaConstraint.
		this._operator(S("post"),
				Constraints.class.getMethod("post", IScope.class, GamaConstraint.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.post(s, (GamaConstraint) o[0])
				, F);
		this._operator(S("sub_circuit"),
				Constraints.class.getMethod("subCircuit", IScope.class, IList.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.subCircuit(s, (IList) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("if_then"),
				Constraints.class.getMethod("ifThen", IScope.class, GamaConstraint.class, GamaConstraint.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.ifThen(s, (GamaConstraint) o[0], (GamaConstraint) o[1])
				, F);
		this._operator(S("all_different_except_0"),
				Constraints.class.getMethod("allDifferentExcept0", IScope.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.allDifferentExcept0(s, (IList) o[0])
				, F);
		// scalar has three forms that differ only in the last operand: a double (here), an int and
		// a GamaVariable. Which one a call uses is chosen by that operand's type; this form
		// converts it with Cast.asFloat before the call.
		this._operator(S("scalar"),
				Constraints.class.getMethod("scalar", IScope.class, IList.class, IList.class, String.class, double.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.scalar(s, (IList) o[0], (IList) o[1], (String) o[2], Cast.asFloat(s,o[3]))
				, F);
		this._operator(S("member"),
				Constraints.class.getMethod("member", IScope.class, GamaVariable.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.member(s, (GamaVariable) o[0], (IList) o[1])
				, F);
		this._operator(S("inverse_channeling"),
				Constraints.class.getMethod("inverseChanneling", IScope.class, IList.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.inverseChanneling(s, (IList) o[0], (IList) o[1])
				, F);
		// knapsack reads five operands in the order list, variable, variable, list, list,
		// mirroring the Java signature exactly; adding a parameter to Constraints.knapsack means
		// updating the getMethod list and shifting every later o index in this lambda.
		this._operator(S("knapsack"),
				Constraints.class.getMethod("knapsack", IScope.class, IList.class, GamaVariable.class, GamaVariable.class, IList.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.knapsack(s, (IList) o[0], (GamaVariable) o[1], (GamaVariable) o[2], (IList) o[3], (IList) o[4])
				, F);
		// The int form of the five-operand arithm, differing from the double form only in
		// int.class and Cast.asInt for o[4]. Keep those two in step: the reflected Method and the
		// lambda each pick an overload on their own, so a mismatch would register one method and
		// call another.
		this._operator(S("arithm"),
				Constraints.class.getMethod("arithm", IScope.class, GamaVariable.class, String.class, GamaVariable.class, String.class, int.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.arithm(s, (GamaVariable) o[0], (String) o[1], (GamaVariable) o[2], (String) o[3], Cast.asInt(s,o[4]))
				, F);
		this._operator(S("all_different"),
				Constraints.class.getMethod("allDifferent", IScope.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.allDifferent(s, (IList) o[0])
				, F);
		this._operator(S("lex_less_eq"),
				Constraints.class.getMethod("lexLessEq", IScope.class, IList.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.lexLessEq(s, (IList) o[0], (IList) o[1])
				, F);
		this._operator(S("lex_less"),
				Constraints.class.getMethod("lexLess", IScope.class, IList.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.lexLess(s, (IList) o[0], (IList) o[1])
				, F);
		this._operator(S("or_all"),
				Constraints.class.getMethod("orAll", IScope.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.orAll(s, (IList) o[0])
				, F);
		// post_all is the only operator in this batch declared to return IList rather than a
		// single value, unlike the one-operand post, which returns GamaConstraint.
		this._operator(S("post_all"),
				Constraints.class.getMethod("postAll", IScope.class, IList.class),
				null, AI, IList.class, F, -13, 776003, -13, -13,
				(s, o) -> Constraints.postAll(s, (IList) o[0])
				, F);
		// The fourth operand of bin_packing is converted with Cast.asInt before the call, so a
		// float such as 2.0 given there reaches the int parameter as 2.
		this._operator(S("bin_packing"),
				Constraints.class.getMethod("binPacking", IScope.class, IList.class, IList.class, IList.class, int.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.binPacking(s, (IList) o[0], (IList) o[1], (IList) o[2], Cast.asInt(s,o[3]))
				, F);
		this._operator(S("among_values"),
				Constraints.class.getMethod("amongValues", IScope.class, GamaVariable.class, IList.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.amongValues(s, (GamaVariable) o[0], (IList) o[1], (IList) o[2])
				, F);
		this._operator(S("tree"),
				Constraints.class.getMethod("tree", IScope.class, IList.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.tree(s, (IList) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("and_all"),
				Constraints.class.getMethod("andAll", IScope.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.andAll(s, (IList) o[0])
				, F);
		this._operator(S("n_values"),
				Constraints.class.getMethod("nValues", IScope.class, IList.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.nValues(s, (IList) o[0], (GamaVariable) o[1])
				, F);
		// increasing, and decreasing further down, each take a list and an int; the int slot goes
		// through Cast.asInt like every other int parameter in this file.
		this._operator(S("increasing"),
				Constraints.class.getMethod("increasing", IScope.class, IList.class, int.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.increasing(s, (IList) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S("at_most_n_values"),
				Constraints.class.getMethod("atMostNValues", IScope.class, IList.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.atMostNValues(s, (IList) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("not_all_equal"),
				Constraints.class.getMethod("notAllEqual", IScope.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.notAllEqual(s, (IList) o[0])
				, F);
		this._operator(S("decreasing"),
				Constraints.class.getMethod("decreasing", IScope.class, IList.class, int.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.decreasing(s, (IList) o[0], Cast.asInt(s,o[1]))
				, F);
		// reify is the one Constraints operator declared to return GamaVariable; its result can
		// therefore feed the Expressions operators, e.g. reify(c) + reify(d) matches
		// plus(GamaVariable, GamaVariable).
		this._operator(S("reify"),
				Constraints.class.getMethod("reify", IScope.class, GamaConstraint.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.reify(s, (GamaConstraint) o[0])
				, F);
		// opposite takes one constraint and returns another GamaConstraint, so it can be posted or
		// combined like any other constraint result.
		this._operator(S("opposite"),
				Constraints.class.getMethod("opposite", IScope.class, GamaConstraint.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.opposite(s, (GamaConstraint) o[0])
				, F);
		// table has two forms: this one with a list and an IMatrix, and one further down with an
		// extra boolean converted through Cast.asBool.
		this._operator(S("table"),
				Constraints.class.getMethod("table", IScope.class, IList.class, IMatrix.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.table(s, (IList) o[0], (IMatrix) o[1])
				, F);
		this._operator(S("arithm"),
				Constraints.class.getMethod("arithm", IScope.class, GamaVariable.class, String.class, int.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.arithm(s, (GamaVariable) o[0], (String) o[1], Cast.asInt(s,o[2]))
				, F);
		this._operator(S("scalar"),
				Constraints.class.getMethod("scalar", IScope.class, IList.class, IList.class, String.class, int.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.scalar(s, (IList) o[0], (IList) o[1], (String) o[2], Cast.asInt(s,o[3]))
				, F);
		this._operator(S("table"),
				Constraints.class.getMethod("table", IScope.class, IList.class, IMatrix.class, boolean.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.table(s, (IList) o[0], (IMatrix) o[1], Cast.asBool(s,o[2]))
				, F);
		this._operator(S("circuit"),
				Constraints.class.getMethod("circuit", IScope.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.circuit(s, (IList) o[0])
				, F);
		this._operator(S("arithm"),
				Constraints.class.getMethod("arithm", IScope.class, GamaVariable.class, String.class, double.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.arithm(s, (GamaVariable) o[0], (String) o[1], Cast.asFloat(s,o[2]))
				, F);
		this._operator(S("arithm"),
				Constraints.class.getMethod("arithm", IScope.class, GamaVariable.class, String.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.arithm(s, (GamaVariable) o[0], (String) o[1], (GamaVariable) o[2])
				, F);
		// global_cardinality takes three lists and a boolean; only the boolean is converted, the
		// lists are cast to IList and passed on as they are.
		this._operator(S("global_cardinality"),
				Constraints.class.getMethod("globalCardinality", IScope.class, IList.class, IList.class, IList.class, boolean.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.globalCardinality(s, (IList) o[0], (IList) o[1], (IList) o[2], Cast.asBool(s,o[3]))
				, F);
		// The two-operand post: the problem is o[0] and the constraint o[1], matching the Java
		// order (GamaProblem, GamaConstraint).
		this._operator(S("post"),
				Constraints.class.getMethod("post", IScope.class, GamaProblem.class, GamaConstraint.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.post(s, (GamaProblem) o[0], (GamaConstraint) o[1])
				, F);
		this._operator(S("at_least_n_values"),
				Constraints.class.getMethod("atLeastNValues", IScope.class, IList.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.atLeastNValues(s, (IList) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("sorted"),
				Constraints.class.getMethod("sorted", IScope.class, IList.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.sorted(s, (IList) o[0], (IList) o[1])
				, F);
		this._operator(S("not_member"),
				Constraints.class.getMethod("notMember", IScope.class, GamaVariable.class, IList.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.notMember(s, (GamaVariable) o[0], (IList) o[1])
				, F);
		// The third scalar form; its last operand is a GamaVariable passed through uncast, so the
		// right-hand side can be a variable built by sum_var or by the arithmetic operators below.
		this._operator(S("scalar"),
				Constraints.class.getMethod("scalar", IScope.class, IList.class, IList.class, String.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Constraints.scalar(s, (IList) o[0], (IList) o[1], (String) o[2], (GamaVariable) o[3])
				, F);
		// same comes from Expressions but is declared to return boolean.class, not a constraint,
		// unlike = which builds a GamaConstraint from the same two variable operands.
		this._operator(S("same"),
				Expressions.class.getMethod("same", IScope.class, GamaVariable.class, GamaVariable.class),
				null, AI, boolean.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.same(s, (GamaVariable) o[0], (GamaVariable) o[1])
				, F);
		// Each comparison operator (=, !=, <, <=, >, >=) is registered for five operand pairs:
		// variable-variable, variable-int, variable-double, int-variable and double-variable, and
		// every one returns GamaConstraint. So 5 <= x resolves to le(int, GamaVariable) while x <=
		// 5.5 resolves to le(GamaVariable, double).
		this._operator(S("="),
				Expressions.class.getMethod("eq", IScope.class, int.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.eq(s, Cast.asInt(s,o[0]), (GamaVariable) o[1])
				, F);
		// This < takes a double right operand, converted with Cast.asFloat; the int form
		// registered next uses Cast.asInt, and the operand's type decides which applies.
		this._operator(S("<"),
				Expressions.class.getMethod("lt", IScope.class, GamaVariable.class, double.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.lt(s, (GamaVariable) o[0], Cast.asFloat(s,o[1]))
				, F);
		this._operator(S("<"),
				Expressions.class.getMethod("lt", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.lt(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S("!="),
				Expressions.class.getMethod("neq", IScope.class, GamaVariable.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.neq(s, (GamaVariable) o[0], (GamaVariable) o[1])
				, F);
		// The arithmetic operators return GamaVariable, so they nest: in x * 2 + y,
		// times(GamaVariable, int) yields a GamaVariable that plus(GamaVariable, GamaVariable)
		// then takes, and comparing that result with = or < yields a GamaConstraint.
		this._operator(S("-"),
				Expressions.class.getMethod("minus", IScope.class, double.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.minus(s, Cast.asFloat(s,o[0]), (GamaVariable) o[1])
				, F);
		// + is registered for variable-variable, variable-int, int-variable, variable-double and
		// double-variable operands, so a constant may sit on either side.
		this._operator(S("+"),
				Expressions.class.getMethod("plus", IScope.class, GamaVariable.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.plus(s, (GamaVariable) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("*"),
				Expressions.class.getMethod("times", IScope.class, GamaVariable.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.times(s, (GamaVariable) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("!="),
				Expressions.class.getMethod("neq", IScope.class, GamaVariable.class, double.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.neq(s, (GamaVariable) o[0], Cast.asFloat(s,o[1]))
				, F);
		this._operator(S("<="),
				Expressions.class.getMethod("le", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.le(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		// > with a double on the left converts o[0], not o[1]; in the mirrored forms the Cast call
		// moves to whichever slot holds the constant.
		this._operator(S(">"),
				Expressions.class.getMethod("gt", IScope.class, double.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.gt(s, Cast.asFloat(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S("+"),
				Expressions.class.getMethod("plus", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.plus(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S("-"),
				Expressions.class.getMethod("minus", IScope.class, GamaVariable.class, double.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.minus(s, (GamaVariable) o[0], Cast.asFloat(s,o[1]))
				, F);
		this._operator(S("="),
				Expressions.class.getMethod("eq", IScope.class, GamaVariable.class, double.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.eq(s, (GamaVariable) o[0], Cast.asFloat(s,o[1]))
				, F);
		// / is registered with a constant on either side and with two variables, all returning
		// GamaVariable.
		this._operator(S("/"),
				Expressions.class.getMethod("divide", IScope.class, double.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.divide(s, Cast.asFloat(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S("-"),
				Expressions.class.getMethod("minus", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.minus(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S("!="),
				Expressions.class.getMethod("neq", IScope.class, double.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.neq(s, Cast.asFloat(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S("<="),
				Expressions.class.getMethod("le", IScope.class, double.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.le(s, Cast.asFloat(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S(">"),
				Expressions.class.getMethod("gt", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.gt(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S(">="),
				Expressions.class.getMethod("ge", IScope.class, int.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.ge(s, Cast.asInt(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S("="),
				Expressions.class.getMethod("eq", IScope.class, GamaVariable.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.eq(s, (GamaVariable) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S(">"),
				Expressions.class.getMethod("gt", IScope.class, int.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.gt(s, Cast.asInt(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S("<"),
				Expressions.class.getMethod("lt", IScope.class, double.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.lt(s, Cast.asFloat(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S(">="),
				Expressions.class.getMethod("ge", IScope.class, GamaVariable.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.ge(s, (GamaVariable) o[0], (GamaVariable) o[1])
				, F);
		// mod is registered only for variable-int, int-variable and variable-variable operands,
		// with no double form, so x mod 2.5 matches none of the entries here.
		this._operator(S("mod"),
				Expressions.class.getMethod("modulo", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.modulo(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S("<="),
				Expressions.class.getMethod("le", IScope.class, GamaVariable.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.le(s, (GamaVariable) o[0], (GamaVariable) o[1])
				, F);
		// ^ takes a variable base only: the exponent may be an int or a variable, and no form here
		// takes a constant base.
		this._operator(S("^"),
				Expressions.class.getMethod("power", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.power(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S("<="),
				Expressions.class.getMethod("le", IScope.class, GamaVariable.class, double.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.le(s, (GamaVariable) o[0], Cast.asFloat(s,o[1]))
				, F);
		this._operator(S("+"),
				Expressions.class.getMethod("plus", IScope.class, int.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.plus(s, Cast.asInt(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S("mod"),
				Expressions.class.getMethod("modulo", IScope.class, int.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.modulo(s, Cast.asInt(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S(">"),
				Expressions.class.getMethod("gt", IScope.class, GamaVariable.class, double.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.gt(s, (GamaVariable) o[0], Cast.asFloat(s,o[1]))
				, F);
		this._operator(S("!="),
				Expressions.class.getMethod("neq", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.neq(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S("!="),
				Expressions.class.getMethod("neq", IScope.class, int.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.neq(s, Cast.asInt(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S("*"),
				Expressions.class.getMethod("times", IScope.class, GamaVariable.class, double.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.times(s, (GamaVariable) o[0], Cast.asFloat(s,o[1]))
				, F);
		// Unary minus: the same symbol - as the binary forms, but with a single operand and
		// dispatched to negate rather than minus.
		this._operator(S("-"),
				Expressions.class.getMethod("negate", IScope.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.negate(s, (GamaVariable) o[0])
				, F);
		this._operator(S("<"),
				Expressions.class.getMethod("lt", IScope.class, GamaVariable.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.lt(s, (GamaVariable) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("/"),
				Expressions.class.getMethod("divide", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.divide(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S("*"),
				Expressions.class.getMethod("times", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.times(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S("/"),
				Expressions.class.getMethod("divide", IScope.class, GamaVariable.class, double.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.divide(s, (GamaVariable) o[0], Cast.asFloat(s,o[1]))
				, F);
		this._operator(S("<="),
				Expressions.class.getMethod("le", IScope.class, int.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.le(s, Cast.asInt(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S("="),
				Expressions.class.getMethod("eq", IScope.class, double.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.eq(s, Cast.asFloat(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S(">="),
				Expressions.class.getMethod("ge", IScope.class, double.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.ge(s, Cast.asFloat(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S("*"),
				Expressions.class.getMethod("times", IScope.class, int.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.times(s, Cast.asInt(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S(">="),
				Expressions.class.getMethod("ge", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.ge(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S("-"),
				Expressions.class.getMethod("minus", IScope.class, GamaVariable.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.minus(s, (GamaVariable) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("/"),
				Expressions.class.getMethod("divide", IScope.class, GamaVariable.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.divide(s, (GamaVariable) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("+"),
				Expressions.class.getMethod("plus", IScope.class, double.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.plus(s, Cast.asFloat(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S("-"),
				Expressions.class.getMethod("minus", IScope.class, int.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.minus(s, Cast.asInt(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S(">"),
				Expressions.class.getMethod("gt", IScope.class, GamaVariable.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.gt(s, (GamaVariable) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("^"),
				Expressions.class.getMethod("power", IScope.class, GamaVariable.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.power(s, (GamaVariable) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("mod"),
				Expressions.class.getMethod("modulo", IScope.class, GamaVariable.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.modulo(s, (GamaVariable) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("+"),
				Expressions.class.getMethod("plus", IScope.class, GamaVariable.class, double.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.plus(s, (GamaVariable) o[0], Cast.asFloat(s,o[1]))
				, F);
		this._operator(S("*"),
				Expressions.class.getMethod("times", IScope.class, double.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.times(s, Cast.asFloat(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S(">="),
				Expressions.class.getMethod("ge", IScope.class, GamaVariable.class, double.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.ge(s, (GamaVariable) o[0], Cast.asFloat(s,o[1]))
				, F);
		this._operator(S("="),
				Expressions.class.getMethod("eq", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.eq(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		// as_table takes a constraint and returns another GamaConstraint; it is registered with
		// the Expressions operators but is neither an arithmetic nor a comparison form.
		this._operator(S("as_table"),
				Expressions.class.getMethod("asTable", IScope.class, GamaConstraint.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.asTable(s, (GamaConstraint) o[0])
				, F);
		this._operator(S("/"),
				Expressions.class.getMethod("divide", IScope.class, int.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.divide(s, Cast.asInt(s,o[0]), (GamaVariable) o[1])
				, F);
		this._operator(S("<"),
				Expressions.class.getMethod("lt", IScope.class, int.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Expressions.lt(s, Cast.asInt(s,o[0]), (GamaVariable) o[1])
				, F);
		// maximises returns a boolean for a problem, while optimize below returns a GamaSolution;
		// these, read_mps and the objective operators all come from Models.
		this._operator(S("maximises"),
				Models.class.getMethod("maximises", IScope.class, GamaProblem.class),
				null, AI, boolean.class, F, -13, -13, -13, -13,
				(s, o) -> Models.maximises(s, (GamaProblem) o[0])
				, F);
		this._operator(S("optimize"),
				Models.class.getMethod("optimize", IScope.class, GamaProblem.class),
				null, AI, GamaSolution.class, F, -13, -13, -13, -13,
				(s, o) -> Models.optimize(s, (GamaProblem) o[0])
				, F);
		// read_mps has a one-string and a two-string form, both returning GamaProblem, so a
		// problem can come from Models.readMps instead of the problem operator.
		this._operator(S("read_mps"),
				Models.class.getMethod("readMps", IScope.class, String.class),
				null, AI, GamaProblem.class, F, -13, -13, -13, -13,
				(s, o) -> Models.readMps(s, (String) o[0])
				, F);
		this._operator(S("read_mps"),
				Models.class.getMethod("readMps", IScope.class, String.class, String.class),
				null, AI, GamaProblem.class, F, -13, -13, -13, -13,
				(s, o) -> Models.readMps(s, (String) o[0], (String) o[1])
				, F);
		// objective_value takes only the solution, while real_value_of takes the solution and the
		// variable to read; objective_of takes a problem and is declared to return String.class.
		this._operator(S("objective_value"),
				Models.class.getMethod("objectiveValue", IScope.class, GamaSolution.class),
				null, AI, D, F, -13, -13, -13, -13,
				(s, o) -> Models.objectiveValue(s, (GamaSolution) o[0])
				, F);
		this._operator(S("real_value_of"),
				Models.class.getMethod("realValueOf", IScope.class, GamaSolution.class, GamaVariable.class),
				null, AI, D, F, -13, -13, -13, -13,
				(s, o) -> Models.realValueOf(s, (GamaSolution) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("objective_of"),
				Models.class.getMethod("objectiveOf", IScope.class, GamaProblem.class),
				null, AI, String.class, F, -13, -13, -13, -13,
				(s, o) -> Models.objectiveOf(s, (GamaProblem) o[0])
				, F);
		// Hands over to the second batch; initialize calls only initializeOperator, so without
		// this call none of the Reals, Searches, Strategies or Variables operators would be
		// registered.
		initializeOperator2();
	}

	/**
	 * Second operator batch, reached only through initializeOperator; it registers the operators
	 * backed by Reals, Searches, Strategies and Variables, with the same reflective lookups and
	 * the same exceptions propagating to the caller.
	 */
	public void initializeOperator2() throws SecurityException, NoSuchMethodException {

		// set_precision returns GamaProblem, as do the Strategies operators, so the results nest
		// by type: with_best_bound(set_precision(p, 0.001)) matches both signatures.
		this._operator(S("set_precision"),
				Reals.class.getMethod("setPrecision", IScope.class, GamaProblem.class, double.class),
				null, AI, GamaProblem.class, F, -13, -13, -13, -13,
				(s, o) -> Reals.setPrecision(s, (GamaProblem) o[0], Cast.asFloat(s,o[1]))
				, F);
		// real_view takes a variable and a double converted with Cast.asFloat, and returns a
		// GamaVariable usable with the Expressions operators.
		this._operator(S("real_view"),
				Reals.class.getMethod("realView", IScope.class, GamaVariable.class, double.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Reals.realView(s, (GamaVariable) o[0], Cast.asFloat(s,o[1]))
				, F);
		// real_scalar mirrors scalar but only with a double or a GamaVariable right-hand side;
		// there is no int form, so an int operand must be converted to match the double one.
		this._operator(S("real_scalar"),
				Reals.class.getMethod("realScalar", IScope.class, IList.class, IList.class, String.class, double.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Reals.realScalar(s, (IList) o[0], (IList) o[1], (String) o[2], Cast.asFloat(s,o[3]))
				, F);
		this._operator(S("real_scalar"),
				Reals.class.getMethod("realScalar", IScope.class, IList.class, IList.class, String.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Reals.realScalar(s, (IList) o[0], (IList) o[1], (String) o[2], (GamaVariable) o[3])
				, F);
		this._operator(S("real_element"),
				Reals.class.getMethod("realElement", IScope.class, GamaVariable.class, IList.class, GamaVariable.class),
				null, AI, GamaConstraint.class, F, -13, -13, -13, -13,
				(s, o) -> Reals.realElement(s, (GamaVariable) o[0], (IList) o[1], (GamaVariable) o[2])
				, F);
		// minimize and maximize each have a two-operand form (problem, variable) and a
		// three-operand form with an extra double converted by Cast.asFloat; all four are declared
		// to return GamaSolution.
		this._operator(S("minimize"),
				Searches.class.getMethod("minimize", IScope.class, GamaProblem.class, GamaVariable.class),
				null, AI, GamaSolution.class, F, -13, -13, -13, -13,
				(s, o) -> Searches.minimize(s, (GamaProblem) o[0], (GamaVariable) o[1])
				, F);
		// search has this form with a double second operand and a problem-only form further down;
		// both return GamaSolution.
		this._operator(S("search"),
				Searches.class.getMethod("search", IScope.class, GamaProblem.class, double.class),
				null, AI, GamaSolution.class, F, -13, -13, -13, -13,
				(s, o) -> Searches.search(s, (GamaProblem) o[0], Cast.asFloat(s,o[1]))
				, F);
		// reset takes the problem and returns GamaProblem, so it can be nested inside the other
		// problem-returning operators.
		this._operator(S("reset"),
				Searches.class.getMethod("reset", IScope.class, GamaProblem.class),
				null, AI, GamaProblem.class, F, -13, -13, -13, -13,
				(s, o) -> Searches.reset(s, (GamaProblem) o[0])
				, F);
		this._operator(S("maximize"),
				Searches.class.getMethod("maximize", IScope.class, GamaProblem.class, GamaVariable.class),
				null, AI, GamaSolution.class, F, -13, -13, -13, -13,
				(s, o) -> Searches.maximize(s, (GamaProblem) o[0], (GamaVariable) o[1])
				, F);
		// hint_from is declared to return int.class rather than the problem, so unlike clear_hints
		// it does not yield a problem to pass on to the next operator.
		this._operator(S("hint_from"),
				Searches.class.getMethod("hintFrom", IScope.class, GamaProblem.class, GamaSolution.class),
				null, AI, int.class, F, -13, -13, -13, -13,
				(s, o) -> Searches.hintFrom(s, (GamaProblem) o[0], (GamaSolution) o[1])
				, F);
		this._operator(S("clear_hints"),
				Searches.class.getMethod("clearHints", IScope.class, GamaProblem.class),
				null, AI, GamaProblem.class, F, -13, -13, -13, -13,
				(s, o) -> Searches.clearHints(s, (GamaProblem) o[0])
				, F);
		this._operator(S("search"),
				Searches.class.getMethod("search", IScope.class, GamaProblem.class),
				null, AI, GamaSolution.class, F, -13, -13, -13, -13,
				(s, o) -> Searches.search(s, (GamaProblem) o[0])
				, F);
		// add_hint takes a variable and an int and returns a GamaVariable, not the problem.
		this._operator(S("add_hint"),
				Searches.class.getMethod("addHint", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Searches.addHint(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		// all_solutions returns IList; this form converts its second operand with Cast.asInt, and
		// a problem-only form is registered further down.
		this._operator(S("all_solutions"),
				Searches.class.getMethod("allSolutions", IScope.class, GamaProblem.class, int.class),
				null, AI, IList.class, F, -13, 776004, -13, -13,
				(s, o) -> Searches.allSolutions(s, (GamaProblem) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S("maximize"),
				Searches.class.getMethod("maximize", IScope.class, GamaProblem.class, GamaVariable.class, double.class),
				null, AI, GamaSolution.class, F, -13, -13, -13, -13,
				(s, o) -> Searches.maximize(s, (GamaProblem) o[0], (GamaVariable) o[1], Cast.asFloat(s,o[2]))
				, F);
		this._operator(S("all_solutions"),
				Searches.class.getMethod("allSolutions", IScope.class, GamaProblem.class),
				null, AI, IList.class, F, -13, 776004, -13, -13,
				(s, o) -> Searches.allSolutions(s, (GamaProblem) o[0])
				, F);
		this._operator(S("minimize"),
				Searches.class.getMethod("minimize", IScope.class, GamaProblem.class, GamaVariable.class, double.class),
				null, AI, GamaSolution.class, F, -13, -13, -13, -13,
				(s, o) -> Searches.minimize(s, (GamaProblem) o[0], (GamaVariable) o[1], Cast.asFloat(s,o[2]))
				, F);
		// Every Strategies operator except problem takes the GamaProblem as its first operand and
		// returns GamaProblem.
		this._operator(S("with_conflict_ordering"),
				Strategies.class.getMethod("withConflictOrdering", IScope.class, GamaProblem.class),
				null, AI, GamaProblem.class, F, -13, -13, -13, -13,
				(s, o) -> Strategies.withConflictOrdering(s, (GamaProblem) o[0])
				, F);
		// use_strategy has this form with a list as third operand and a form further down with
		// only the problem and a string.
		this._operator(S("use_strategy"),
				Strategies.class.getMethod("useStrategy", IScope.class, GamaProblem.class, String.class, IList.class),
				null, AI, GamaProblem.class, F, -13, -13, -13, -13,
				(s, o) -> Strategies.useStrategy(s, (GamaProblem) o[0], (String) o[1], (IList) o[2])
				, F);
		this._operator(S("with_last_conflict"),
				Strategies.class.getMethod("withLastConflict", IScope.class, GamaProblem.class),
				null, AI, GamaProblem.class, F, -13, -13, -13, -13,
				(s, o) -> Strategies.withLastConflict(s, (GamaProblem) o[0])
				, F);
		this._operator(S("with_best_bound"),
				Strategies.class.getMethod("withBestBound", IScope.class, GamaProblem.class),
				null, AI, GamaProblem.class, F, -13, -13, -13, -13,
				(s, o) -> Strategies.withBestBound(s, (GamaProblem) o[0])
				, F);
		this._operator(S("use_strategy"),
				Strategies.class.getMethod("useStrategy", IScope.class, GamaProblem.class, String.class),
				null, AI, GamaProblem.class, F, -13, -13, -13, -13,
				(s, o) -> Strategies.useStrategy(s, (GamaProblem) o[0], (String) o[1])
				, F);
		// use_restarts takes a problem, a string and an int, the int converted with Cast.asInt.
		this._operator(S("use_restarts"),
				Strategies.class.getMethod("useRestarts", IScope.class, GamaProblem.class, String.class, int.class),
				null, AI, GamaProblem.class, F, -13, -13, -13, -13,
				(s, o) -> Strategies.useRestarts(s, (GamaProblem) o[0], (String) o[1], Cast.asInt(s,o[2]))
				, F);
		this._operator(S("record_nogoods"),
				Strategies.class.getMethod("recordNogoods", IScope.class, GamaProblem.class),
				null, AI, GamaProblem.class, F, -13, -13, -13, -13,
				(s, o) -> Strategies.recordNogoods(s, (GamaProblem) o[0])
				, F);
		// The GAML operator named problem maps to problemWithBackend and takes two strings; it
		// shares its name with the problem type registered in initializeType.
		this._operator(S("problem"),
				Strategies.class.getMethod("problemWithBackend", IScope.class, String.class, String.class),
				null, AI, GamaProblem.class, F, -13, -13, -13, -13,
				(s, o) -> Strategies.problemWithBackend(s, (String) o[0], (String) o[1])
				, F);
		// real_var takes a problem, a name string and two doubles, both converted with
		// Cast.asFloat.
		this._operator(S("real_var"),
				Variables.class.getMethod("realVar", IScope.class, GamaProblem.class, String.class, double.class, double.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.realVar(s, (GamaProblem) o[0], (String) o[1], Cast.asFloat(s,o[2]), Cast.asFloat(s,o[3]))
				, F);
		// values_of takes a solution and a list and returns IList, whereas value_of further down
		// returns a single result for one variable.
		this._operator(S("values_of"),
				Variables.class.getMethod("valuesOf", IScope.class, GamaSolution.class, IList.class),
				null, AI, IList.class, F, -13, 1, -13, -13,
				(s, o) -> Variables.valuesOf(s, (GamaSolution) o[0], (IList) o[1])
				, F);
		// set_var takes a problem, a name and two lists, casting each list to IList without
		// inspecting it.
		this._operator(S("set_var"),
				Variables.class.getMethod("setVar", IScope.class, GamaProblem.class, String.class, IList.class, IList.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.setVar(s, (GamaProblem) o[0], (String) o[1], (IList) o[2], (IList) o[3])
				, F);
		this._operator(S("neg_var"),
				Variables.class.getMethod("negVar", IScope.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.negVar(s, (GamaVariable) o[0])
				, F);
		// min_var, max_var, arg_max_var, arg_min_var and sum_var each take one list and return a
		// GamaVariable that the arithmetic and comparison operators can use.
		this._operator(S("min_var"),
				Variables.class.getMethod("minVar", IScope.class, IList.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.minVar(s, (IList) o[0])
				, F);
		this._operator(S("max_var"),
				Variables.class.getMethod("maxVar", IScope.class, IList.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.maxVar(s, (IList) o[0])
				, F);
		this._operator(S("arg_max_var"),
				Variables.class.getMethod("argMaxVar", IScope.class, IList.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.argMaxVar(s, (IList) o[0])
				, F);
		// element_var has this form with a list and a variable, and a form further down with a
		// matrix, an int and a variable.
		this._operator(S("element_var"),
				Variables.class.getMethod("elementVar", IScope.class, IList.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.elementVar(s, (IList) o[0], (GamaVariable) o[1])
				, F);
		// int_var is registered twice: intVarIn takes a list, intVar takes two bounds. The bounds
		// go through Cast.asFloat, so int_var(p, "x", 0, 10) hands 0.0 and 10.0 to intVar's double
		// parameters, while a list in the third slot selects intVarIn instead.
		this._operator(S("int_var"),
				Variables.class.getMethod("intVarIn", IScope.class, GamaProblem.class, String.class, IList.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.intVarIn(s, (GamaProblem) o[0], (String) o[1], (IList) o[2])
				, F);
		// int_vars takes a count converted with Cast.asInt before the two bounds, so int_vars(p,
		// "q", 8, 1, 8) passes 8 as int and 1.0 and 8.0 as doubles; it returns IList.
		this._operator(S("int_vars"),
				Variables.class.getMethod("intVars", IScope.class, GamaProblem.class, String.class, int.class, double.class, double.class),
				null, AI, IList.class, F, -13, 776002, -13, -13,
				(s, o) -> Variables.intVars(s, (GamaProblem) o[0], (String) o[1], Cast.asInt(s,o[2]), Cast.asFloat(s,o[3]), Cast.asFloat(s,o[4]))
				, F);
		// offset_var, mod_var and scale_var each take a variable and an int converted with
		// Cast.asInt, and return a GamaVariable.
		this._operator(S("offset_var"),
				Variables.class.getMethod("offsetVar", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.offsetVar(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S("arg_min_var"),
				Variables.class.getMethod("argMinVar", IScope.class, IList.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.argMinVar(s, (IList) o[0])
				, F);
		this._operator(S("int_var"),
				Variables.class.getMethod("intVar", IScope.class, GamaProblem.class, String.class, double.class, double.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.intVar(s, (GamaProblem) o[0], (String) o[1], Cast.asFloat(s,o[2]), Cast.asFloat(s,o[3]))
				, F);
		this._operator(S("abs_var"),
				Variables.class.getMethod("absVar", IScope.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.absVar(s, (GamaVariable) o[0])
				, F);
		// set_value_of takes a solution and a variable and is declared to return IList, not a
		// single result like value_of.
		this._operator(S("set_value_of"),
				Variables.class.getMethod("setValueOf", IScope.class, GamaSolution.class, GamaVariable.class),
				null, AI, IList.class, F, -13, 1, -13, -13,
				(s, o) -> Variables.setValueOf(s, (GamaSolution) o[0], (GamaVariable) o[1])
				, F);
		this._operator(S("sum_var"),
				Variables.class.getMethod("sumVar", IScope.class, IList.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.sumVar(s, (IList) o[0])
				, F);
		// bool_var takes a problem and a name; bool_vars below adds an int count and returns IList
		// instead of one variable.
		this._operator(S("bool_var"),
				Variables.class.getMethod("boolVar", IScope.class, GamaProblem.class, String.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.boolVar(s, (GamaProblem) o[0], (String) o[1])
				, F);
		this._operator(S("bool_vars"),
				Variables.class.getMethod("boolVars", IScope.class, GamaProblem.class, String.class, int.class),
				null, AI, IList.class, F, -13, 776002, -13, -13,
				(s, o) -> Variables.boolVars(s, (GamaProblem) o[0], (String) o[1], Cast.asInt(s,o[2]))
				, F);
		this._operator(S("mod_var"),
				Variables.class.getMethod("modVar", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.modVar(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		this._operator(S("scale_var"),
				Variables.class.getMethod("scaleVar", IScope.class, GamaVariable.class, int.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.scaleVar(s, (GamaVariable) o[0], Cast.asInt(s,o[1]))
				, F);
		// value_of takes the solution first and the variable second, the same order as
		// set_value_of and real_value_of.
		this._operator(S("value_of"),
				Variables.class.getMethod("valueOf", IScope.class, GamaSolution.class, GamaVariable.class),
				null, AI, I, F, -13, -13, -13, -13,
				(s, o) -> Variables.valueOf(s, (GamaSolution) o[0], (GamaVariable) o[1])
				, F);
		// variable_named takes a problem and a name string and returns a GamaVariable.
		this._operator(S("variable_named"),
				Variables.class.getMethod("variableNamed", IScope.class, GamaProblem.class, String.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.variableNamed(s, (GamaProblem) o[0], (String) o[1])
				, F);
		// The matrix form of element_var: o[0] is cast to IMatrix, o[1] converted with Cast.asInt
		// and o[2] cast to GamaVariable.
		this._operator(S("element_var"),
				Variables.class.getMethod("elementVar", IScope.class, IMatrix.class, int.class, GamaVariable.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.elementVar(s, (IMatrix) o[0], Cast.asInt(s,o[1]), (GamaVariable) o[2])
				, F);
		// count_var takes a list and an int and is the last registration; anything added after it
		// still runs only when initializeOperator reaches its closing call.
		this._operator(S("count_var"),
				Variables.class.getMethod("countVar", IScope.class, IList.class, int.class),
				null, AI, GamaVariable.class, F, -13, -13, -13, -13,
				(s, o) -> Variables.countVar(s, (IList) o[0], Cast.asInt(s,o[1]))
				, F);
	}

}
