// Stand-in for the maker's security library (com.melnelor.dcc): an event whose source is the user.
package com.melnelor.dcc.security.api.account;

import org.springframework.context.ApplicationEvent;

public class UserAddedEvent extends ApplicationEvent {
	public UserAddedEvent(User user) {
		super(user);
	}
}
