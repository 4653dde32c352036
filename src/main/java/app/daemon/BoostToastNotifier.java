/*
 * Posts a one-off scene notification that offers a memory boost, picking one of two layouts from
 * the parity of the current time. Both layouts carry the same PendingIntent, which starts
 * LauncherService with the boost-toast action and the scene position flag. Style 1 shows a memory
 * percentage with total and used memory from DeviceStats, and style 0 shows a title and summary
 * text.
 */
package app.daemon;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.oppo.project_xal.launcher.service.LauncherService;
import com.oppo.theme.launcher.reno.R;

class BoostToastNotifier {
    static void showBoostToast(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LauncherService.class);
        intent.setAction("action.float.boost.toast");
        intent.putExtra("float_booster_position_flags", BoostPositionFlags.SCENE);
        // Alternates between the two notification styles
        int style = (int) (System.currentTimeMillis() % 2L);
        String title;
        String summary;
        String buttonText;
        int smallIcon;
        int largeIcon;
        if (style == 1) {
            buttonText = context.getResources().getString(R.string.notify_scene_clean_action);
            intent.putExtra("float_booster_position_flags", BoostPositionFlags.SCENE);
            title = context.getResources().getString(R.string.custom_marked_notify_scene_booster_title);
            summary = context.getResources().getString(R.string.notify_scene_clean_summary);
            smallIcon = R.drawable.scene_notify_icon_clean_custom;
            largeIcon = R.drawable.scene_notify_icon_clean_mixed_1;
        } else {
            title = context.getResources().getString(R.string.notify_scene_clean_title);
            summary = context.getResources().getString(R.string.notify_scene_clean_summary);
            buttonText = context.getResources().getString(R.string.switcher_clean_notify);
            intent.putExtra("float_booster_position_flags", BoostPositionFlags.SCENE);
            smallIcon = R.drawable.scene_notify_icon_danger;
            largeIcon = R.drawable.scene_notify_icon_clean_mixed_2;
        }
        // Request code 359 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent and
        // creates a new one, so the extras set above are the ones delivered.
        PendingIntent pIntent = PendingIntent.getService(context, 359, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        if (style == 1) {
            // deltaMem is total minus free, which is the memory in use: 4000 total and 1000 free
            // give 3000. The shown percentage truncates usage times 100, so 0.734 becomes "73".
            long targetMem = DeviceStats.getInstance().getTotalMemory();
            long deltaMem = targetMem - DeviceStats.getInstance().getFreeMemory();
            SceneNotification.showMemory(359, smallIcon,
                    String.valueOf((int) (DeviceStats.getInstance().getMemoryUsage() * 100.0f)), "%",
                    title, largeIcon, buttonText, pIntent,
                    targetMem, deltaMem, 1);
        } else {
            SceneNotification.showText(359, smallIcon, title, summary, buttonText, title, largeIcon, pIntent, true, 4);
        }
    }
}
