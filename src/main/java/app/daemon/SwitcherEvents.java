package app.daemon;

/**
 * The events SwitcherManager reports to its listeners.
 */
public class SwitcherEvents {
    /** Receives switcher state changes. */
    public interface Listener {
        void onMobileDataChanged(int cellularState);

        void onWifiSsidChanged(String ssid);

        void onRotationChanged();

        void onBluetoothChanged();

        void onGpsChanged();

        void onTorchStateChanged();

        void onAirplaneModeChanged();

        void onWifiStateChanged();

        void onSyncChanged();

        void onTorchChanged(boolean torchOn);
    }
}
