/*
 * Robolectric tests that drive LoginActivity through its four sign-in buttons and check the
 * activity it starts next, the extras it passes, whether it finishes and the toasts shown on
 * errors. Each test builds fresh activities with start, clicks a button through signIn and reads
 * the started intent. Within one test, later sign-ins of a type can see the account made by an
 * earlier one, so the order of calls inside a test matters.
 */
package org.ellalor.account.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import common.LoginListener;
import common.R;

import org.ellalor.account.ui.data.JumpConfigData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Parallel to TYPES: the button at index i is expected to set loginType to TYPES[i].
     */
    private static final int[] BUTTONS = {R.id.login_with_fb_btn, R.id.login_with_gp_btn,
            R.id.login_with_phone_btn, R.id.login_with_email_btn};
    /**
     * Facebook is 3, Google 2, phone 6 and email 5; the test treats 6 and 5 as the kit types.
     */
    private static final int[] TYPES = {3, 2, 6, 5};

    private static LoginActivity start(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Idling the main looper runs work the click queued there, so a sign-in that completes
     * asynchronously has finished before the next started activity is read; null means nothing was
     * started.
     */
    private static Intent signIn(LoginActivity a, int button) {
        a.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    @Test public void showsTheScreenAndSendsANewPhoneAccountToTheAccountKit() {
        LoginActivity a = start(new Intent());
        assertEquals("Reno Launcher", ((TextView) a.findViewById(R.id.tv_app)).getText().toString());
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.login_slogan_layout)).getChildCount());
        for (int id : BUTTONS) assertTrue(a.findViewById(id).isShown());
        Intent next = signIn(a, R.id.login_with_phone_btn);
        assertEquals(EditContentActivity.class.getName(), next.getComponent().getClassName());
        // The phone type 6 is expected back as the int extra under this key.
        assertEquals(6, next.getIntExtra("jump_config_data", 0));
        assertTrue(a.isFinishing());
    }

    @Test public void eachButtonSignsInItsTypeAndANewSocialAccountOpensTheProfile() {
        for (int i = 0; i < BUTTONS.length; i++) {
            // A fresh activity per button; since each type appears once, every sign-in here is
            // that type's first.
            LoginActivity a = start(new Intent().putExtra("profile_scopes", new int[] {18}));
            Intent next = signIn(a, BUTTONS[i]);
            assertEquals(TYPES[i], a.loginType);
            assertTrue(a.isFinishing());
            boolean kit = TYPES[i] == 6 || TYPES[i] == 5;
            // The default of 16 means an absent edit_type also satisfies the kit case.
            assertEquals(kit ? 16 : 18, next.getIntExtra("edit_type", 16));
            assertEquals(kit, next.hasExtra("jump_config_data"));
        }
    }

    @Test public void aKnownAccountFollowsTheJumpConfig() {
        // Signs in email once so the later email sign-ins in this test find an existing account.
        signIn(start(new Intent()), R.id.login_with_email_btn);
        Bundle data = new Bundle();
        data.putString("from", "login");
        ComponentName target = new ComponentName("com.example", "com.example.Target");
        Intent next = signIn(start(parcelled(new Intent().putExtra("jump_config_data",
                new JumpConfigData(target, data)))), R.id.login_with_email_btn);
        assertEquals(target, next.getComponent());
        assertEquals("login", next.getStringExtra("from"));

        LoginActivity a = start(parcelled(new Intent().putExtra("jump_config_data", JumpConfigData.NO_JUMP)));
        assertNull(signIn(a, R.id.login_with_email_btn));
        assertTrue(a.isFinishing());
        assertNull(signIn(start(new Intent().putExtra("skip_jump", true)), R.id.login_with_gp_btn));
        assertEquals(16, signIn(start(new Intent()), R.id.login_with_gp_btn).getIntExtra("edit_type", 0));
    }

    @Test public void errorsShowTheirTexts() throws Exception {
        LoginActivity a = start(new Intent());
        Shadows.shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(signIn(a, R.id.login_with_gp_btn));
        assertEquals("Sign-in failed: check your network connection.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Clicking without idling leaves the posted sign-in unrun; the listener is then fed errors
        // directly.
        a.findViewById(R.id.login_with_fb_btn).performClick();
        LoginListener listener = listenerOf(a);
        listener.onError(-100, "");
        assertEquals("Facebook did not authorize the sign-in.", ShadowToast.getTextOfLatestToast());
        listener.onError(-7, "");
        assertEquals("Sign-in failed with an unknown error(-7)", ShadowToast.getTextOfLatestToast());


        // A new click replaces loginHandler, so the -100 code is checked against the email button,
        // where no toast is expected.
        a.findViewById(R.id.login_with_email_btn).performClick();
        ShadowToast.reset();
        listenerOf(a).onError(-100, "");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static LoginListener listenerOf(LoginActivity a) throws Exception {
        // getDeclaredField looks only at the handler's own runtime class and throws
        // NoSuchFieldException if that class lacks the field.
        Field field = a.loginHandler.getClass().getDeclaredField("listener");
        field.setAccessible(true);
        return (LoginListener) field.get(a.loginHandler);
    }

    /**
     * Round-trips the intent through a Parcel so the JumpConfigData extra is read back from its
     * parcelled form.
     */
    private static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds to the start; without it createFromParcel would read from the end of the written
        // data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // Lets the extras unparcel JumpConfigData with the class loader that holds it.
        copy.setExtrasClassLoader(JumpConfigData.class.getClassLoader());
        return copy;
    }
}
