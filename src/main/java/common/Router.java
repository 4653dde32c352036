package common;

import org.ellalor.account.ui.view.EditContentActivity;

/**
 * The screens the sign-in screen routes to.
 */
public class Router {

    /** Where a new account goes first: the nick name editor. */
    public static Class<?> getAccountKitActivity() {
        return EditContentActivity.class;
    }
}
