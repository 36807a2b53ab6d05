/*
 * JPA entity for one audit record. It holds when an event started, how long it took, its type and
 * name, a severity code and label, an event guid, a free-form result and a success flag. It is
 * write-only from Java: callers fill it through the setters and then persist it.
 */
package com.melnelor.dasc.audit.impl.jpa;

import com.melnelor.dcc.security.api.audit.AuditLog;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class AuditLogEntity implements AuditLog {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private Date startTime;

	private long elapsedTime;

	private int eventType;

	private String eventName;

	private int serverity;

	private String serverityName;

	private String eventGuid;

	/**
	 * Mapped to a text column so long results, such as the JSON diffs and summary lines the tests
	 * read back, aren't cut to a short varchar.
	 */
	@Column(columnDefinition = "text")
	private String result;

	private boolean success;

	@Override
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	@Override
	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	@Override
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	@Override
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	@Override
	public void setServerity(int serverity) {
		this.serverity = serverity;
	}

	@Override
	public void setServerityName(String serverityName) {
		this.serverityName = serverityName;
	}

	@Override
	public void setEventGuid(String eventGuid) {
		this.eventGuid = eventGuid;
	}

	@Override
	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
