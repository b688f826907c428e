// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.
// Getters return the held sub-configs, so setting through them changes this config.

package org.pjsip.pjsua2;

public class AccountConfig {
	String idUri = "";
	private final AccountRegConfig regConfig = new AccountRegConfig();
	private final AccountSipConfig sipConfig = new AccountSipConfig();
	private final AccountNatConfig natConfig = new AccountNatConfig();

	public void setIdUri(String uri) {
		idUri = uri;
	}

	public AccountRegConfig getRegConfig() {
		return regConfig;
	}

	public AccountSipConfig getSipConfig() {
		return sipConfig;
	}

	public AccountNatConfig getNatConfig() {
		return natConfig;
	}
}
