package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sign-ins on this device: the accounts it has seen, and whether the last sign-in was a new one.
 */
public class AccountSession {
    private static final AccountSession INSTANCE = new AccountSession();
    private static final String PREFS = "account_session";

    private boolean newAccount;

    public static AccountSession getInstance() {
        return INSTANCE;
    }

    /** Records a completed sign-in and remembers its account on this device. */
    public void signIn(Context context, LoginResult result) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        newAccount = !prefs.getBoolean(result.accountId, false);
        prefs.edit().putBoolean(result.accountId, true).apply();
    }

    /** True when the last sign-in made an account this device had not seen. */
    public boolean isNewAccount() {
        return newAccount;
    }
}
