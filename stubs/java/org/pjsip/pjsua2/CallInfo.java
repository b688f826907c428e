// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.
// A snapshot of a call, taken by Call.getInfo().

package org.pjsip.pjsua2;

public class CallInfo {
	private final int id;
	private final pjsip_inv_state state;
	private final String remoteUri, lastReason;
	private final CallMediaInfoVector media = new CallMediaInfoVector();

	CallInfo(int id, pjsip_inv_state state, String remoteUri, String lastReason, boolean audio) {
		this.id = id;
		this.state = state;
		this.remoteUri = remoteUri;
		this.lastReason = lastReason;
		if (audio)
			media.items.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO,
					pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE));
	}

	public int getId() {
		return id;
	}

	public pjsip_inv_state getState() {
		return state;
	}

	public String getStateText() {
		return state.text;
	}

	public String getRemoteUri() {
		return remoteUri;
	}

	public String getLastReason() {
		return lastReason;
	}

	public CallMediaInfoVector getMedia() {
		return media;
	}

	public void delete() {
	}
}
