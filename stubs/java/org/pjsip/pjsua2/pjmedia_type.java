// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.

package org.pjsip.pjsua2;

public enum pjmedia_type {
	PJMEDIA_TYPE_AUDIO(1);

	private final int value;

	pjmedia_type(int value) {
		this.value = value;
	}

	public final int swigValue() {
		return value;
	}
}
