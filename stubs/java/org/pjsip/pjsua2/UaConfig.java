// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.

package org.pjsip.pjsua2;

public class UaConfig {
	StringVector stunServer = new StringVector();
	long maxCalls = 4; // pjsua default

	public void setStunServer(StringVector v) {
		stunServer = v;
	}

	public void setMaxCalls(long n) {
		maxCalls = n;
	}
}
