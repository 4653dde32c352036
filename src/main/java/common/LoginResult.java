package common;

/**
 * A completed sign-in: its type and the account it signed in.
 */
public class LoginResult {
    public final int type;
    public final String accountId;

    public LoginResult(int type, String accountId) {
        this.type = type;
        this.accountId = accountId;
    }
}
