/*
 * Spring bean giving JPA access to FunctionEntity rows; it declares no methods, so every query it
 * offers comes from the generic base class.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.springboot.domain.springdata.GenericJpaDmn;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;

import org.springframework.stereotype.Component;

@Component
public class FunctionDmnImpl extends GenericJpaDmn<FunctionEntity, Integer> implements FunctionDmn {
	public FunctionDmnImpl() {
		super(FunctionEntity.class);
	}
}
