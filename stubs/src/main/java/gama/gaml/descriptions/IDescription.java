// Stand-in of the host: a statement of a model, its facets (their values) and children.
package gama.gaml.descriptions;

import java.util.*;

public record IDescription(String getKeyword, Map<String, Object> getFacets, List<IDescription> getChildren) {

	public static IDescription create(String keyword, Map<String, Object> facets, IDescription... children) {
		return new IDescription(keyword, facets, List.of(children));
	}
}
