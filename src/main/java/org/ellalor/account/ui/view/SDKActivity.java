/*
 * Base activity for this package's screens that also reads the sta_key_p_log int extra on creation
 * when an intent is present.
 */
package org.ellalor.account.ui.view;

import android.os.Bundle;

import org.ellalor.account.core.ui.BaseActivity;

abstract public class SDKActivity extends BaseActivity {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            getIntent().getIntExtra("sta_key_p_log", -1);
        }
    }
}
