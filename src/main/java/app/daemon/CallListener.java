package app.daemon;

/**
 * Told when the call-show's answer or hang-up button is pressed.
 */
public interface CallListener {
    void onAnswer();

    void onHangup();
}
