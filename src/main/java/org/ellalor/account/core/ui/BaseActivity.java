package org.ellalor.account.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the account screens: reads the intent on create, then sets up views, listeners and
 * data once the screen is created.
 */
public abstract class BaseActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBaseFeatureEnabled()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        parseIntent(getIntent());
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initViews();
        initListeners();
        initData();
    }

    /** True when the window has no title. */
    public boolean isBaseFeatureEnabled() {
        return true;
    }

    public void parseIntent(Intent intent) {
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    public void initData() {
    }
}
