// Stand-in for the maker's security library (com.melnelor.dcc): only the members this project calls.
package com.melnelor.dcc.security.api.audit;

import java.util.Date;

public interface AuditLog {
	void setStartTime(Date startTime);

	void setElapsedTime(long elapsedTime);

	void setEventType(int eventType);

	void setEventName(String eventName);

	void setServerity(int serverity);

	void setServerityName(String serverityName);

	void setEventGuid(String eventGuid);

	void setResult(String result);

	void setSuccess(boolean success);
}
