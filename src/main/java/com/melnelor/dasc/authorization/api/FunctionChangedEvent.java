/*
 * Spring application event announcing a changed function, which it carries as the event's source.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.authorization.Function;

import org.springframework.context.ApplicationEvent;

public class FunctionChangedEvent extends ApplicationEvent {
	public FunctionChangedEvent(Function function) {
		super(function);
	}
}
