// Stand-in for the maker's base framework (com.melnelor.bdf): only the members this project calls.
package com.melnelor.bdf.springboot.domain.springdata;

import java.util.List;

public interface GenericDmn<E, ID> {
	/** The entity's name, e.g. UserEntity. */
	String getEntityName();

	long count();

	/** All ids, in ascending order. */
	List<ID> listAllIds();

	/** The entities whose id lies between both bounds, bounds included, in ascending id order. */
	List<E> listByIdRange(ID minId, ID maxId);
}
