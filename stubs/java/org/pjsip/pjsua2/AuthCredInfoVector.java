// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.

package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector {
	final ArrayList<AuthCredInfo> items = new ArrayList<AuthCredInfo>();

	public void clear() {
		items.clear();
	}

	public void add(AuthCredInfo c) {
		items.add(c);
	}
}
