// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.
// The sound device as conference port 0; echo-canceller settings are only kept.

package org.pjsip.pjsua2;

public class AudDevManager {
	private final Endpoint ep;
	private final AudioMedia device = new AudioMedia();
	long ecTailMsec, ecOptions;

	AudDevManager(Endpoint ep) {
		this.ep = ep;
	}

	public AudioMedia getPlaybackDevMedia() throws Exception {
		ep.check(Endpoint.INITIALISED);
		return device;
	}

	public void setEcOptions(long tailMsec, long options) throws Exception {
		ep.check(Endpoint.INITIALISED);
		ecTailMsec = tailMsec;
		ecOptions = options;
	}
}
