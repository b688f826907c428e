// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.

package org.pjsip.pjsua2;

public class AccountNatConfig {
	boolean iceEnabled, iceNoRtcp;

	public void setIceEnabled(boolean b) {
		iceEnabled = b;
	}

	public void setIceNoRtcp(boolean b) {
		iceNoRtcp = b;
	}
}
