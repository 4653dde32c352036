package common;

/**
 * Receives the progress and outcome of a sign-in.
 */
public interface LoginListener {
    void onStart(int type);

    void onCancel();

    void onFailure(int type);

    void onSuccess(LoginResult result);

    /** code: -4114 network, -100 authorization, any other an unknown error. */
    void onError(int code, String msg);
}
