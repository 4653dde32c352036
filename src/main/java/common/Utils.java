package common;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Text and size helpers of the account screens.
 */
public class Utils {
    private static final String SEPARATOR = ";";

    public static String joinToList(List<String> items) {
        return TextUtils.join(SEPARATOR, items);
    }

    /** The parts of text between ';', or null when text is empty. */
    public static ArrayList<String> splitToList(String text) {
        if (TextUtils.isEmpty(text)) return null;
        return new ArrayList<>(Arrays.asList(text.split(SEPARATOR)));
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
