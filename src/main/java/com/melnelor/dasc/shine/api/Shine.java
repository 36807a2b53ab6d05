package com.melnelor.dasc.shine.api;

public interface Shine {
	void setType(String type);

	void setGuid(String guid);

	String getDigger();

	void setDigger(String digger);

	String getOriginal();

	void setOriginal(String original);
}
