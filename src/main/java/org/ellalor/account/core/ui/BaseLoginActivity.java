/*
 * Extends the screen base with one reusable progress dialog and a flag read from the start intent.
 * BaseActivity calls parseIntent during onCreate, so shouldSkipJump reflects the intent only from
 * then on. The dialog is made on the first showLoading and reused for every later message.
 */
package org.ellalor.account.core.ui;

import android.app.ProgressDialog;
import android.content.Intent;

/**
 * Base of the sign-in screen: a loading dialog and the intent flag that skips the jump after
 * sign-in.
 */
public abstract class BaseLoginActivity extends BaseActivity {
    public static final String EXTRA_SKIP_JUMP = "skip_jump";

    private ProgressDialog loadingDialog;
    private boolean skipJump;

    @Override public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Defaults to false when the intent has no such extra, so the jump happens unless a caller
        // asks to skip it.
        skipJump = intent.getBooleanExtra(EXTRA_SKIP_JUMP, false);
    }

    public boolean shouldSkipJump() {
        return skipJump;
    }

    public void showLoading(String message) {
        showLoading(message, false);
    }

    public void showLoading(String message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        // Skips showing while the activity is finishing, since a dialog cannot be shown on a
        // closing window; the message and cancelable setting are still updated.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Does nothing when no dialog has been made yet or it is already hidden, so it can be
        // called at any time.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
