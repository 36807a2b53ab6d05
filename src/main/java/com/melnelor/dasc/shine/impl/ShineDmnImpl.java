/*
 * JPA access to stored record copies. A copy is looked up or deleted by the pair of record type
 * and guid, or looked up by guid alone, and is saved by merge. Lookups return the first matching
 * row, or null when nothing matches.
 */
package com.melnelor.dasc.shine.impl;

import com.melnelor.bdf.springboot.domain.springdata.GenericJpaDmn;
import com.melnelor.dasc.shine.api.Shine;
import com.melnelor.dasc.shine.api.ShineDmn;
import com.melnelor.dasc.shine.impl.jpa.ShineEntity;

import org.springframework.stereotype.Component;

@Component
public class ShineDmnImpl extends GenericJpaDmn<ShineEntity, Integer> implements ShineDmn {
	public ShineDmnImpl() {
		super(ShineEntity.class);
	}

	@Override
	public Shine getBySubject(String subjectType, String subjectIdentity) {
		return em.createQuery("select s from ShineEntity s where s.type = :type and s.guid = :guid", ShineEntity.class)
				.setParameter("type", subjectType).setParameter("guid", subjectIdentity).getResultStream().findFirst().orElse(null);
	}

	@Override
	public Shine getByGuid(String guid) {
		return em.createQuery("select s from ShineEntity s where s.guid = :guid", ShineEntity.class)
				.setParameter("guid", guid).getResultStream().findFirst().orElse(null);
	}

	@Override
	public Shine save(Shine shine) {
		// merge inserts a shine that has no id and updates the row otherwise; callers should use
		// the returned managed copy, not the argument.
		return em.merge(shine);
	}

	@Override
	public void deleteByTypeAndIdentity(String subjectType, String subjectIdentity) {
		// Bulk delete of every matching row; it skips the persistence context, so copies already
		// loaded there aren't updated.
		em.createQuery("delete from ShineEntity s where s.type = :type and s.guid = :guid")
				.setParameter("type", subjectType).setParameter("guid", subjectIdentity).executeUpdate();
	}
}
