package gaml.additions.batch;

import gama.api.additions.AbstractGamlAdditions;
import gama.extension.batch.BatchAgent;
import gama.extension.batch.exploration.BetaExploration;
import gama.extension.batch.exploration.Exploration;
import gama.extension.batch.exploration.MorrisExploration;
import gama.extension.batch.exploration.SobolExploration;
import gama.extension.batch.exploration.StochanalysisExploration;
import gama.extension.batch.optimization.GeneticAlgorithm;
import gama.extension.batch.optimization.HillClimbing;
import gama.extension.batch.optimization.SimulatedAnnealing;
import gama.extension.batch.optimization.Swarm;
import gama.extension.batch.optimization.TabuSearch;
import gama.extension.batch.optimization.TabuSearchReactive;

/**
 * Holds no fields of its own; every registration is a call to a helper inherited from
 * AbstractGamlAdditions, so this class only has to be invoked through initialize.
 */
public class GamlAdditions extends AbstractGamlAdditions {

	/**
	 * Declares the reflection exceptions of the overridden signature, although neither helper
	 * called here declares any; symbols are registered first and the experiment second, and both
	 * calls run on every initialization.
	 */
	@Override
	public void initialize() throws SecurityException, NoSuchMethodException {
		initializeSymbol();
		initializeExperiment();
	}

	/**
	 * Registers five exploration keywords (betad, exploration, morris, sobol, stochanalyse) and
	 * then six optimizer keywords. Each has its facets wrapped in P, the string "name" passed
	 * after that list, and a constructor reference as the last argument. In every block "name" is
	 * the first facet and the only one with the flag pattern F, T in the sixth and seventh
	 * positions. To add a facet, append a _facet call inside the matching P list. The exploration
	 * keyword alone carries "from", "with", "factorial", "iterations", "outer_iter" and
	 * "inner_iter".
	 */
	public void initializeSymbol() {

		//////////
		// Beta //
		//////////
		_symbol(S("betad"), BetaExploration.class, 9, F, F, F, F, T, F, F, F, AS, I(13),
				P(_facet("name", I(-201), 0, 0, AS, F, T, F, F, AS, AS, AS),
				_facet("sampling", I(-201), 0, 0, AS, F, F, F, F, AS, AS, AS),
				_facet("outputs", I(5), 0, 0, AS, F, F, F, F, AS, AS, AS),
				_facet("results", I(4), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("sample", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("bootstrap", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("report", I(4), 0, 0, AS, F, F, F, F, AS, AS, AS)), "name", BetaExploration::new);

		//////////////////
		// Exploration ///
		//////////////////

		_symbol(S("exploration"), Exploration.class, 9, F, F, F, F, T, F, F, F, AS, I(13),
				P(_facet("name", I(-201), 0, 0, AS, F, T, F, F, AS, AS, AS),
				_facet("sampling", I(4), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("from", I(4), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("with", I(5), 10, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("outputs", I(5), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("results", I(4), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("sample", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("factorial", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("levels", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("iterations", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("outer_iter", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("inner_iter", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS)), "name", Exploration::new);

		//////////
		// Morris//
		//////////
		_symbol(S("morris"), MorrisExploration.class, 9, F, F, F, F, T, F, F, F, AS, I(13),
				P(_facet("name", I(-201), 0, 0, AS, F, T, F, F, AS, AS, AS),
				_facet("levels", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("outputs", I(5), 0, 0, AS, F, F, F, F, AS, AS, AS),
				_facet("results", I(4), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("sample", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("report", I(4), 0, 0, AS, F, F, F, F, AS, AS, AS),
				_facet("csv", I(4), 0, 0, AS, T, F, F, F, AS, AS, AS)), "name", MorrisExploration::new);

	
		//////////
		// Sobol//
		//////////
		_symbol(S("sobol"), SobolExploration.class, 9, F, F, F, F, T, F, F, F, AS, I(13),
				P(_facet("name", I(-201), 0, 0, AS, F, T, F, F, AS, AS, AS),
				_facet("sample", I(-201), 0, 0, AS, F, F, F, F, AS, AS, AS),
				_facet("outputs", I(5), 0, 0, AS, F, F, F, F, AS, AS, AS),
				_facet("results", I(4), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("report", I(4), 0, 0, AS, F, F, F, F, AS, AS, AS),
				_facet("path", I(4), 0, 0, AS, T, F, F, F, AS, AS, AS)), "name", SobolExploration::new);
	
		////////////////////
		// stochanalyse ///
		////////////////////
		_symbol(S("stochanalyse"), StochanalysisExploration.class, 9, F, F, F, F, T, F, F, F, AS, I(13),
				P(_facet("name", I(-201), 0, 0, AS, F, T, F, F, AS, AS, AS),
				_facet("sampling", I(-201), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("outputs", I(5), 0, 0, AS, F, F, F, F, AS, AS, AS),
				_facet("results", I(4), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("sample", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("report", I(4), 0, 0, AS, F, F, F, F, AS, AS, AS)), "name", StochanalysisExploration::new);

		/////////////////////
		// GeneticAlgorithm//
		/////////////////////
		_symbol(S("genetic"), GeneticAlgorithm.class, 9, F, F, F, F, T, F, F, F, AS, I(13),
				P(_facet("name", I(-201), 0, 0, AS, F, T, F, F, AS, AS, AS),
				_facet("pop_dim", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("crossover_prob", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("mutation_prob", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("nb_prelim_gen", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("max_gen", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("improve_sol", I(3), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("stochastic_sel", I(3), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("maximize", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("minimize", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("aggregation", I(-200), 0, 0, S("min", "max", "avr"), T, F, F, F, AS, AS, AS)), "name",
				GeneticAlgorithm::new);
		// Repeats the three strings listed on the genetic block's aggregation facet, min, max and
		// avr, as constants. If that facet's accepted list changes, this call has to change with
		// it or the two will disagree.
		_constants(S("min", "max", "avr"));

		/////////////////
		// HillClimbing//
		/////////////////
		_symbol(S("hill_climbing"), HillClimbing.class, 9, F, F, F, F, T, F, F, F, AS, I(13),
				P(_facet("name", I(-201), 0, 0, AS, F, T, F, F, AS, AS, AS),
				_facet("iter_max", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("init_solution", I(10), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("maximize", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("minimize", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("aggregation", I(-200), 0, 0, S("min", "max", "avr"), T, F, F, F, AS, AS, AS)), "name",
				HillClimbing::new);
		// Same three strings as the aggregation facet of hill_climbing, which shares maximize,
		// minimize and aggregation with the other optimizers and adds iter_max and init_solution.
		_constants(S("min", "max", "avr"));

		////////////////////////
		// SimulatedAnnealing///
		////////////////////////
		_symbol(S("annealing"), SimulatedAnnealing.class, 9, F, F, F, F, T, F, F, F, AS, I(13),
				P(_facet("name", I(-201), 0, 0, AS, F, T, F, F, AS, AS, AS),
				_facet("temp_end", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("init_solution", I(10), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("temp_decrease", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("temp_init", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("nb_iter_cst_temp", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("maximize", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("minimize", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("aggregation", I(-200), 0, 0, S("min", "max"), T, F, F, F, AS, AS, AS)), "name",
				SimulatedAnnealing::new);
		// Only min and max are passed here, matching the annealing aggregation facet. Annealing is
		// the one optimizer whose aggregation list leaves out avr, so copying the three-string
		// form from a neighbouring block would make the constants wider than the facet.
		_constants(S("min", "max"));

		///////////////////////////////
		// ParticleSwarmOptimisation //
		///////////////////////////////
		_symbol(S("pso"), Swarm.class, 9, F, F, F, F, T, F, F, F, AS, I(13),
				P(_facet("name", I(-201), 0, 0, AS, F, T, F, F, AS, AS, AS),
				_facet("iter_max", I(1), 0, 0, AS, F, F, F, F, AS, AS, AS),
				_facet("num_particles", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("weight_inertia", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("weight_cognitive", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("weight_social", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("maximize", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("minimize", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("aggregation", I(-200), 0, 0, S("min", "max", "avr"), T, F, F, F, AS, AS, AS)), "name",
				Swarm::new);
		// Same three strings as the pso aggregation facet. This block differs from the others in
		// having no init_solution facet and instead takes num_particles and three weight facets.
		_constants(S("min", "max", "avr"));

		/////////////////
		// TabuSearch ///
		/////////////////
		_symbol(S("tabu"), TabuSearch.class, 9, F, F, F, F, T, F, F, F, AS, I(13),
				P(_facet("name", I(-201), 0, 0, AS, F, T, F, F, AS, AS, AS),
				_facet("iter_max", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("init_solution", I(10), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("tabu_list_size", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("maximize", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("minimize", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("aggregation", I(-200), 0, 0, S("min", "max", "avr"), T, F, F, F, AS, AS, AS)), "name",
				TabuSearch::new);
		// Same three strings as the tabu aggregation facet; tabu takes a single tabu_list_size
		// facet where reactive_tabu below splits the size into init, max and min facets.
		_constants(S("min", "max", "avr"));

		///////////////////////
		// TabuSearchReactive//
		///////////////////////
		_symbol(S("reactive_tabu"), TabuSearchReactive.class, 9, F, F, F, F, T, F, F, F, AS, I(13),
				P(_facet("name", I(-201), 0, 0, AS, F, T, F, F, AS, AS, AS),
				_facet("iter_max", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("init_solution", I(10), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("tabu_list_size_init", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("tabu_list_size_max", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("tabu_list_size_min", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("nb_tests_wthout_col_max", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("cycle_size_max", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("cycle_size_min", I(1), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("maximize", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("minimize", I(2), 0, 0, AS, T, F, F, F, AS, AS, AS),
				_facet("aggregation", I(-200), 0, 0, S("min", "max", "avr"), T, F, F, F, AS, AS, AS)), "name",
				TabuSearchReactive::new);
		// Closes the last optimizer block, reactive_tabu, with the same three strings as its
		// aggregation facet. It has the longest facet list of the optimizers, adding
		// cycle_size_max, cycle_size_min and nb_tests_wthout_col_max to the three tabu list size
		// facets.
		_constants(S("min", "max", "avr"));

	}

	/**
	 * Registers exactly one experiment type and is called only after every statement keyword above
	 * has been declared.
	 */
	public void initializeExperiment() {
		// Binds the "batch" experiment keyword to BatchAgent, passing both the constructor
		// reference that builds the agent and the class object itself, so any replacement agent
		// class must supply both in the same call.
		_experiment("batch", BatchAgent::new, BatchAgent.class);
	}

}
