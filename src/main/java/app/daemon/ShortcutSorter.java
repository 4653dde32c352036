package app.daemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders an app's deep shortcuts for the popup.
 */
public class ShortcutSorter {
    public static final int MAX_SHORTCUTS = 4;

    /** The shortcuts by rank, at most four. */
    public static List<DeepShortcutInfo> sortAndFilter(List<DeepShortcutInfo> shortcuts) {
        List<DeepShortcutInfo> sorted = new ArrayList<>(shortcuts);
        Collections.sort(sorted, Comparator.comparingInt(DeepShortcutInfo::getRank));
        return new ArrayList<>(sorted.subList(0, Math.min(sorted.size(), MAX_SHORTCUTS)));
    }
}
