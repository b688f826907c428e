// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.
// SIP status codes: swigValue() is the code, reason the standard reason phrase.

package org.pjsip.pjsua2;

public enum pjsip_status_code {
	PJSIP_SC_OK(200, "OK"),
	PJSIP_SC_NOT_FOUND(404, "Not Found"),
	PJSIP_SC_BUSY_HERE(486, "Busy Here"),
	PJSIP_SC_INTERNAL_SERVER_ERROR(500, "Internal Server Error");

	private final int value;
	final String reason;

	pjsip_status_code(int value, String reason) {
		this.value = value;
		this.reason = reason;
	}

	public final int swigValue() {
		return value;
	}
}
