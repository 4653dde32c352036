package common;

import android.app.Activity;
import android.content.Intent;

import org.ellalor.account.ui.view.EditContentActivity;

/**
 * Opens the profile editor for the first requested scope (an edit type), the nick name (16)
 * when none is given.
 */
public class ProfileNavigator {

    public static void open(Activity activity, int[] scopes) {
        int editType = scopes != null && scopes.length > 0 ? scopes[0] : 16;
        Intent intent = new Intent(activity, EditContentActivity.class);
        intent.putExtra("edit_type", editType);
        UiUtils.launch(activity, intent);
    }
}
