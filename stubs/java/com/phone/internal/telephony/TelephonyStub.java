// Stand-in for the hidden framework class com.android.internal.telephony.ITelephony.Stub, under
// the name the project imports. endCall() forwards to the platform's hidden ITelephony.endCall()
// where the platform still has it (removed in later Android releases, and absent under
// Robolectric); otherwise recording the request is all the host allows, and it reports true.

package com.phone.internal.telephony;

import android.os.IBinder;

public class TelephonyStub {
	/** How many hang-up requests were made. */
	public static volatile int endCallCount;

	private final IBinder binder;

	private TelephonyStub(IBinder binder) {
		this.binder = binder;
	}

	public static TelephonyStub asInterface(IBinder binder) {
		return new TelephonyStub(binder);
	}

	public boolean endCall() {
		endCallCount++;
		if (binder != null) {
			try {
				Object phone = Class.forName("com.android.internal.telephony.ITelephony$Stub")
						.getMethod("asInterface", IBinder.class).invoke(null, binder);
				return (Boolean) Class.forName("com.android.internal.telephony.ITelephony")
						.getMethod("endCall").invoke(phone);
			} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
				// no hidden endCall on this platform
			}
		}
		return true;
	}
}
