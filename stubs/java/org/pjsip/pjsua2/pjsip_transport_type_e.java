// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.

package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
	PJSIP_TRANSPORT_UDP(1);

	private final int value;

	pjsip_transport_type_e(int value) {
		this.value = value;
	}

	public final int swigValue() {
		return value;
	}
}
