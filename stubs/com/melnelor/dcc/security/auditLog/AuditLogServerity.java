// Stand-in for the maker's security library (com.melnelor.dcc): only the members this project calls.
package com.melnelor.dcc.security.auditLog;

public enum AuditLogServerity {
	NORMAL(0, "正常"), WARNING(1, "警告");

	private final int type;
	private final String name;

	AuditLogServerity(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
