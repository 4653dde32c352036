// Stand-in for the referrer SDK's guard receiver: like PlayReceiver, under its own name.
package org.adoto.xrg.receiver;

/**
 * Keeps the referrer extra in its own prefs file and logs it.
 */
public class GuardPlayReceiver extends PlayReceiver {
}
