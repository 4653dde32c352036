package common;

/**
 * A sign-in that cannot be made, such as an unsupported type.
 */
public class LoginException extends Exception {
    public LoginException(String message) {
        super(message);
    }
}
