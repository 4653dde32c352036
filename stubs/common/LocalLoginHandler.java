package common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Stand-in for the Facebook (3), Google (2), phone (6) and email (5) sign-in services. With no
 * network, it signs in the device's own account of that type, named by the type and the device's
 * ANDROID_ID, and keeps it in AccountSession. A device without an ANDROID_ID cannot be
 * identified: the sign-in fails with the authorization error (-100).
 */
class LocalLoginHandler implements LoginHandler {
    private final Activity activity;
    private final int type;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable signIn = this::signIn;
    private LoginListener listener;

    LocalLoginHandler(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override public void setListener(LoginListener listener) {
        this.listener = listener;
        listener.onStart(type);
        handler.post(signIn);
    }

    private void signIn() {
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) {
            listener.onError(-100, "No device identity");
            return;
        }
        LoginResult result = new LoginResult(type, providerName() + ":" + deviceId);
        AccountSession.getInstance().signIn(activity, result);
        listener.onSuccess(result);
    }

    private String providerName() {
        switch (type) {
            case 2: return "google";
            case 3: return "facebook";
            case 5: return "email";
            default: return "phone";
        }
    }

    @Override public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The local sign-in starts no activity.
    }

    @Override public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The local sign-in asks for no permission.
    }

    @Override public void destroy() {
        handler.removeCallbacks(signIn);
    }
}
