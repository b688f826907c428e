// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.
// The registrar answers a well-formed REGISTER with 200 OK and the granted expiry (300 s, or 0
// for an unregistration), or with 404 Not Found when the number in the account's id URI has no
// SIP account there. Its accounts are handed over by the replacement server (stubs/server).

package org.pjsip.pjsua2;

import java.util.function.Predicate;

public class Account {
	/** Not pjsua2 API: tells the registrar whether a number has a SIP account; none has until it is set. */
	public static Predicate<String> sipAccounts = number -> false;

	Endpoint ep; // set by create, cleared by delete
	private String registrar = "", idUri = "";

	public void create(AccountConfig cfg) throws Exception {
		Endpoint e = Endpoint.current;
		if (e == null || ep != null)
			throw Endpoint.invalidOp();
		e.check(Endpoint.INITIALISED);
		apply(cfg);
		ep = e;
		if (!registrar.isEmpty())
			register(true);
	}

	public void modify(AccountConfig cfg) throws Exception {
		live();
		apply(cfg);
		if (!registrar.isEmpty())
			register(true);
	}

	public void setRegistration(boolean renew) throws Exception {
		live();
		if (registrar.isEmpty())
			throw Endpoint.invalidOp();
		register(renew);
	}

	/** A deleted account gets no more callbacks. */
	public void delete() {
		ep = null;
	}

	public void onIncomingCall(OnIncomingCallParam prm) {
	}

	public void onInstantMessage(OnInstantMessageParam prm) {
	}

	public void onRegState(OnRegStateParam prm) {
	}

	Endpoint live() throws Exception {
		if (ep == null || ep.stage == 0)
			throw Endpoint.invalidOp();
		return ep;
	}

	private void apply(AccountConfig cfg) throws Exception {
		Call.checkUri(cfg.idUri);
		String reg = cfg.getRegConfig().registrarUri;
		if (!reg.isEmpty())
			Call.checkUri(reg);
		registrar = reg;
		idUri = cfg.idUri;
	}

	private void register(final boolean renew) {
		ep.post(() -> {
			if (ep == null)
				return;
			OnRegStateParam prm = new OnRegStateParam();
			String number = idUri.replaceFirst("^.*?sips?:([^@;>]*).*$", "$1");
			prm.code = sipAccounts.test(number) ? pjsip_status_code.PJSIP_SC_OK : pjsip_status_code.PJSIP_SC_NOT_FOUND;
			prm.reason = prm.code.reason;
			prm.expiration = renew ? 300 : 0;
			onRegState(prm);
		});
	}

	/** An INVITE from fromUri reaches this account (an entry for drivers in this package). */
	int receiveCall(String fromUri) throws Exception {
		Endpoint e = live();
		e.check(Endpoint.STARTED);
		Call c = new Call(this, -1);
		c.open(e, fromUri, true);
		final OnIncomingCallParam prm = new OnIncomingCallParam();
		prm.callId = c.id;
		e.post(() -> {
			if (ep != null)
				onIncomingCall(prm);
		});
		return prm.callId;
	}
}
