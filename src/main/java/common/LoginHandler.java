package common;

import android.app.Activity;
import android.content.Intent;

/**
 * One sign-in of a type. It starts when its listener is set and reports to that listener.
 */
public interface LoginHandler {

    void setListener(LoginListener listener);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void destroy();

    /** Makes the handler of a sign-in type. */
    class Factory {
        public static LoginHandler create(Activity activity, int type) throws LoginException {
            if (!UiUtils.isLoginTypeEnabled(type)) {
                throw new LoginException("Unsupported login type " + type);
            }
            return new LocalLoginHandler(activity, type);
        }
    }
}
