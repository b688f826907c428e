// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.
// The peer answers every well-formed INVITE with 200 OK: CALLING, CONNECTING, audio ACTIVE,
// CONFIRMED. A hang-up ends in DISCONNECTED, after which the call id is free again. State
// changes that come from the network are reported through Endpoint.post.

package org.pjsip.pjsua2;

import static org.pjsip.pjsua2.pjsip_inv_state.*;

public class Call {
	private final Account account;
	private Endpoint ep;
	int id = -1;
	private pjsip_inv_state state = PJSIP_INV_STATE_NULL;
	private String remoteUri = "", lastReason = "";
	private boolean incoming, ending;
	private AudioMedia audio; // set while the audio stream is active

	/** callId -1 makes a new call; the id of an existing call takes that call over. */
	public Call(Account acc, int callId) {
		account = acc;
		Call old = callId < 0 || acc == null || acc.ep == null ? null : acc.ep.findCall(callId);
		if (old != null) {
			ep = old.ep;
			id = old.id;
			state = old.state;
			remoteUri = old.remoteUri;
			lastReason = old.lastReason;
			incoming = old.incoming;
			ending = old.ending;
			audio = old.audio;
			ep.calls.set(ep.calls.indexOf(old), this);
			old.id = -1;
		}
	}

	public void makeCall(String dstUri, CallOpParam prm) throws Exception {
		if (id != -1 || account == null)
			throw new Exception("Invalid value or argument (PJ_EINVAL)");
		Endpoint e = account.live();
		e.check(Endpoint.STARTED);
		open(e, dstUri, false);
		report();
		connect(prm.getOpt().audioCount > 0);
	}

	public void answer(CallOpParam prm) throws Exception {
		if (id == -1 || !incoming || ending || (state != PJSIP_INV_STATE_INCOMING && state != PJSIP_INV_STATE_EARLY))
			throw Endpoint.invalidOp();
		if (prm.statusCode == null)
			throw new Exception("Invalid value or argument (PJ_EINVAL)");
		if (prm.statusCode.swigValue() / 100 != 2) {
			end(prm.statusCode.reason);
			return;
		}
		connect(prm.getOpt().audioCount > 0);
	}

	public void hangup(CallOpParam prm) throws Exception {
		if (id == -1)
			throw new Exception("Invalid value or argument (PJ_EINVAL)");
		boolean rejecting = incoming && state != PJSIP_INV_STATE_CONNECTING && state != PJSIP_INV_STATE_CONFIRMED;
		end(rejecting && prm.statusCode != null ? prm.statusCode.reason : null);
	}

	public CallInfo getInfo() throws Exception {
		if (id == -1)
			throw new Exception("Invalid value or argument (PJ_EINVAL)");
		return new CallInfo(id, state, remoteUri, lastReason, audio != null);
	}

	public Media getMedia(long medIdx) {
		return medIdx == 0 ? audio : null;
	}

	/** The call ends without a report: nobody is left to get it. */
	public void delete() {
		release();
	}

	public void onCallState(OnCallStateParam prm) {
	}

	public void onCallMediaState(OnCallMediaStateParam prm) {
	}

	static void checkUri(String uri) throws Exception {
		if (uri == null || !uri.matches("(?s).*\\bsips?:\\S+"))
			throw new Exception("Invalid URI (PJSIP_EINVALIDURI)");
	}

	void open(Endpoint e, String uri, boolean in) throws Exception {
		checkUri(uri);
		id = e.newCallId();
		ep = e;
		remoteUri = uri;
		incoming = in;
		state = in ? PJSIP_INV_STATE_INCOMING : PJSIP_INV_STATE_CALLING;
		e.calls.add(this);
	}

	/** Ends the call unless it is already ending; reason null picks the one its state implies. */
	void end(String reason) {
		if (id == -1 || ending)
			return;
		ending = true;
		final String why = reason != null ? reason
				: state == PJSIP_INV_STATE_CONFIRMED || state == PJSIP_INV_STATE_CONNECTING ? "Normal call clearing"
				: incoming ? "Decline" : "Request Terminated";
		ep.post(() -> {
			if (id == -1)
				return;
			state = PJSIP_INV_STATE_DISCONNECTED;
			audio = null;
			lastReason = why;
			try {
				onCallState(new OnCallStateParam());
			} finally {
				release();
			}
		});
	}

	void release() {
		if (ep != null)
			ep.calls.remove(this);
		id = -1;
		ending = true;
	}

	private void report() {
		ep.post(() -> {
			if (id != -1)
				onCallState(new OnCallStateParam());
		});
	}

	/** The 200 OK (or the ACK to ours): CONNECTING, the audio stream, then CONFIRMED. */
	private void connect(final boolean withAudio) {
		step(() -> state = PJSIP_INV_STATE_CONNECTING, false);
		if (withAudio)
			step(() -> audio = new AudioMedia(), true);
		step(() -> state = PJSIP_INV_STATE_CONFIRMED, false);
	}

	private void step(final Runnable change, final boolean media) {
		ep.post(() -> {
			if (id == -1 || ending)
				return;
			change.run();
			if (media)
				onCallMediaState(new OnCallMediaStateParam());
			else
				onCallState(new OnCallStateParam());
		});
	}
}
