// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.

package org.pjsip.pjsua2;

public class AuthCredInfo {
	final String scheme, realm, userName, data;
	final int dataType;

	public AuthCredInfo(String scheme, String realm, String userName, int dataType, String data) {
		this.scheme = scheme;
		this.realm = realm;
		this.userName = userName;
		this.dataType = dataType;
		this.data = data;
	}
}
