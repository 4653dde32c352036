/*
 * Renders one popup row as white text with the icon at the start edge. Its click either launches a
 * deep shortcut through the shortcut manager or runs an app action. Action rows are told apart by
 * comparing their label with the info and remove strings, so they must match the labels
 * Launcher.getShortcutLabels adds, and any other label is treated as uninstall. After the action
 * runs, the click closes the popup found two parents up.
 */
package com.oppo.xallauncher.deepshortcuts_view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.oppo.theme.launcher.reno.R;
import com.oppo.xallauncher.DeleteDropTarget;
import com.oppo.xallauncher.Launcher;
import com.oppo.xallauncher.UninstallDropTarget;

import app.daemon.AppInfoHelper;
import app.daemon.AppState;
import app.daemon.ItemInfo;

/**
 * A row of the deep-shortcut popup: a shortcut, or an app action (info, remove, uninstall). A
 * click runs it and closes the popup.
 */
public class DeepShortcutView extends TextView {

    public DeepShortcutView(Context context) {
        super(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.deep_shortcut_padding);
        setPadding(padding, padding, padding, padding);
        setMinWidth(getResources().getDimensionPixelSize(R.dimen.deep_shortcut_width));
        setMinHeight(getResources().getDimensionPixelSize(R.dimen.deep_shortcut_height));
        setCompoundDrawablePadding(padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setTextColor(getResources().getColor(R.color.color_ff444444));
    }

    public void bindShortcut(final DeepShortcutsContainer.DeepShortcutIcon icon) {
        bind(icon.label, new BitmapDrawable(getResources(), icon.icon),
                () -> AppState.getInstance().getShortcutManager().startShortcut(icon.info));
    }

    public void bindItem(final DeepShortcutsContainer.DeepShortcutItem item) {
        bind(item.getLabel(), item.createIcon(), () -> {
            Resources res = getResources();
            ItemInfo target = item.getTargetItem();
            Launcher launcher = Launcher.getLauncher(getContext());
            // Comparing localized strings works because both labels come from the same resources
            // in the same locale.
            if (item.getLabel().equals(res.getString(R.string.info_target_label))) {
                AppInfoHelper.showAppDetails(getContext(), target.getTargetComponent().getPackageName());
            } else if (item.getLabel().equals(res.getString(R.string.delete_target_label))) {
                DeleteDropTarget.removeItem(launcher, target, item.getView());
            } else {
                UninstallDropTarget.startUninstall(launcher, target);
            }
        });
    }

    private void bind(CharSequence label, Drawable icon, final Runnable action) {
        setText(label);
        // Bounds are set to the intrinsic size because setCompoundDrawablesRelative, unlike its
        // WithIntrinsicBounds variant, uses whatever bounds the drawable already has.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        setCompoundDrawablesRelative(icon, null, null, null);
        setOnClickListener(v -> {
            // The action runs before the close; the row must sit in a container whose own parent
            // is the DeepShortcutsContainer, or the cast fails.
            action.run();
            ((DeepShortcutsContainer) getParent().getParent()).close();
        });
    }
}
