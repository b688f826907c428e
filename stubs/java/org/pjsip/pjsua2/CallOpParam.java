// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.

package org.pjsip.pjsua2;

public class CallOpParam {
	pjsip_status_code statusCode;
	private final CallSetting opt = new CallSetting();

	public void setStatusCode(pjsip_status_code code) {
		statusCode = code;
	}

	public CallSetting getOpt() {
		return opt;
	}
}
