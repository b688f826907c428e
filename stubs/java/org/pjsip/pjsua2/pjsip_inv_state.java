// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.
// SIP invite session states with their pjsip numbers and state texts.

package org.pjsip.pjsua2;

public enum pjsip_inv_state {
	PJSIP_INV_STATE_NULL(0, "NULL"),
	PJSIP_INV_STATE_CALLING(1, "CALLING"),
	PJSIP_INV_STATE_INCOMING(2, "INCOMING"),
	PJSIP_INV_STATE_EARLY(3, "EARLY"),
	PJSIP_INV_STATE_CONNECTING(4, "CONNECTING"),
	PJSIP_INV_STATE_CONFIRMED(5, "CONFIRMED"),
	PJSIP_INV_STATE_DISCONNECTED(6, "DISCONNCTD");

	private final int value;
	final String text;

	pjsip_inv_state(int value, String text) {
		this.value = value;
		this.text = text;
	}

	public final int swigValue() {
		return value;
	}
}
