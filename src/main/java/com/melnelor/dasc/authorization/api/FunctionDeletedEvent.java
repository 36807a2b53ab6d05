/*
 * Spring application event announcing a deleted function, which it carries as the event's source.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.authorization.Function;

import org.springframework.context.ApplicationEvent;

public class FunctionDeletedEvent extends ApplicationEvent {
	public FunctionDeletedEvent(Function function) {
		super(function);
	}
}
