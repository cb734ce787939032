// Stand-in of the host: the description of a statement of a model.
package gama.gaml.descriptions;

import java.util.*;

/** A keyword, its facets (values already evaluated) and its children. */
public interface IDescription {

	String getKeyword();

	Map<String, Object> getFacets();

	List<IDescription> getChildren();

	static IDescription create(String keyword, Map<String, Object> facets, IDescription... children) {
		record Description(String getKeyword, Map<String, Object> getFacets, List<IDescription> getChildren)
				implements IDescription {}
		return new Description(keyword, facets, List.of(children));
	}
}
