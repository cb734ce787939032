/*
 * Walks from a random start to the best neighbour not among the last tabuListSize visited
 * solutions, even if worse, for up to iter_max moves, stopping when no such neighbour remains;
 * react lets a subclass adjust before each move is recorded.
 */
package gama.extension.batch.optimization;

import java.util.*;
import gama.gaml.descriptions.IDescription;

/** Tabu search: moves to the best neighbour not among the last solutions, even if worse. */
public class TabuSearch extends Optimization {

	protected int tabuListSize;

	public TabuSearch(IDescription desc) {
		super(desc);
		tabuListSize = (int) number("tabu_list_size", 5);
	}

	@Override
	protected void search() {
		var visited = new ArrayList<>(List.of(init()));
		// Scores the start so it can be the reported best.
		fitness(visited.get(0));
		for (int i = 0; i < number("iter_max", 100); i++) {
			var tabu = visited.subList(Math.max(0, visited.size() - tabuListSize), visited.size());
			var next = best(neighbours(visited.get(visited.size() - 1)).stream().filter(s -> !tabu.contains(s)).toList());
			if (next == null) return;
			react(visited, next);
			visited.add(next);
		}
	}

	protected void react(List<Map<String, Object>> visited, Map<String, Object> next) {}
}
