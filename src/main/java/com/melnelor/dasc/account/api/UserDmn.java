/*
 * Typed data access to UserEntity rows by Integer id, adding no methods of its own.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;

public interface UserDmn extends GenericDmn<UserEntity, Integer> {
}
