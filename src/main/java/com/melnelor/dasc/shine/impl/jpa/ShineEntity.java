/*
 * JPA entity holding one record's stored copy: the record's type and guid, its text in a text
 * column and a digest of that text, under a generated id.
 */
package com.melnelor.dasc.shine.impl.jpa;

import com.melnelor.dasc.shine.api.Shine;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class ShineEntity implements Shine {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String type;

	private String guid;

	/**
	 * The column is named digger, not digest, so SQL written against the table, as in the tests,
	 * must use that name.
	 */
	@Column(name = "digger")
	private String digest;

	@Column(columnDefinition = "text")
	private String original;

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void setGuid(String guid) {
		this.guid = guid;
	}

	@Override
	public String getDigest() {
		return digest;
	}

	@Override
	public void setDigest(String digest) {
		this.digest = digest;
	}

	@Override
	public String getOriginal() {
		return original;
	}

	@Override
	public void setOriginal(String original) {
		this.original = original;
	}
}
