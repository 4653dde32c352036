package app.daemon;

import android.os.UserHandle;

/**
 * The user profile an item belongs to.
 */
public class UserProfile {
    private final UserHandle user;

    public UserProfile(UserHandle user) {
        this.user = user;
    }

    public UserHandle getUser() {
        return user;
    }
}
