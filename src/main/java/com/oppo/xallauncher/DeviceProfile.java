package com.oppo.xallauncher;

import android.content.res.Resources;
import android.graphics.Rect;

import com.oppo.theme.launcher.reno.R;

/**
 * The launcher's measures on this device.
 */
public class DeviceProfile {
    private final int sidePadding;
    private final int topPadding;
    private final int bottomPadding;

    public DeviceProfile(Resources res) {
        sidePadding = res.getDimensionPixelSize(R.dimen.workspace_padding_side);
        topPadding = res.getDimensionPixelSize(R.dimen.workspace_padding_top);
        bottomPadding = res.getDimensionPixelSize(R.dimen.workspace_padding_bottom);
    }

    /** The workspace padding; its sides are equal, so RTL keeps it. */
    public Rect getWorkspacePadding(boolean rtl) {
        return new Rect(sidePadding, topPadding, sidePadding, bottomPadding);
    }
}
