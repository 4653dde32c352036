package com.oppo.xallauncher.event

/**
 * The install-referrer receiver: being this subclass makes the base receiver track the referrer
 * and activate the theme it names.
 */
class UniversalBroadcastGooglePlayReferrerProtectedReceiver : UniversalBroadcastReceiver()
