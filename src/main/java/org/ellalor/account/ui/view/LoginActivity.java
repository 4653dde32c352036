/*
 * Shows the sign-in screen and runs sign-in through a LoginHandler chosen by the tapped button.
 * onCreate inflates the layout set in AccountConfig, or the default one, and logs a page event.
 * initViews adds slogan lines and hides the buttons of login types that are not enabled.
 * login(View) builds a handler with a listener, and the activity forwards activity results,
 * permission results and destruction to the current handler. On success it opens the account kit
 * screen, the configured jump target or the profile screen, and then finishes.
 */
package org.ellalor.account.ui.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;

import common.AccountConfig;
import common.AccountSession;
import common.LoginException;
import common.LoginHandler;
import common.LoginListener;
import common.LoginResult;
import common.ProfileNavigator;
import common.R;
import common.Router;
import common.UiUtils;

import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.account.ui.data.JumpConfigData;

public class LoginActivity extends BaseLoginActivity {
	private LinearLayout				sloganLayout;
	private static boolean				initialized;

	int								loginType;
	LoginHandler						loginHandler;
	private int[]						profileScopes;
	private JumpConfigData				jumpConfig;

	@Override public void onCreate(Bundle saved) {
		super.onCreate(saved);
		try {
			// Any Throwable from inflation is caught, so the rest of onCreate still runs.
			if (AccountConfig.getLoginLayout() != 0) {
				setContentView(AccountConfig.getLoginLayout());
			} else {
				setContentView(R.layout.aty_new_login);
			}
		} catch (Throwable e) {
		}

		if (jumpConfig != null && jumpConfig.data != null) {
			jumpConfig.data.getInt("sta_key_p_login", -1);
		}

		// The event carries name_s plus every entry of the key_alex_data bundle nested in the
		// key_jump_data extra, each read as a string. An entry named name_s would replace the page
		// name.
		if (AccountConfig.getAnalytics() != null) {
			Bundle params = new Bundle();
			params.putString("name_s", "account_login_page");

			Intent intent = getIntent();
			if (intent != null && intent.hasExtra("key_jump_data")) {
				Bundle jumpInfo = intent.getBundleExtra("key_jump_data");
				if (jumpInfo != null && jumpInfo.getBundle("key_alex_data") != null) {
					Bundle alexData = jumpInfo.getBundle("key_alex_data");
					Iterator<String> it = alexData.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						params.putString(key, alexData.getString(key));
					}
				}
			}

			AccountConfig.getAnalytics().log(67240565, params);
		}
	}

	@Override public void parseIntent(Intent intent) {
		super.parseIntent(intent);
		profileScopes = intent.getIntArrayExtra("profile_scopes");
		jumpConfig = intent.getParcelableExtra("jump_config_data");
	}

	@Override public void initViews() {
		super.initViews();

		View splitLayout = UiUtils.findView(this, R.id.split_layout);
		View accountKitLayout = UiUtils.findView(this, R.id.account_kit_layout);
		View layoutFb = UiUtils.findView(this, R.id.login_with_fb_btn);
		View layoutGp = UiUtils.findView(this, R.id.login_with_gp_btn);

		View sloganView = UiUtils.findView(this, R.id.login_slogan_layout);
		// Slogans are added only when the layout has this view and it is a LinearLayout.
		if (sloganView != null && sloganView instanceof LinearLayout) {
			sloganLayout = (LinearLayout) sloganView;
			addSloganViews();
		}

		TextView tv_app = (TextView) UiUtils.findView(this, R.id.tv_app);
		if (tv_app != null) {
			tv_app.setText(getApplicationInfo().labelRes);
		}

		// login types: 6 phone, 5 email, 3 facebook, 2 google
		if (!UiUtils.isLoginTypeEnabled(6) && !UiUtils.isLoginTypeEnabled(5)) {
			// Phone and email share the split and account kit sections, so those sections hide
			// only when both types are disabled.
			if (splitLayout != null) splitLayout.setVisibility(View.GONE);
			if (accountKitLayout != null) accountKitLayout.setVisibility(View.GONE);
		}
		if (!UiUtils.isLoginTypeEnabled(3) && layoutFb != null) {
			layoutFb.setVisibility(View.GONE);
		}
		if (!UiUtils.isLoginTypeEnabled(2) && layoutGp != null) {
			layoutGp.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one white 14 sp TextView with a white dot drawable at its start for each string in
	 * account_login_slogan. The 5 dp value is used both as the gap to the dot and as the top
	 * margin, for example 10 px at density 2.
	 */
	private void addSloganViews() {
		if (sloganLayout == null) return;
		String[] slogans = getResources().getStringArray(R.array.account_login_slogan);
		if (slogans == null || slogans.length <= 0) return;
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		for (String str : slogans) {
			TextView view = new TextView(this);
			view.setText(str);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			view.setTextColor(Color.WHITE);
			view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_circle_white_point, 0, 0, 0);
			view.setCompoundDrawablePadding(padding);
			view.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = padding;
			sloganLayout.addView(view, params);
		}
	}

	/**
	 * View ids that match none of the buttons fall back to Facebook (3). Each click destroys and
	 * replaces loginHandler, and onDestroy and the result callbacks always go to the latest handler.
	 */
	public void login(View view) {
		int viewId = view.getId();
		loginType = 3;
		if (viewId == R.id.login_with_fb_btn) {
			loginType = 3;
		} else if (viewId == R.id.login_with_gp_btn) {
			loginType = 2;
		} else if (viewId == R.id.login_with_phone_btn) {
			loginType = 6;
		} else if (viewId == R.id.login_with_email_btn) {
			loginType = 5;
		}

		if (loginHandler != null) {
			loginHandler.destroy();
			loginHandler = null;
		}
		// If the factory throws LoginException, loginHandler stays null and the click does nothing
		// more.
		try {
			loginHandler = LoginHandler.Factory.create(this, loginType);
		} catch (LoginException e) {
		}

		if(loginHandler != null){
			loginHandler.setListener(new LoginListener() {
				@Override
				public void onStart(int type) {
					// Only Google (2) shows a loading dialog on start; every outcome below
					// dismisses it.
					if (type == 2) {
						showLoading("", true);
					}
				}

				@Override public void onCancel() {
					dismissLoading();
				}

				@Override public void onFailure(int type) {
					dismissLoading();
				}

				@Override public void onSuccess(LoginResult result) {
					dismissLoading();
					// New accounts from phone (6) or email (5) go to the account kit screen; every
					// success path ends in finish().
					if (AccountSession.getInstance().isNewAccount()
							&& (loginType == 6 || loginType == 5)) {
						Intent intent = new Intent(LoginActivity.this, Router.getAccountKitActivity());
						intent.putExtra("jump_config_data", loginType);
						UiUtils.launch(LoginActivity.this, intent);
					} else if (!shouldSkipJump() && !JumpConfigData.NO_JUMP.equals(jumpConfig)) {
						if (jumpConfig != null && jumpConfig.componentName != null) {
							Intent intent = new Intent();
							intent.setComponent(jumpConfig.componentName);
							if (jumpConfig.data != null) intent.putExtras(jumpConfig.data);
							// If starting the jump target fails, the exception is swallowed and
							// the activity still finishes.
							try {
								startActivity(intent);
							} catch (Exception e) {}
						} else {
							ProfileNavigator.open(LoginActivity.this, profileScopes);
						}
					}
					finish();
				}

				@Override public void onError(int type, String msg) {
					dismissLoading();
					if (AccountConfig.getErrorHandler() != null) {
						// All messages go out with code -4116. -4114 shows the network error, and
						// -100 shows an authorization error that names Facebook or Google only, so
						// -100 from phone or email shows nothing. Any other code shows the unknown
						// error with the code appended, for example "(-7)" for type -7. Nothing is
						// shown when no error handler is set.
						if (type == -4114) {
							AccountConfig.getErrorHandler()
									.showError(getApplicationContext(), -4116, getString(R.string.common_network_error, getString(R.string.sign)));
						} else if (type == -100) {
							int appName = 0;
							if (loginType == 3)
								appName = R.string.facebook;
							else if (loginType == 2)
								appName = R.string.google;
							if (appName != 0)
								AccountConfig.getErrorHandler()
										.showError(getApplicationContext(), -4116, getString(R.string.error_authorization, getString(appName)));
						} else {
							AccountConfig.getErrorHandler()
									.showError(getApplicationContext(), -4116,
											TextUtils.concat(getString(R.string.common_unknown_error, getString(R.string.sign)),
													"(",
													String.valueOf(type),
													")")
													.toString());
						}
					}
				}
			});
		}
	}

	@Override public void onDestroy() {
		if (loginHandler != null) {
			loginHandler.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Results from screens the handler started are passed to it; with no handler they are dropped.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (loginHandler != null) {
			loginHandler.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (loginHandler != null) {
			loginHandler.handlePermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
