// Stand-in for the maker's base framework (com.melnelor.bdf): GenericDmn on JPA, for entities whose
// id attribute is named id.
package com.melnelor.bdf.springboot.domain.springdata;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public abstract class GenericJpaDmn<E, ID> implements GenericDmn<E, ID> {
	@PersistenceContext
	protected EntityManager em;

	private final Class<E> entityClass;

	protected GenericJpaDmn(Class<E> entityClass) {
		this.entityClass = entityClass;
	}

	@Override
	public String getEntityName() {
		return entityClass.getSimpleName();
	}

	@Override
	public long count() {
		return em.createQuery("select count(e) from " + getEntityName() + " e", Long.class).getSingleResult();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ID> listAllIds() {
		return em.createQuery("select e.id from " + getEntityName() + " e order by e.id").getResultList();
	}

	@Override
	public List<E> listByIdRange(ID minId, ID maxId) {
		return em.createQuery("select e from " + getEntityName() + " e where e.id between :minId and :maxId order by e.id", entityClass)
				.setParameter("minId", minId).setParameter("maxId", maxId).getResultList();
	}
}
