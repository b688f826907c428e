// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.
// The library: its stage (created, initialised, started), the calls in progress and the event
// queue. What pjsip learns from the network (the registrar's answer, the peer's answer to an
// INVITE, the end of a call) is reported through the callbacks on the thread that called
// libCreate, posted to its Looper (as in pjsua2's mainThreadOnly mode, the Looper doing the
// polling); on a thread without a Looper the callbacks run at once, inside the API call.

package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class Endpoint {
	static final int CREATED = 1, INITIALISED = 2, STARTED = 3;
	/** The library that accounts use: the one created last. */
	static Endpoint current;

	int stage;
	private long maxCalls;
	private int transports;
	private Handler events;
	private final AudDevManager audDevManager = new AudDevManager(this);
	final ArrayList<Call> calls = new ArrayList<Call>();

	public void libCreate() throws Exception {
		if (stage != 0)
			throw invalidOp();
		Looper looper = Looper.myLooper();
		events = looper == null ? null : new Handler(looper);
		stage = CREATED;
		current = this;
	}

	public void libInit(EpConfig cfg) throws Exception {
		if (stage != CREATED)
			throw invalidOp();
		maxCalls = cfg.getUaConfig().maxCalls;
		stage = INITIALISED;
	}

	public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
		check(INITIALISED);
		return transports++;
	}

	public void libStart() throws Exception {
		if (stage != INITIALISED)
			throw invalidOp();
		stage = STARTED;
	}

	public AudDevManager audDevManager() {
		return audDevManager;
	}

	public void hangupAllCalls() {
		for (Call c : new ArrayList<Call>(calls))
			c.end(null);
	}

	/** Calls and pending callbacks go with the library; nothing is reported afterwards. */
	public void libDestroy() throws Exception {
		for (Call c : new ArrayList<Call>(calls))
			c.release();
		stage = 0;
		events = null;
		if (current == this)
			current = null;
	}

	public void delete() {
	}

	void check(int needed) throws Exception {
		if (stage < needed)
			throw invalidOp();
	}

	static Exception invalidOp() {
		return new Exception("Invalid operation (PJ_EINVALIDOP)");
	}

	/** Reports an event through the callbacks; one that throws does not stop the library. */
	void post(final Runnable event) {
		Runnable r = () -> {
			if (stage == 0)
				return;
			try {
				event.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		};
		if (events != null)
			events.post(r);
		else
			r.run();
	}

	int newCallId() throws Exception {
		if (calls.size() >= maxCalls)
			throw new Exception("Too many calls (PJ_ETOOMANY)");
		int id = 0;
		while (findCall(id) != null)
			id++;
		return id;
	}

	Call findCall(int id) {
		for (Call c : calls)
			if (c.id == id)
				return c;
		return null;
	}
}
