// Stand-in for the maker's security library (com.melnelor.dcc): only the members this project calls.
package com.melnelor.dcc.security.api.account;

public interface User {
	String getGuid();
}
