package common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

/**
 * How the host app configures the account screens: the sign-in layout, analytics and error display.
 */
public class AccountConfig {
    private static final Analytics ANALYTICS = new Analytics();
    private static final ErrorHandler ERROR_HANDLER = new ErrorHandler();

    /** A layout replacing aty_new_login; 0 keeps it. */
    public static int getLoginLayout() {
        return 0;
    }

    public static Analytics getAnalytics() {
        return ANALYTICS;
    }

    public static ErrorHandler getErrorHandler() {
        return ERROR_HANDLER;
    }

    /** Writes each event as one logcat line: its id, then its bundle. */
    public static class Analytics {
        public void log(int eventId, Bundle params) {
            Log.i("Analytics", eventId + " " + params);
        }
    }

    /** Shows an error message as a Toast. */
    public static class ErrorHandler {
        public void showError(Context context, int code, String message) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
