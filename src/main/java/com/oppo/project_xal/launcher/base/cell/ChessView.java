/*
 * Builds a workspace app icon as a TextView: the item's icon is the top compound drawable, sized
 * square to launcher_icon_size, with a one-line ellipsized label below it. The ItemInfo is stored
 * as the view's tag, and Launcher reads it back to match and remove icons. getDragRegion gives the
 * icon square used for dragging, and remove detaches the view from its parent.
 */
package com.oppo.project_xal.launcher.base.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oppo.theme.launcher.reno.R;

import app.daemon.DragSource;
import app.daemon.ItemInfo;

/**
 * An app icon on the workspace: the icon with its label below. Its tag is its ItemInfo.
 */
public class ChessView extends TextView implements DragSource {
    private final int iconSize;
    private final int labelColor;

    public ChessView(Context context, ItemInfo info) {
        super(context);
        iconSize = getResources().getDimensionPixelSize(R.dimen.launcher_icon_size);
        labelColor = getResources().getColor(R.color.launcher_label);
        setTag(info);
        setText(info.title);
        setTextColor(labelColor);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        // The padding is a sixth of the icon size and is used above, below, and between icon and
        // label; a 96 px icon gives 16 px.
        int padding = iconSize / 6;
        setPadding(0, padding, 0, padding);
        setCompoundDrawablePadding(padding);
        Drawable icon = info.createIcon();
        icon.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawables(null, icon, null, null);
    }

    public Drawable getIcon() {
        // Index 1 is the top drawable, which is where the constructor put the icon.
        return getCompoundDrawables()[1];
    }

    /** Shows or hides the label, keeping its room. */
    public void setTextVisibility(boolean visible) {
        // Uses a transparent colour rather than hiding the view, so the label line keeps its
        // height and the layout does not shift.
        setTextColor(visible ? labelColor : Color.TRANSPARENT);
    }

    @Override
    public Rect getDragRegion() {
        // Centres the icon square across the view's width: with width 120 and icon 96, left is 12,
        // so the rect spans 12 to 108 across and paddingTop to paddingTop + 96 down.
        int left = (getWidth() - iconSize) / 2;
        return new Rect(left, getPaddingTop(), left + iconSize, getPaddingTop() + iconSize);
    }

    @Override
    public void remove() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
