/*
 * Stored text of one record and a digest of it, keyed by type and guid.
 */
package com.melnelor.dasc.shine.api;

public interface Shine {
	void setType(String type);

	void setGuid(String guid);

	String getDigest();

	void setDigest(String digest);

	String getOriginal();

	void setOriginal(String original);
}
