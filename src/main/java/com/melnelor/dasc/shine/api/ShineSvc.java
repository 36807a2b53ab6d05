/*
 * Handlers for function added, changed and deleted events and for user added and changed events,
 * each typed as a plain ApplicationEvent.
 */
package com.melnelor.dasc.shine.api;

import org.springframework.context.ApplicationEvent;

public interface ShineSvc {
	void onUserAdded(ApplicationEvent event);

	void onUserChanged(ApplicationEvent event);

	void onFunctionAdded(ApplicationEvent event);

	void onFunctionChanged(ApplicationEvent event);

	void onFunctionDeleted(ApplicationEvent event);
}
