/*
 * Integration tests that run the record-check service against the real database. Rows are written
 * and changed with plain SQL, bypassing JPA. Each test then runs the scheduled check or publishes
 * an event, and reads the outcome back from the shine and audit tables. Each test starts from
 * empty tables.
 */
package com.melnelor.dasc.shine.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.authorization.api.FunctionAddedEvent;
import com.melnelor.dasc.authorization.api.FunctionChangedEvent;
import com.melnelor.dasc.authorization.api.FunctionDeletedEvent;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dcc.security.api.account.UserAddedEvent;
import com.melnelor.dcc.security.api.account.UserChangedEvent;
import com.melnelor.dcc.security.api.account.UserLeftEvent;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.DigestUtils;

@SpringBootTest
class ShineSvcImplTest {
	@Autowired
	ShineSvcImpl shineSvc;

	@Autowired
	ApplicationEventPublisher publisher;

	@Autowired
	JdbcTemplate jdbc;

	@Autowired
	UserDmn userDmn;

	@Autowired
	FunctionDmn functionDmn;

	@BeforeEach
	void clear() {
		// Deleting rows doesn't reset identity counters, so ids keep growing across tests; helpers
		// therefore find records over the whole id range rather than by fixed ids.
		jdbc.execute("delete from user_entity; delete from function_entity; delete from shine_entity; delete from audit_log_entity");
	}

	private void insert(String table, String guid, String name) {
		// Only guid and name are set; the id comes from the identity column.
		jdbc.update("insert into " + table + " (guid, name) values (?, ?)", guid, name);
	}

	private List<String> audit(int serverity) {
		// Results of one severity in insertion order; the tests use 0 for normal entries and 1 for
		// warnings.
		return jdbc.queryForList("select result from audit_log_entity where serverity = ? order by id", String.class, serverity);
	}

	/** The single stored Shine, after checking that its digest is the MD5 of its original. */
	private String original() {
		// queryForMap fails unless the table holds exactly one row, so this also asserts that a
		// single shine exists.
		Map<String, Object> shine = jdbc.queryForMap("select * from shine_entity");
		String original = (String) shine.get("original");
		assertEquals(DigestUtils.md5DigestAsHex(original.getBytes()), shine.get("digger"));
		return original;
	}

	@Test
	void checkStoresBaselinesThenReportsTamperedUser() {
		insert("user_entity", "u1", "Alice");
		insert("user_entity", "u2", "Bob");
		insert("function_entity", "f1", "read");
		shineSvc.scheduledCheck();
		assertEquals(3, jdbc.queryForObject("select count(*) from shine_entity", Integer.class));
		// The first check finds no stored shines and records a baseline for each record, three in
		// all (two users and one function), plus two normal audit entries.
		assertEquals(2, audit(0).size());

		// Changing u2 with SQL leaves its stored shine stale, so the second check must flag it.
		jdbc.update("update user_entity set name = 'Mallory' where guid = 'u2'");
		shineSvc.scheduledCheck();
		List<String> warnings = audit(1);
		// The first warning is a JSON diff of the changed field, keyed by the record's guid, with
		// its new and old values.
		assertEquals(JSON.parseObject("{identity: 'u2', name: {newValue: 'Mallory', oldValue: 'Bob'}}"), JSON.parseObject(warnings.get(0)));
		// The second warning is the user summary. Splitting at the elapsed-time part keeps only
		// the counts: two records, one matched, one failed, no errors.
		assertEquals("共[2]条记录，成功[1]，失败[1]，异常[0]", warnings.get(1).split("，耗时")[0]);
	}

	@Test
	void userAddedChangedLeftKeepsOneRefreshedShine() {
		insert("user_entity", "u1", "Alice");
		// The added event stores a shine whose original is the user's JSON.
		publisher.publishEvent(new UserAddedEvent(user()));
		assertEquals(JSON.toJSONString(user()), original());

		jdbc.update("update user_entity set name = 'Alicia'");
		// The changed event refreshes that same shine; original() would fail if a second row had
		// appeared.
		publisher.publishEvent(new UserChangedEvent(user()));
		assertEquals(JSON.toJSONString(user()), original());

		jdbc.update("update user_entity set name = 'Ali'");
		// A left event also refreshes the shine rather than deleting it, unlike a deleted
		// function.
		publisher.publishEvent(new UserLeftEvent(user()));
		assertEquals(JSON.toJSONString(user()), original());
	}

	private UserEntity user() {
		// Reads again on each call, so the assertions see the name as last changed by SQL.
		return userDmn.listByIdRange(0, Integer.MAX_VALUE).get(0);
	}

	@Test
	void functionAddedChangedDeleted() {
		insert("function_entity", "f1", "read");
		publisher.publishEvent(new FunctionAddedEvent(function()));
		assertEquals(JSON.toJSONString(function()), original());

		jdbc.update("update function_entity set name = 'write'");
		publisher.publishEvent(new FunctionChangedEvent(function()));
		assertEquals(JSON.toJSONString(function()), original());

		// The deleted event removes the function's shine, leaving zero rows.
		publisher.publishEvent(new FunctionDeletedEvent(function()));
		assertEquals(0, jdbc.queryForObject("select count(*) from shine_entity", Integer.class));
	}

	private FunctionEntity function() {
		return functionDmn.listByIdRange(0, Integer.MAX_VALUE).get(0);
	}

	@Test
	void checkReadsEveryRecordOnceAcrossBatchesAndIdGaps() {
		for (int i = 1; i <= 6; i++) {
			insert("user_entity", "u" + i, "user" + i);
		}
		// Removing u3 leaves a hole in the id sequence that the check has to step over.
		jdbc.update("delete from user_entity where guid = 'u3'");
		shineSvc.scheduledCheck();
		// The first check stores baselines. The second compares every user, and its summary is the
		// third normal entry. It must count five records, all matched, so none were skipped or
		// read twice.
		shineSvc.scheduledCheck();
		assertEquals("共[5]条记录，成功[5]，失败[0]，异常[0]", audit(0).get(2).split("，耗时")[0]);
	}

	@Test
	void diffOfFieldClearedWithSqlHasOnlyOldValue() {
		insert("user_entity", "u1", "Alice");
		shineSvc.scheduledCheck();
		// Setting name to null with SQL makes the expected diff carry only oldValue, with no
		// newValue key at all.
		jdbc.update("update user_entity set name = null");
		shineSvc.scheduledCheck();
		assertEquals(JSON.parseObject("{identity: 'u1', name: {oldValue: 'Alice'}}"), JSON.parseObject(audit(1).get(0)));
	}
}
