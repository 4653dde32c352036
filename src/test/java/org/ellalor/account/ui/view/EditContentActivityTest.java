/*
 * Tests the content edit screen for each edit_type. start() launches it with the given extras,
 * edit() types into a field, and save() clicks save, requires RESULT_OK, and returns the result
 * intent after a parcel round trip. The cases show, per type, which views, counter, notice and
 * save rules apply, and how the edited values come back in the result.
 */
package org.ellalor.account.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import common.R;

import org.ellalor.account.core.model.Address;
import org.ellalor.account.core.model.Education;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditContentActivityTest {

    private static EditContentActivity start(int type, Intent extras) {
        // edit_type is added to the caller's intent, which then serves as the launch intent.
        return Robolectric.buildActivity(EditContentActivity.class, extras.putExtra("edit_type", type))
                .setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static EditText edit(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        e.setText(text);
        return e;
    }

    private static Intent save(Activity a) {
        a.findViewById(R.id.save_btn).performClick();
        ShadowActivity s = Shadows.shadowOf(a);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        // Writing the result to a Parcel and reading it back checks that the extras survive
        // marshalling.
        Parcel p = Parcel.obtain();
        s.getResultIntent().writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // Setting the model classes' loader lets getParcelableExtra rebuild Education and Address
        // from the copied extras.
        copy.setExtrasClassLoader(Education.class.getClassLoader());
        return copy;
    }

    @Test public void editsTheNickName() {
        EditContentActivity a = start(16, new Intent().putExtra("title", "Nick name").putExtra("content", "Bob"));
        assertEquals("Nick name", text(a, R.id.title_tv));
        assertEquals("Bob", text(a, R.id.content_edt));
        assertTrue(a.findViewById(R.id.save_btn).isEnabled());
        assertEquals(a.getString(R.string.notice_edit_name), text(a, R.id.content_notice_tv));
        // The saved content is trimmed, so " Ann " comes back as "Ann", and saving also finishes
        // the activity.
        edit(a, R.id.content_edt, " Ann ");
        assertEquals("Ann", save(a).getStringExtra("content"));
        assertTrue(a.isFinishing());
    }

    @Test public void counterModes() {
        // A limit of -1 hides the counter and lifts the line limit to Integer.MAX_VALUE.
        EditContentActivity a = start(16, new Intent().putExtra("limit_num", -1));
        assertEquals(View.GONE, a.findViewById(R.id.limit_num_tv).getVisibility());
        assertEquals(Integer.MAX_VALUE, ((EditText) a.findViewById(R.id.content_edt)).getMaxLines());
        // Type 17 with no limit also hides the counter but keeps the field to a single line.
        a = start(17, new Intent());
        assertEquals(View.GONE, a.findViewById(R.id.limit_num_tv).getVisibility());
        assertEquals(1, ((EditText) a.findViewById(R.id.content_edt)).getMaxLines());

        a = start(20, new Intent().putExtra("limit_num", 10));
        View save = a.findViewById(R.id.save_btn);
        assertEquals("10", text(a, R.id.limit_num_tv));
        assertFalse(save.isEnabled());
        edit(a, R.id.content_edt, "abcdefghijkl");
        // The counter shows the remaining characters: 10 − 12 = -2, and save stays disabled while
        // over the limit.
        assertEquals("-2", text(a, R.id.limit_num_tv));
        assertFalse(save.isEnabled());
        edit(a, R.id.content_edt, "abc");
        // "abc" leaves 10 − 3 = 7, which enables save; clearing the text disables it again, so
        // saving needs between 1 and limit characters.
        assertEquals("7", text(a, R.id.limit_num_tv));
        assertTrue(save.isEnabled());
        edit(a, R.id.content_edt, "");
        assertFalse(save.isEnabled());
    }

    @Test public void idAndHobbyCharacters() {
        // Type 18 rejects a space with the underscore notice and accepts an underscore; type 19
        // rejects a comma with the semicolon notice and accepts a semicolon. A limit of 0 still
        // lets the 3-character input through.
        assertNotice(18, 10, "a b", R.string.notice_special_character_underscore, false);
        assertNotice(18, 0, "a_b", R.string.notice_edit_id, true);
        assertNotice(19, 0, "a,b", R.string.notice_special_character_semicolons, false);
        assertNotice(19, 10, "a;b", R.string.notice_edit_hobbies, true);
    }

    private static void assertNotice(int type, int limit, String typed, int notice, boolean valid) {
        EditContentActivity a = start(type, new Intent().putExtra("limit_num", limit));
        edit(a, R.id.content_edt, typed);
        assertEquals(a.getString(notice), text(a, R.id.content_notice_tv));
        // The notice view's enabled state marks whether the input is valid, and the save button
        // must match it.
        assertEquals(valid, a.findViewById(R.id.content_notice_tv).isEnabled());
        assertEquals("save", valid, a.findViewById(R.id.save_btn).isEnabled());
    }

    @Test public void hobbiesComeAndGoAsAList() {
        ArrayList<String> hobbies = new ArrayList<>(Arrays.asList("a", "b"));
        EditContentActivity a = start(19, new Intent().putStringArrayListExtra("hobbies", hobbies));
        // The hobby list is shown joined by ';' and split back into an equal list on save.
        assertEquals("a;b", text(a, R.id.content_edt));
        assertEquals(hobbies, save(a).getStringArrayListExtra("hobbies"));
        a = start(19, new Intent());
        // Without a hobbies extra, saving still succeeds but returns no hobbies extra.
        assertFalse(save(a).hasExtra("hobbies"));
    }

    @Test public void educationAndAddressReturnTrimmed() {
        Education in = new Education();
        in.university = "U";
        EditContentActivity a = start(21, new Intent().putExtra("education", in));
        assertEquals("U", text(a, R.id.university_content_edt));
        edit(a, R.id.high_school_content_edt, " H ");
        // The untouched university comes back as given, and the edited high school is trimmed.
        Education e = save(a).getParcelableExtra("education");
        assertEquals("U", e.university);
        assertEquals("H", e.highSchool);

        a = start(22, new Intent());
        // With every address field empty, save starts out disabled.
        assertFalse(a.findViewById(R.id.save_btn).isEnabled());
        edit(a, R.id.address_content_edt, " 1 Main St ");
        edit(a, R.id.city_town_content_edt, " Town ");
        edit(a, R.id.zip_content_edt, " 123 ");
        edit(a, R.id.neighborhood_content_edt, " North ");
        Address ad = save(a).getParcelableExtra("address");
        // All four address fields are trimmed before they are returned.
        assertEquals(Arrays.asList("1 Main St", "Town", "123", "North"),
                Arrays.asList(ad.address, ad.city_town, ad.zipCode, ad.neighborhood));
    }

    @Test public void requiredFieldsFollowTheOnlyFilledField() {
        EditContentActivity a = start(21, new Intent());
        View save = a.findViewById(R.id.save_btn);
        assertFalse(save.isEnabled());
        edit(a, R.id.university_content_edt, "U");
        assertTrue(save.isEnabled());
        edit(a, R.id.university_content_edt, "");
        assertFalse(save.isEnabled());
        edit(a, R.id.high_school_content_edt, "H");
        edit(a, R.id.university_content_edt, "U");
        // Clearing the university keeps save enabled because the high school is still filled, so
        // save depends on any field holding text, not on one particular field.
        edit(a, R.id.university_content_edt, "");
        assertTrue(save.isEnabled());
    }

    @Test public void backCancelsAndDoneSaves() {
        EditContentActivity a = start(20, new Intent());
        a.findViewById(R.id.back_tv).performClick();
        assertTrue(a.isFinishing());
        // Back finishes with RESULT_CANCELED and no result intent.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(a).getResultCode());
        assertNull(Shadows.shadowOf(a).getResultIntent());

        a = start(20, new Intent());
        edit(a, R.id.content_edt, "").onEditorAction(EditorInfo.IME_ACTION_DONE);
        // IME Done does nothing while save is disabled; with text entered it saves exactly as the
        // button does.
        assertFalse("Done while save is disabled", a.isFinishing());
        edit(a, R.id.content_edt, "Cook").onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals("Cook", Shadows.shadowOf(a).getResultIntent().getStringExtra("content"));
    }
}
