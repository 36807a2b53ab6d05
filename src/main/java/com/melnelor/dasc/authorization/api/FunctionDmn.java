/*
 * Typed data access to FunctionEntity rows by Integer id, adding nothing to the generic interface.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;

public interface FunctionDmn extends GenericDmn<FunctionEntity, Integer> {
}
