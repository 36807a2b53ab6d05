/*
 * Declares the data access for stored baselines: each holds a subject type, its identity, a digest
 * and the original JSON, looked up by subject or guid.
 */
package com.melnelor.dasc.shine.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.shine.impl.jpa.ShineEntity;

public interface ShineDmn extends GenericDmn<ShineEntity, Integer> {
	Shine getBySubject(String subjectType, String subjectIdentity);

	Shine getByGuid(String guid);

	Shine save(Shine shine);

	void deleteByTypeAndIdentity(String subjectType, String subjectIdentity);
}
