// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.

package org.pjsip.pjsua2;

import java.util.ArrayList;

public class StringVector {
	final ArrayList<String> items = new ArrayList<String>();

	public void add(String s) {
		items.add(s);
	}
}
