// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.

package org.pjsip.pjsua2;

public class CallSetting {
	long audioCount = 1, videoCount = 0;

	public void setAudioCount(long n) {
		audioCount = n;
	}

	public void setVideoCount(long n) {
		videoCount = n;
	}
}
