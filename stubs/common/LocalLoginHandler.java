package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Facebook (3), Google (2), phone (6) and email (5) sign-in services. When the
 * device has a network connection, it signs in this install's local account of that type, made on
 * its first sign-in and kept in prefs, and records the sign-in in AccountSession; without one, it
 * reports the network error (-4114).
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
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onError(-4114, "no network connection");
            return;
        }
        SharedPreferences accounts = activity.getSharedPreferences("local_sign_in", Context.MODE_PRIVATE);
        String accountId = accounts.getString(providerName(), null);
        if (accountId == null) {
            accountId = providerName() + ":" + UUID.randomUUID();
            accounts.edit().putString(providerName(), accountId).apply();
        }
        LoginResult result = new LoginResult(type, accountId);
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
