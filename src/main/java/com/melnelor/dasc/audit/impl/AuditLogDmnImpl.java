/*
 * Spring bean that stores each audit record as a new row through the JPA entity manager.
 */
package com.melnelor.dasc.audit.impl;

import com.melnelor.bdf.springboot.domain.springdata.GenericJpaDmn;
import com.melnelor.dasc.audit.api.AuditLogDmn;
import com.melnelor.dasc.audit.impl.jpa.AuditLogEntity;
import com.melnelor.dcc.security.api.audit.AuditLog;

import org.springframework.stereotype.Component;

@Component
public class AuditLogDmnImpl extends GenericJpaDmn<AuditLogEntity, Integer> implements AuditLogDmn {
	public AuditLogDmnImpl() {
		super(AuditLogEntity.class);
	}

	@Override
	public void add(AuditLog auditLog) {
		// The argument must be an entity instance, in practice an AuditLogEntity, or persist
		// rejects it.
		em.persist(auditLog);
	}
}
