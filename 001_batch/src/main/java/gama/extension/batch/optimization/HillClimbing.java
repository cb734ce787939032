package gama.extension.batch.optimization;

import gama.gaml.descriptions.IDescription;

/** Hill climbing: moves to the best neighbour while it improves. */
public class HillClimbing extends Optimization {

	public HillClimbing(IDescription desc) { super(desc); }

	@Override
	protected void search() {
		var solution = init();
		for (int i = 0; i < number("iter_max", 100); i++) {
			var next = best(neighbours(solution));
			if (next == null || fitness(next) <= fitness(solution)) return;
			solution = next;
		}
	}
}
