// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.

package org.pjsip.pjsua2;

import java.util.ArrayList;

public class CallMediaInfoVector {
	final ArrayList<CallMediaInfo> items = new ArrayList<CallMediaInfo>();

	public int size() {
		return items.size();
	}

	public CallMediaInfo get(int i) {
		return items.get(i);
	}
}
