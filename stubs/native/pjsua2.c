/*
 * Stand-in for the native pjsua2 library (libpjsua2.so). It exists only so that
 * CMainActivity's System.loadLibrary("pjsua2") succeeds on a plain JVM: the pjsua2 classes
 * used there are pure Java stand-ins (stubs/java/org/pjsip/pjsua2), so no JNI function is
 * needed and nothing here is called.
 */
const char pjsua2_stand_in[] = "pjsua2 stand-in";
