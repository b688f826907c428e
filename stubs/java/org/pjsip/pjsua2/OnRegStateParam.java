// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.

package org.pjsip.pjsua2;

public class OnRegStateParam {
	pjsip_status_code code;
	String reason = "";
	int expiration;

	public pjsip_status_code getCode() {
		return code;
	}

	public String getReason() {
		return reason;
	}

	public int getExpiration() {
		return expiration;
	}
}
