// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.

package org.pjsip.pjsua2;

public enum pjsua_call_media_status {
	PJSUA_CALL_MEDIA_NONE(0),
	PJSUA_CALL_MEDIA_ACTIVE(1),
	PJSUA_CALL_MEDIA_REMOTE_HOLD(3);

	private final int value;

	pjsua_call_media_status(int value) {
		this.value = value;
	}

	public final int swigValue() {
		return value;
	}
}
