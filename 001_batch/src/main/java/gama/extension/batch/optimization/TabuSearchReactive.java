/*
 * Adapts the tabu list length: revisiting a solution after a cycle of allowed length grows it up
 * to a maximum, and a long enough run of moves with no such cycle shrinks it down to a minimum.
 */
package gama.extension.batch.optimization;

import java.util.*;
import gama.gaml.descriptions.IDescription;

/** Reactive tabu search: a cycle grows the tabu list, moves without one shrink it. */
public class TabuSearchReactive extends TabuSearch {

	private int movesWithoutCycle;

	public TabuSearchReactive(IDescription desc) {
		super(desc);
		tabuListSize = (int) number("tabu_list_size_init", 5);
	}

	@Override
	protected void react(List<Map<String, Object>> visited, Map<String, Object> next) {
		// ago counts moves since the earlier visit: 8 visited solutions with next last at index 5
		// give 3.
		int last = visited.lastIndexOf(next), ago = visited.size() - last;
		if (last >= 0 && ago >= number("cycle_size_min", 2) && ago <= number("cycle_size_max", 20)) {
			tabuListSize = (int) Math.min(tabuListSize + 1, number("tabu_list_size_max", 10));
			movesWithoutCycle = 0;
		} else if (++movesWithoutCycle >= number("nb_tests_wthout_col_max", 20)) {
			tabuListSize = (int) Math.max(tabuListSize - 1, number("tabu_list_size_min", 2));
			movesWithoutCycle = 0;
		}
	}
}
