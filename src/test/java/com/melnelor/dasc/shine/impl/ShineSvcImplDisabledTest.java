/*
 * Boots the application with dasc.shine.enable set to false and checks that neither the scheduled
 * check nor a user-added event writes any shine or audit row.
 */
package com.melnelor.dasc.shine.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dcc.security.api.account.UserAddedEvent;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(properties = "dasc.shine.enable=false")
class ShineSvcImplDisabledTest {
	@Autowired
	ShineSvcImpl shineSvc;

	@Autowired
	ApplicationEventPublisher publisher;

	@Autowired
	JdbcTemplate jdbc;

	@Autowired
	UserDmn userDmn;

	@Test
	void disabledCheckAndEventsWriteNothing() {
		// A user row exists, which an enabled check would turn into a stored shine.
		jdbc.update("insert into user_entity (guid, name) values ('u1', 'Alice')");
		shineSvc.scheduledCheck();
		// The user inserted with SQL is read back as an entity to serve as the event source.
		publisher.publishEvent(new UserAddedEvent(userDmn.listByIdRange(0, Integer.MAX_VALUE).get(0)));
		assertEquals(0, jdbc.queryForObject("select (select count(*) from shine_entity) + (select count(*) from audit_log_entity)", Integer.class));
	}
}
