// Stand-in for the maker's base framework (com.melnelor.bdf): only the members this project calls.
package com.melnelor.bdf.base.common.helper;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class EncryptHelper {
	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String md5(String text) {
		return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
	}
}
