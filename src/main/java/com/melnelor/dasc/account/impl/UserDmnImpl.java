/*
 * Spring bean giving JPA access to UserEntity rows; it declares no methods, so every query it
 * offers comes from the generic base class.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.springboot.domain.springdata.GenericJpaDmn;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;

import org.springframework.stereotype.Component;

@Component
public class UserDmnImpl extends GenericJpaDmn<UserEntity, Integer> implements UserDmn {
	public UserDmnImpl() {
		super(UserEntity.class);
	}
}
