// Stand-in for pjsua2 (pjproject <= 2.9 Java API): plain Java, no native code, no audio.

package org.pjsip.pjsua2;

public class OnInstantMessageParam {
	String fromUri = "", toUri = "", contactUri = "", contentType = "", msgBody = "";

	public String getFromUri() {
		return fromUri;
	}

	public String getToUri() {
		return toUri;
	}

	public String getContactUri() {
		return contactUri;
	}

	public String getContentType() {
		return contentType;
	}

	public String getMsgBody() {
		return msgBody;
	}
}
