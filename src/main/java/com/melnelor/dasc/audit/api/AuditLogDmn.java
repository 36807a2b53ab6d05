/*
 * Write-only access to the audit log: records can be added but never read back.
 */
package com.melnelor.dasc.audit.api;

import com.melnelor.dcc.security.api.audit.AuditLog;

public interface AuditLogDmn {
	void add(AuditLog auditLog);
}
