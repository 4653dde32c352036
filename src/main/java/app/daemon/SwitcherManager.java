/*
 * Serves as one shared controller for Wi-Fi and the flashlight. Reads and switches go straight to
 * WifiManager and CameraManager. Change events flow to every registered listener from a Wi-Fi
 * broadcast receiver and, from API 23, a torch callback. Both sources are registered when the
 * first listener is added and unregistered when the last one is removed, so addListener and
 * removeListener calls must be paired.
 */
package app.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads and switches Wi-Fi and the torch, and tells its listeners when either changes. It watches
 * the Wi-Fi broadcasts and the camera torch only while it has listeners.
 */
public class SwitcherManager {
    private static SwitcherManager instance;
    private final Context context;
    /**
     * Copy-on-write, so the receiver and the torch callback can loop over the listeners while
     * others are being added or removed.
     */
    private final List<SwitcherEvents.Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean torchOn;
    private CameraManager.TorchCallback torchCallback;

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A Wi-Fi on/off change only calls onWifiStateChanged. For a network change the SSID
            // is read once before the loop, so every listener gets the same value.
            boolean stateChange = WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction());
            String ssid = stateChange ? null : getWifiSsid();
            for (SwitcherEvents.Listener listener : listeners) {
                if (stateChange) {
                    listener.onWifiStateChanged();
                } else {
                    listener.onWifiSsidChanged(ssid);
                }
            }
        }
    };

    private SwitcherManager(Context context) {
        this.context = context;
    }

    public static synchronized SwitcherManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new instance replaces the old one when a different application context is passed in.
        // Any receiver and listeners registered on the old instance stay with it.
        if (instance == null || instance.context != appContext) {
            instance = new SwitcherManager(appContext);
        }
        return instance;
    }

    public boolean isWifiEnabled(Context context) {
        return wifiManager(context).isWifiEnabled();
    }

    public void setWifiEnabled(Context context, boolean enabled) {
        wifiManager(context).setWifiEnabled(enabled);
    }

    /** The connected network's name without quotes, or null when it is unknown. */
    public String getWifiSsid() {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // The platform wraps UTF-8 names in double quotes, so "\"Home\"" becomes Home. The length
        // check matters because a lone quote passes both tests and would make substring(1, 0)
        // throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Returns the cached state instead of asking the camera, so it reads false until a switch or a
     * callback has happened. The context argument is not used.
     */
    public boolean isTorchOn(Context context) {
        return torchOn;
    }

    /** Switches the torch of the first camera with a flash. */
    public void setTorchEnabled(Context context, boolean enabled) {
        // Torch mode needs API 23; on older versions the call does nothing and the cached state
        // stays as it was.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flash = cameraManager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // Only the first camera that reports a flash is switched; if none has one, nothing
                // changes. Exceptions from the camera service are logged, not thrown.
                if (Boolean.TRUE.equals(flash)) {
                    cameraManager.setTorchMode(id, enabled);
                    torchOn = enabled;
                    return;
                }
            }
        } catch (Exception e) {
            Log.w("SwitcherManager", "torch", e);
        }
    }

    public void addListener(SwitcherEvents.Listener listener) {
        // Watching starts only on the step from zero listeners to one, so it is registered once
        // however many listeners join. A listener added twice is kept only once.
        if (listeners.isEmpty()) {
            startWatching();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SwitcherEvents.Listener listener) {
        // Watching stops only when this call really removed a listener and left none, so a
        // receiver that was never registered is not unregistered.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            stopWatching();
        }
    }

    private void startWatching() {
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiReceiver, filter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            torchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    torchOn = enabled;
                    for (SwitcherEvents.Listener listener : listeners) {
                        listener.onTorchChanged(enabled);
                    }
                }
            };
            cameraManager().registerTorchCallback(torchCallback, new Handler(Looper.getMainLooper()));
        }
    }

    private void stopWatching() {
        context.unregisterReceiver(wifiReceiver);
        if (torchCallback != null) {
            cameraManager().unregisterTorchCallback(torchCallback);
            torchCallback = null;
        }
    }

    private CameraManager cameraManager() {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
