/*
 * Spring application event announcing an added function, which it carries as the event's source.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.authorization.Function;

import org.springframework.context.ApplicationEvent;

public class FunctionAddedEvent extends ApplicationEvent {
	public FunctionAddedEvent(Function function) {
		super(function);
	}
}
