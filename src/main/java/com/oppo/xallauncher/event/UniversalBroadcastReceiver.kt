/*
 * Routes system broadcasts (screen, boot, package, push, install-referrer, usage-stats and
 * app-lock actions) from one onReceive into small private handlers, which forward to LockManager,
 * EventDispatcher, MonitorReceiver and the push and referrer helpers. registerReceivers installs
 * two runtime instances with separate filters, and several actions handled in onReceive are in
 * neither filter. Boot completion sets a process-wide system property under a lock, and
 * isSystemReady reads it under the same lock. Referrer handling depends on the runtime type: only
 * UniversalBroadcastGooglePlayReferrerProtectedReceiver parses the referrer and may send a theme
 * activation broadcast.
 */
package com.oppo.xallauncher.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import com.oppo.project_xal.launcher.core.LauncherApplication
import com.tools.athene.MonitorReceiver
import com.wasp.sdk.push.gcm.PushGatewayService
import app.daemon.EventDispatcher
import app.daemon.GuideUtils
import app.daemon.LockManager
import app.daemon.PrefsHelper
import app.daemon.PushStatistics
import app.daemon.PushTimer
import app.daemon.ReferrerTracker
import org.adoto.xrg.receiver.GuardPlayReceiver
import org.adoto.xrg.receiver.PlayReceiver

/**
 * 通用广播接收器基类 — 继承扩展 BroadcastReceiver 处理系统事件
 *
 * 处理: 屏幕开关、开机完成、应用安装/卸载、时间变更、主题激活、
 *       推送消息、Install Referrer、应用锁
 *
 * registerReceivers() — 集中注册所有广播
 * launchThemeFromReferrer() — 从 referrer 提取 siteId, 匹配 com.reno.theme 前缀
 */
open class UniversalBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "UniversalBroadcastReceiver"
        private var siteIdKey = "af_siteid"
        private var themePackage = "com.reno.theme"

        @JvmStatic
        fun isSystemReady(): Boolean {
            // Identical string literals are interned, so this locks the same monitor as
            // sendSystemReady, and the read cannot interleave with its write-and-broadcast block.
            synchronized("com.oppo.xallauncher.SYSTEM_READY") {
                // The value lives in JVM system properties, so it is visible only inside this
                // process. Any value other than "1", including the default "0", means not ready.
                val prop = System.getProperty("KEY.com.oppo.xallauncher.SYSTEM_READY.PROP", "0")
                return "1" == prop
            }
        }

        fun registerReceivers(application: LauncherApplication) {
            // Screen + user state receiver
            val screenFilter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_USER_PRESENT)
                // ACTION_USER_UNLOCKED exists only from API 24, so it is added only on those
                // versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    addAction(Intent.ACTION_USER_UNLOCKED)
                }
                addAction("usagestats_activate")
                addAction("com.doit.aar.applock.ACTION_CHANGE_LOCK")  // 应用锁状态变更
            }
            application.registerAppReceiver(UniversalBroadcastReceiver(), screenFilter)

            // Package install/remove receiver
            val packageFilter = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addAction(Intent.ACTION_PACKAGE_CHANGED)
                // Package broadcasts carry a package: URI, and without this scheme the filter
                // would match none of them.
                addDataScheme("package")
            }
            application.registerAppReceiver(UniversalBroadcastReceiver(), packageFilter)
        }
    }

    /**
     * Declared final, so a subclass changes behaviour only through its type, which the referrer
     * branch checks. An intent with no action is dropped before dispatch.
     */
    final override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return

        when (action) {
            // ── Screen events ──
            Intent.ACTION_SCREEN_OFF -> handleScreenOff()
            Intent.ACTION_SCREEN_ON -> handleScreenOn(context)
            Intent.ACTION_USER_PRESENT -> onUserPresent()

            // ── System ready ──
            Intent.ACTION_BOOT_COMPLETED -> sendSystemReady(context)
            Intent.ACTION_LOCKED_BOOT_COMPLETED -> onLockedBootCompleted()

            // ── Package events ──
            Intent.ACTION_PACKAGE_REMOVED -> handlePackageRemoved(context, intent)
            Intent.ACTION_PACKAGE_ADDED -> handlePackageAdded(context, intent)

            // ── Google Play Referrer ──
            "com.android.vending.INSTALL_REFERRER" -> {
                // This is true only when the receiver is the protected subclass, which sends
                // handleInstallReferrer down its full path.
                handleInstallReferrer(context, intent, this is UniversalBroadcastGooglePlayReferrerProtectedReceiver)
            }

            // ── Push messaging ──
            "com.google.android.c2dm.intent.RECEIVE" -> handlePushMessage(context, intent)

            // ── Usage stats ──
            "usagestats_activate" -> handleUsageStats()

            // ── App lock ──
            "com.doit.aar.applock.ACTION_CHANGE_LOCK" -> LockManager.onChangeLock()

            // ── Time change ──
            Intent.ACTION_TIME_CHANGED -> onTimeSet()

            else -> { /* ignore unknown actions */ }
        }
    }

    // ════════════════════ Screen events ════════════════════

    private fun handleScreenOff() {
        LockManager.onScreenOff()
    }

    private fun handleScreenOn(context: Context) {
        val guideUtils = GuideUtils.getInstance(context)
        if (guideUtils.shouldShowGuide()) {
            val prefs = PrefsHelper.getInstance(context)
            prefs.putString("")
        }
        LockManager.onScreenOn()
    }

    private fun onUserPresent() {
    }

    // ════════════════════ Package events ════════════════════

    private fun handlePackageRemoved(context: Context, intent: Intent) {
        // Without a data URI the method returns before MonitorReceiver or EventDispatcher see the
        // intent. schemeSpecificPart turns "package:com.example.app" into "com.example.app".
        val data = intent.data ?: return
        val packageName = data.schemeSpecificPart
        val isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)

        val monitorReceiver = MonitorReceiver()
        monitorReceiver.onReceive(context, intent)

        EventDispatcher.get().dispatchRemoved(intent)

        // EXTRA_REPLACING is true when the removal is part of an update, so LockManager hears only
        // about real uninstalls while the other listeners get both kinds.
        if (!isReplacing) {
            LockManager.onPackageRemoved(packageName)
        }
    }

    private fun handlePackageAdded(context: Context, intent: Intent) {
        val monitorReceiver = MonitorReceiver()
        monitorReceiver.onReceive(context, intent)

        EventDispatcher.get().dispatchAdded(intent)
    }

    // ════════════════════ System ready ════════════════════

    private fun sendSystemReady(context: Context) {
        synchronized("com.oppo.xallauncher.SYSTEM_READY") {
            // The flag is set before the broadcast goes out, and setPackage below limits delivery
            // to that one package.
            System.setProperty("KEY.com.oppo.xallauncher.SYSTEM_READY.PROP", "1")
            val readyIntent = Intent("com.oppo.xallauncher.SYSTEM_READY")
            readyIntent.setPackage("com.oppo.theme.launcher.reno")
            context.sendBroadcast(readyIntent)
        }
    }

    private fun onLockedBootCompleted() {
    }

    // ════════════════════ Push messaging ════════════════════

    private fun handlePushMessage(context: Context, intent: Intent) {
        // setClass rewrites the incoming intent's component in place, so the push payload is
        // handed as it is to PushGatewayService.
        context.startService(intent.setClass(context, PushGatewayService::class.java))
        // Elapsed time since the recorded push timestamp is only reported within 15 seconds
        val elapsed = System.currentTimeMillis() - PushTimer.getInstance().startTime
        // Only an elapsed time of at most 15000 ms is recorded. A start 3000 ms ago records 3000,
        // while one 20000 ms ago records nothing; report runs in both cases.
        if (elapsed <= 15000L) {
            PushStatistics.recordElapsed(elapsed)
        }
        PushStatistics.report()
    }

    // ════════════════════ Referrer / Theme activation ════════════════════

    private fun handleInstallReferrer(context: Context, intent: Intent, isProtected: Boolean) {
        if (isProtected) {
            PlayReceiver().onReceive(context, intent)
        } else {
            GuardPlayReceiver().onReceive(context, intent)
        }
        // Both kinds forward to a Play receiver first, but only the protected subclass tracks,
        // parses and may launch a theme.
        if (isProtected) {
            val referrer = intent.getStringExtra("referrer")
            if (!TextUtils.isEmpty(referrer)) {
                // isEmpty is also true for null, so referrer is non-null here.
                ReferrerTracker.instance.track(context, referrer!!)
                val referrerMap = parseReferrer(referrer)
                launchThemeFromReferrer(context, referrerMap)
            }
        }
    }

    private fun launchThemeFromReferrer(context: Context, referrerMap: Map<String, String>) {
        val siteId = referrerMap[siteIdKey]
        // Only a siteId starting with themePackage is used. It becomes the target package of the
        // broadcast, which carries this app's own package name as "packagename".
        if (!TextUtils.isEmpty(siteId) && siteId != null && siteId.startsWith(themePackage)) {
            val activateIntent = Intent()
            activateIntent.action = "theme_activate_launcher"
            activateIntent.`package` = siteId
            activateIntent.putExtra("packagename", context.packageName)
            context.sendBroadcast(activateIntent)
        }
    }

    private fun parseReferrer(referrer: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Pairs are split without URL-decoding. "a=1&b=&c&d=2=3" yields only a→1: "b=" drops its
        // empty tail to one part, "c" has one part and "d=2=3" has three. A repeated key keeps its
        // last value.
        val params = referrer.split("&").dropLastWhile { it.isEmpty() }.toTypedArray()
        for (param in params) {
            val kv = param.split("=").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (kv.size == 2) {
                map[kv[0]] = kv[1]
            }
        }
        return map
    }

    // ════════════════════ Usage stats ════════════════════

    private fun handleUsageStats() {
        LockManager.onUsageStats()
    }

    // ════════════════════ Time change ════════════════════

    private fun onTimeSet() {
    }
}
