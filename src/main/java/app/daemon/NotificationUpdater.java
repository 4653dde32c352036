/*
 * Turns switcher events and refresh requests into delayed, coalesced calls on ToolsNotifier that
 * run on the main thread. Each kind of refresh has its own message code: 101 full, 102 boost, 103
 * torch, 104 Wi-Fi and 105 battery. Posting a code first removes any pending copy of it, so a
 * burst of requests yields one call 500 ms after the last. The switcher listener is added once and
 * removed by stopListening or release, and release also drops every queued message and the
 * notifier reference.
 */
package app.daemon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class NotificationUpdater {
    private final Context context;
    private final UpdateHandler handler;
    private final SwitcherEvents.Listener listener;
    /**
     * Guards register and unregister, so the listener is added at most once and removed only when
     * it was added.
     */
    private boolean registered = false;

    NotificationUpdater(Context context, ToolsNotifier notifier) {
        this.context = context;
        this.handler = new UpdateHandler(notifier);
        // Only the Wi-Fi and torch callbacks schedule work; the other events leave the
        // notification alone.
        this.listener = new SwitcherEvents.Listener() {
            @Override
            public void onMobileDataChanged(int cellularState) {
            }
            @Override
            public void onWifiSsidChanged(String ssid) {
                scheduleWifi();
            }
            @Override
            public void onRotationChanged() {
            }
            @Override
            public void onBluetoothChanged() {
            }
            @Override
            public void onGpsChanged() {
            }
            @Override
            public void onTorchStateChanged() {
                scheduleTorch();
            }
            @Override
            public void onAirplaneModeChanged() {
            }
            @Override
            public void onWifiStateChanged() {
                scheduleWifi();
            }
            @Override
            public void onSyncChanged() {
            }
            @Override
            public void onTorchChanged(boolean torchOn) {
                scheduleTorch();
            }
        };
    }

    /**
     * The listener is registered whether or not active is true; only true also queues a full
     * refresh.
     */
    void setActive(boolean active) {
        if (active) {
            scheduleRefreshAll();
        }
        register();
    }

    void stopListening() {
        unregister();
    }

    void scheduleBattery() {
        handler.removeMessages(105);
        handler.sendEmptyMessageDelayed(105, 500L);
    }

    void scheduleBoost() {
        handler.removeMessages(102);
        handler.sendEmptyMessageDelayed(102, 500L);
    }

    /**
     * A full update repaints every tile, so the pending single-tile messages are dropped along
     * with any earlier full one.
     */
    void scheduleRefreshAll() {
        handler.removeMessages(104);
        handler.removeMessages(103);
        handler.removeMessages(102);
        handler.removeMessages(101);
        handler.removeMessages(105);
        handler.sendEmptyMessageDelayed(101, 500L);
    }

    void release() {
        unregister();
        handler.detach();
    }

    private void register() {
        if (!registered) {
            SwitcherManager.getInstance(context).addListener(listener);
            registered = true;
        }
    }

    private void unregister() {
        if (registered) {
            SwitcherManager.getInstance(context).removeListener(listener);
            registered = false;
        }
    }

    private void scheduleWifi() {
        handler.removeMessages(104);
        handler.sendEmptyMessageDelayed(104, 500L);
    }

    private void scheduleTorch() {
        handler.removeMessages(103);
        handler.sendEmptyMessageDelayed(103, 500L);
    }

    /**
     * Static, so it holds no reference to the updater. It targets the main looper, so
     * ToolsNotifier updates run on the main thread whatever thread scheduled them.
     */
    static class UpdateHandler extends Handler {
        private ToolsNotifier owner;

        public UpdateHandler(ToolsNotifier owner) {
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        public void detach() {
            removeCallbacksAndMessages(null);
            owner = null;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once detached, a late message clears the queue instead of calling into a notifier.
            if (owner == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case 101:
                    owner.updateAll();
                    break;
                case 102:
                    owner.refreshCpuCleanerBoost();
                    break;
                case 103:
                    owner.refreshTorch();
                    break;
                case 104:
                    owner.refreshWifi();
                    break;
                case 105:
                    owner.refreshBattery();
                    break;
            }
        }
    }
}
