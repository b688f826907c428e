// Stand-in for the vendor navigation SDK interface BNKeyVerifyListener (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.util.verify;

/** Told the outcome of the API key (licence) check. */
public interface BNKeyVerifyListener {
    void onVerifyFailed(int type, String msg);

    void onVerifySucc();
}
