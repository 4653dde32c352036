package common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * View and navigation helpers of the account screens.
 */
public class UiUtils {

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The sign-in types offered: 2 Google, 3 Facebook, 5 email, 6 phone. */
    public static boolean isLoginTypeEnabled(int type) {
        return type == 2 || type == 3 || type == 5 || type == 6;
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
