/*
 * JPA entity for a user, holding a database-generated integer id plus a guid and a name; it has
 * only getters, so Java code reads rows but never fills them.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dcc.security.api.account.User;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class UserEntity implements User {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String guid;

	private String name;

	public Integer getId() {
		return id;
	}

	@Override
	public String getGuid() {
		return guid;
	}

	public String getName() {
		return name;
	}
}
