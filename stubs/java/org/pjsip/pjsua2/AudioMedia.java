// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.
// No audio: transmitting only checks its argument.

package org.pjsip.pjsua2;

public class AudioMedia extends Media {
	AudioMedia() {
	}

	public static AudioMedia typecastFromMedia(Media m) {
		return m instanceof AudioMedia ? (AudioMedia) m : null;
	}

	public void startTransmit(AudioMedia sink) throws Exception {
		if (sink == null)
			throw new Exception("Invalid argument (PJ_EINVAL)");
	}
}
