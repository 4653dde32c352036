/*
 * Shows a scaling popup over a launcher icon inside the drag layer, listing app shortcuts or
 * built-in actions, with an optional top row for app info, remove and uninstall. show() refuses to
 * open while another popup is open, inflates the container, adds it to the drag layer hidden and
 * calls populate(). populate() creates empty rows, measures and positions the popup, adds the top
 * row and background, starts the open animation and registers for drag events. It then loads items
 * on the worker looper and posts binders to the main thread that fill the rows by index. A drag
 * start or an action click calls close(), and the end of the close animation hides the popup,
 * restores the icon and detaches everything.
 */
package com.oppo.xallauncher.deepshortcuts_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.intuit.sdp.R;
import com.oppo.project_xal.launcher.base.cell.ChessView;
import com.oppo.xallauncher.DeleteDropTarget;
import com.oppo.xallauncher.DragLayer;
import com.oppo.xallauncher.Launcher;
import com.oppo.xallauncher.LauncherModel;
import com.oppo.xallauncher.UninstallDropTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.daemon.AppGlobals;
import app.daemon.AppInfoHelper;
import app.daemon.AppState;
import app.daemon.BackgroundShapes;
import app.daemon.DeepShortcutInfo;
import app.daemon.DeepShortcutManager;
import app.daemon.DragController;
import app.daemon.DragManager;
import app.daemon.DragOptions;
import app.daemon.FontUtils;
import app.daemon.IconHost;
import app.daemon.IconRenderer;
import app.daemon.ItemInfo;
import app.daemon.LauncherUtils;
import app.daemon.RenderCompat;
import app.daemon.ShortcutItem;
import app.daemon.ShortcutSorter;
import app.daemon.TextIconDrawable;
import app.daemon.UserProfile;

/**
 * Popup container that also acts as an icon host and drag listener, so the launcher's drag flow
 * can query and drive it while it is open.
 */
public class DeepShortcutsContainer extends LinearLayout implements DragController.DragListener, IconHost {

    /**
     * Launcher that owns the drag layer and drag controller this popup attaches to and detaches
     * from.
     */
    private final Launcher launcher;
    /**
     * Arrow-shaped background view built in populate(); its pivot is set there from the chosen
     * direction.
     */
    private View backgroundView;
    /**
     * Both animators are built once in the constructor and reused for every open and close of this
     * instance.
     */
    private AnimatorSet openAnimator;
    private AnimatorSet closeAnimator;
    /**
     * Holds the DeepShortcutView rows; binders address rows by their child index here.
     */
    private LinearLayout shortcutContainerView;
    /**
     * Inflated on every populate(), but added to the popup only when the item should show app
     * actions.
     */
    private View upperView;
    /**
     * Tag of the icon the popup was opened for; every action and query uses it.
     */
    private ItemInfo itemInfo;
    /**
     * Set by open(), cleared by close() and cleanup(); isLocked() reports it.
     */
    private boolean open;
    /**
     * Chosen by positionNear(); drives background gravity, the horizontal pivot and isMirrored().
     */
    private boolean leftAligned;
    /**
     * Chosen by positionNear(); decides background placement, vertical pivot, whether shortcuts
     * are reversed, and whether the icon label returns in onPreDragEnd().
     */
    private boolean openUpward;
    /**
     * dragging is true from onDragStart() to onDragEnd(); dropped keeps its value at drag end.
     */
    private boolean dragging;
    private boolean dropped;
    /**
     * Icon the popup is attached to; cleanup() and the drag callbacks dereference it, so it must
     * be set by populate() first.
     */
    private ChessView deferredDragIcon;
    /**
     * Reused scratch rect filled with the icon's bounds in drag-layer coordinates.
     */
    private final Rect iconBounds = new Rect();
    private final DeepShortcutManager shortcutManager;
    /**
     * Pointer distance in pixels that a pre-drag must exceed before a real drag starts.
     */
    private final int maxDistance;
    private final boolean rtl;

    /**
     * Height of the workspace padding rect; positionNear() opens upward only if more room than
     * this remains above.
     */
    private int rectHeight;
    /**
     * Height given to the top action row's layout params; positionNear() has a local of the same
     * name that shadows it.
     */
    private int containerHeight;
    /**
     * Extra height added to the measured size when positioning; zeroed when there is no top row.
     */
    private int upperOffset;
    private int spacing;
    private int elevation;

    class ShortcutIconBinder implements Runnable {
        private int index;
        private DeepShortcutIcon icon;

        public ShortcutIconBinder(int index, DeepShortcutIcon icon) {
            this.index = index;
            this.icon = icon;
        }

        @Override
        public void run() {
            getShortcutView(index).bindShortcut(icon);
        }
    }

    /**
     * Caches launcher, shortcut manager, direction and padding height, and builds both animators
     * so open() and close() can run right after populate() starts.
     */
    public DeepShortcutsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Some rendering setups need a software layer; the check is left to RenderCompat.
        if (RenderCompat.needsSoftwareLayer()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        launcher = Launcher.getLauncher(context);
        shortcutManager = AppState.getInstance().getShortcutManager();
        maxDistance = getResources().getDimensionPixelSize(R.dimen._320sdp);
        rtl = LauncherUtils.isRtl(getResources());

        Rect rect = launcher.getDeviceProfile().getWorkspacePadding(rtl);
        rectHeight = rect.bottom - rect.top;

        createOpenAnimator();
        createCloseAnimator();

    }

    public DeepShortcutsContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Shrinks the popup from full size to nothing over 100 ms around the pivot set in
     * createShortcutBackground().
     */
    private void createCloseAnimator() {
        closeAnimator = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this,
                View.SCALE_X, 1.0f, 0.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this,
                View.SCALE_Y, 1.0f, 0.0f);

        closeAnimator.playTogether(scaleX, scaleY);
        closeAnimator.setDuration(100);
        closeAnimator.setInterpolator(new AccelerateInterpolator());
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onAnimationEnd runs once the shrink has played, so the popup is hidden and fully
                // detached only after it has visually shrunk away.
                setVisibility(GONE);
                cleanup();
            }
        });
    }

    /**
     * Grows the popup from nothing to full size over 100 ms; show() adds it INVISIBLE, so it
     * becomes visible only when this starts.
     */
    private void createOpenAnimator() {
        openAnimator = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this,
                View.SCALE_X, 0.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this,
                View.SCALE_Y, 0.0f, 1.0f);

        openAnimator.playTogether(scaleX, scaleY);
        openAnimator.setDuration(100);
        openAnimator.setInterpolator(new AccelerateInterpolator());
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Order matters: rows are added and measured before positioning, positioning sets leftAligned
     * and openUpward before the background reads them, and attachToIcon() runs before any drag
     * callback can touch deferredDragIcon.
     */
    public void populate(final ChessView icon, final List<String> labels, final View iconView, int arrowDirection) {
        shortcutContainerView = findViewById(com.oppo.theme.launcher.reno.R.id.deep_shortcut_container_view);
        upperView = LayoutInflater.from(getContext())
                .inflate(com.oppo.theme.launcher.reno.R.layout.deep_shortcuts_app_upper_view, null);
        final Resources res = getResources();
        final int rectWidth = res.getDimensionPixelSize(R.dimen._319sdp);
        final int arrowWidth = res.getDimensionPixelSize(R.dimen._316sdp);
        final int arrowHeight = res.getDimensionPixelSize(R.dimen._317sdp);
        final int bottomMargin = res.getDimensionPixelSize(R.dimen._318sdp);
        containerHeight = res.getDimensionPixelSize(R.dimen._321sdp);
        upperOffset = res.getDimensionPixelSize(R.dimen._322sdp);
        spacing = res.getDimensionPixelSize(R.dimen._323sdp);
        elevation = res.getDimensionPixelSize(R.dimen._31sdp);

        // One empty row per label, capped at ShortcutSorter.MAX_SHORTCUTS; e.g. five labels with a
        // cap of four give four rows.
        int count = Math.min(labels.size(), ShortcutSorter.MAX_SHORTCUTS);
        for (int i = 0; i < count; i++) {
            DeepShortcutView view = new DeepShortcutView(getContext());
            shortcutContainerView.addView(view);
        }
        itemInfo = (ItemInfo) icon.getTag();
        // Unspecified measure gives getMeasuredWidth/Height values for positionNear() and the
        // pivots, before the top row and background exist.
        measure(0, 0);

        boolean isTopIcon = Launcher.shouldShowAppActions(itemInfo);
        // Both branches position with upperOffset; the else branch zeroes it first so the height
        // of the absent top row is not reserved.
        if (isTopIcon) {
            positionNear(icon, arrowWidth + bottomMargin, upperOffset);
        } else {
            upperOffset = 0;
            positionNear(icon, arrowWidth + bottomMargin, upperOffset);
        }
        if (isTopIcon) {
            // The remove action is hidden when arrowDirection equals View.LAYOUT_DIRECTION_RTL.
            final boolean hideRemove = arrowDirection == View.LAYOUT_DIRECTION_RTL;
            boolean showUninstall = !LauncherUtils.isSystemApp(launcher, itemInfo.getIntent());//判断是否是系统应用，系统应用不显示卸载
            setupUpperView(upperView, !hideRemove, showUninstall);
        }

        // Arguments map to side margin, bottom margin, width and height in that order, so
        // arrowHeight becomes the side margin and arrowWidth the background height.
        backgroundView = createShortcutBackground(arrowHeight, bottomMargin, rectWidth, arrowWidth);
        backgroundView.setPivotX(rectWidth / 2);
        // Pivot sits at the top edge when opening upward and at the bottom edge (arrowWidth, the
        // view's height) otherwise.
        backgroundView.setPivotY(openUpward ? 0 : arrowWidth);
        open();
        attachToIcon(icon);

        // Populate the shortcuts.
        final Looper bgLooper = LauncherModel.getWorkerLooper();
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        final UserProfile itemTarget = itemInfo.user;

        final ComponentName componentName = itemInfo.getTargetComponent();
        // postAtFrontOfQueue makes this job run before work already queued on the worker looper.
        new Handler(bgLooper).postAtFrontOfQueue(new Runnable() {

            @Override
            public void run() {
                int color = res.getColor(com.oppo.theme.launcher.reno.R.color.color_ff444444);
                DeepShortcutItem deepItem = null;
                // Without a target component, only the info and delete labels yield items; other
                // labels are skipped.
                if (componentName == null) {
                    List<DeepShortcutItem> 简易快捷方式集=new ArrayList<DeepShortcutItem>(labels.size());
                    Iterator<String> its = labels.iterator();
                    while (its.hasNext()) {
                        String shortcutId = its.next();
                        if (shortcutId.equals(getResources().getString(com.oppo.theme.launcher.reno.R.string.info_target_label))) {
                            deepItem = new DeepShortcutItem(getContext(), itemInfo, shortcutId, com.oppo.theme.launcher.reno.R.string.ic_drop_target_app_info, iconView, color);
                            简易快捷方式集.add(deepItem);
                        } else if (shortcutId.equals(getResources().getString(com.oppo.theme.launcher.reno.R.string.delete_target_label))) {
                            deepItem = new DeepShortcutItem(getContext(), itemInfo, shortcutId, com.oppo.theme.launcher.reno.R.string.ic_drag_dialog_view_delete, iconView, color);
                            简易快捷方式集.add(deepItem);
                        }
                    }

                    // Rows are filled by position in the filtered list, not in labels: labels [X,
                    // info, delete] bind info to row 0 and delete to row 1, leaving row 2 unbound.
                    int itemCount = 简易快捷方式集.size();
                    for (int i = 0; i < itemCount; i++) {
                        DeepShortcutItem item = 简易快捷方式集.get(i);
                        ShortcutItemBinder binder = new ShortcutItemBinder(i, item);
                        uiHandler.post(binder);
                    }
                } else {
                    List<DeepShortcutInfo> shortcutInfos = shortcutManager.queryShortcuts(componentName, labels, itemTarget.getUser());
                    // A null or empty query result falls back to built-in actions; uninstall and
                    // info get no view, while delete keeps iconView.
                    if (shortcutInfos == null || shortcutInfos.size() == 0) {
                        List<DeepShortcutItem> 简易快捷方式集=new ArrayList<DeepShortcutItem>(labels.size());
                        Iterator<String> its = labels.iterator();
                        while (its.hasNext()) {
                            String shortcutId = its.next();
                            if (shortcutId.equals(getResources().getString(com.oppo.theme.launcher.reno.R.string.delete_target_uninstall_label))) {
                                deepItem = new DeepShortcutItem(getContext(), itemInfo, shortcutId, com.oppo.theme.launcher.reno.R.string.ic_drag_dialog_view_uninstall, null, color);
                                简易快捷方式集.add(deepItem);
                            } else if (shortcutId.equals(getResources().getString(com.oppo.theme.launcher.reno.R.string.info_target_label))) {
                                deepItem = new DeepShortcutItem(getContext(), itemInfo, shortcutId, com.oppo.theme.launcher.reno.R.string.ic_drop_target_app_info, null, color);
                                简易快捷方式集.add(deepItem);
                            } else if (shortcutId.equals(getResources().getString(com.oppo.theme.launcher.reno.R.string.delete_target_label))) {
                                deepItem = new DeepShortcutItem(getContext(), itemInfo, shortcutId, com.oppo.theme.launcher.reno.R.string.ic_drag_dialog_view_delete, iconView, color);
                                简易快捷方式集.add(deepItem);
                            }
                        }

                        int itemCount = 简易快捷方式集.size();
                        for (int i = 0; i < itemCount; i++) {
                            DeepShortcutItem item = 简易快捷方式集.get(i);
                            ShortcutItemBinder binder = new ShortcutItemBinder(i, item);
                            uiHandler.post(binder);
                        }
                    } else {
                        // After sorting and filtering, and any reversal, the list index picks the
                        // row, so a reversed list fills rows bottom-first in ranking.
                        List<DeepShortcutInfo> shortcutList = ShortcutSorter.sortAndFilter(shortcutInfos);
                        if (openUpward) { // 向上弹出时倒序排列
                            Collections.reverse(shortcutList);
                        }
                        int count = shortcutList.size();
                        for (int i = 0; i < count; i++) {
                            DeepShortcutInfo si = shortcutList.get(i);
                            // Icons are built on the worker thread; only binding into a row
                            // happens on the main thread.
                            final DeepShortcutIcon deepShortcutIcon = new DeepShortcutIcon(si,
                                    DeepShortcutsContainer.this.launcher);
                            ShortcutIconBinder binder = new ShortcutIconBinder(i, deepShortcutIcon);
                            uiHandler.post(binder);
                        }
                    }
                }
            }

        });

    }

    /**
     * Wires the top row's actions, then inserts it as the popup's first child with the shortcut
     * container's measured width.
     */
    private void setupUpperView(View upperView, boolean showRemove, boolean showUninstall) {
        Typeface typeface = FontUtils.getTypeface();

        final View appInfoView = upperView.findViewById(com.oppo.theme.launcher.reno.R.id.deep_shortcuts_app_info_layout);
        final View appRemoveView = upperView.findViewById(com.oppo.theme.launcher.reno.R.id.deep_shortcuts_app_remove_layout);
        final View appUninstallView = upperView.findViewById(com.oppo.theme.launcher.reno.R.id.deep_shortcuts_app_uninstall_layout);
        final TextView appInfo = upperView.findViewById(com.oppo.theme.launcher.reno.R.id.deep_shortcuts_app_info);
        final TextView appRemove = upperView.findViewById(com.oppo.theme.launcher.reno.R.id.deep_shortcuts_app_remove);
        final TextView appUninstall = upperView.findViewById(com.oppo.theme.launcher.reno.R.id.deep_shortcuts_app_uninstall);
        final TextView appUninstallName = upperView.findViewById(com.oppo.theme.launcher.reno.R.id.deep_shortcuts_app_uninstall_title);
        appInfo.setTypeface(typeface);
        appRemove.setTypeface(typeface);
        appUninstall.setTypeface(typeface);
        appInfoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Package comes from the target component, then from the intent when that name is
                // empty; with no component or no package, the click does nothing.
                ComponentName cn = itemInfo.getTargetComponent();
                if (cn != null) {
                    String pkgName = cn.getPackageName();
                    if (TextUtils.isEmpty(pkgName)) {
                        Intent intent = itemInfo.getIntent();
                        if (intent != null) {
                            pkgName = intent.getPackage();
                        }
                    }
                    if (!TextUtils.isEmpty(pkgName)) {
                        AppInfoHelper.showAppDetails(AppGlobals.getContext(), pkgName);
                    }
                }
            }
        });

        appRemoveView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removal needs the attached icon; if none is set, the click is ignored and the
                // popup stays open.
                ChessView icon = getDeferredDragIcon();
                if (icon != null) {
                    DeleteDropTarget.removeItem(launcher,itemInfo,icon);
                    close();
                }
            }
        });

        appUninstallView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UninstallDropTarget.startUninstall(launcher,itemInfo);
                close();
            }
        });

        appRemoveView.setVisibility(showRemove ? VISIBLE : GONE);
        appUninstallView.setVisibility(showUninstall ? VISIBLE : GONE);
        appUninstallName.setTextColor(getResources().getColor(com.oppo.theme.launcher.reno.R.color.color_FF999999));
        appUninstall.setTextColor(getResources().getColor(com.oppo.theme.launcher.reno.R.color.color_80444444));
        // Fixed height containerHeight and a bottom margin of spacing separate the row from the
        // shortcuts below it.
        LayoutParams bgLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, containerHeight);
        bgLayoutParams.bottomMargin = spacing;
        addView(upperView, 0, bgLayoutParams);
        LayoutParams lp = (LayoutParams) upperView.getLayoutParams();
        // The width is matched after adding, using the shortcut container's width from the earlier
        // measure(0, 0).
        lp.width = shortcutContainerView.getMeasuredWidth();
        upperView.setLayoutParams(lp);
    }

    /**
     * Registering here pairs with removeDragListener in cleanup(); until then no drag callback
     * reaches this popup.
     */
    private void attachToIcon(ChessView icon) {
        deferredDragIcon = icon;
        launcher.getDragController().addDragListener(this);
    }

    public ChessView getDeferredDragIcon() {
        return deferredDragIcon;
    }

    /**
     * Places the arrow background on the icon's side and sets the popup's own scale pivot near the
     * icon.
     */
    private View createShortcutBackground(int sideMargin, int bottomMargin, int backgroundWidth, int backgroundHeight) {
        LayoutParams bgLayoutParams = new LayoutParams(backgroundWidth, backgroundHeight);

        if (leftAligned) {
            bgLayoutParams.gravity = Gravity.LEFT;
            bgLayoutParams.leftMargin = sideMargin;
            // Pivot X at 20% or 80% of the measured width: for a width of 500 that is 100 when
            // left aligned and 400 otherwise.
            setPivotX(getMeasuredWidth() * 0.2f);
        } else {
            bgLayoutParams.gravity = Gravity.RIGHT;
            bgLayoutParams.rightMargin = sideMargin;
            setPivotX(getMeasuredWidth() * 0.8f);
        }
        // Opening upward puts the pivot at the bottom edge, the edge facing the icon below;
        // opening downward puts it at the top.
        if (openUpward) {
            bgLayoutParams.topMargin = bottomMargin;
            setPivotY(getMeasuredHeight());
        } else {
            bgLayoutParams.bottomMargin = bottomMargin;
            setPivotY(0);
        }
        View bg = new View(getContext());
        ShapeDrawable shapeDrawable = new ShapeDrawable(BackgroundShapes.create(backgroundWidth, backgroundHeight, !openUpward));
        shapeDrawable.getPaint().setColor(Color.WHITE);
        bg.setBackground(shapeDrawable);
        if (LauncherUtils.SUPPORTS_ELEVATION) {
            bg.setElevation(elevation);
        }
        // The background goes last when opening upward and first otherwise, so it sits on the icon
        // side of the other children.
        addView(bg, openUpward ? getChildCount() : 0, bgLayoutParams);
        return bg;
    }

    /**
     * Built-in action item whose icon is text drawn from a string resource; view and target item
     * are carried for whoever binds it.
     */
    public static class DeepShortcutItem extends ItemInfo {
        private String label;
        private ItemInfo targetItem;
        private Resources resources;
        private int labelRes;
        private View view;
        private int color;

        public DeepShortcutItem(Context context, ItemInfo targetItem, String label, int labelRes, View v, int color) {
            resources = context.getResources();
            this.labelRes = labelRes;
            this.label = label;
            this.targetItem = targetItem;
            this.view = v;
            this.color = color;
        }

        public View getView() {
            return view;
        }

        public ItemInfo getTargetItem() {
            return targetItem;
        }

        @Override
        public Drawable createIcon() {
            // Icon text comes from labelRes, not label; label is only returned by getLabel().
            int iconSize = resources.getDimensionPixelSize(R.dimen._313sdp);
            TextIconDrawable icon;
            icon = TextIconDrawable.create(resources.getString(labelRes), color, (short) 3);
            icon.setIconSize(iconSize);
            return icon;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Main-thread task that binds a built-in action item into the row at index; index must be
     * below the row count populate() created.
     */
    class ShortcutItemBinder implements Runnable {
        private int index;
        private DeepShortcutItem item;

        public ShortcutItemBinder(int index, DeepShortcutItem item) {
            this.index = index;
            this.item = item;
        }

        @Override
        public void run() {
            getShortcutView(index).bindItem(item);
        }
    }

    /**
     * Computes the popup's position from its measured size plus the two extra heights passed in,
     * and sets leftAligned and openUpward as a side effect.
     */
    private void positionNear(ChessView icon, int bottomMargin, int arrowHeight) {
        int containerWidth = getMeasuredWidth();
        // Local height shadows the field: measured height plus the margin and offset passed in.
        int containerHeight = getMeasuredHeight() + bottomMargin + arrowHeight;
        DragLayer dragLayer = launcher.getDragLayer();
        dragLayer.getDescendantRect(icon, iconBounds);
        Rect dragLayerInset = dragLayer.getInsets();

        // Example: icon bounds 100 to 260 with padding 10 and width 400 give leftAlignedX 110 and
        // rightAlignedX -150; on a 1080-wide layer only the right side fits, so x stays 110.
        int leftAlignedX = iconBounds.left + icon.getPaddingLeft();
        int rightAlignedX = iconBounds.right - containerWidth - icon.getPaddingRight();
        boolean spaceOnRight = leftAlignedX + containerWidth < dragLayer.getRight() - dragLayerInset.right;
        boolean spaceOnLeft = rightAlignedX > dragLayer.getLeft() + dragLayerInset.left;

        int x = leftAlignedX;
        if (!spaceOnRight || (rtl && spaceOnLeft)) { // 若右边空间不够，或为rtl且左边空间足够，设置X为rightAlignedX
            x = rightAlignedX;
        }
        leftAligned = x == leftAlignedX; // 如果 leftAligned 为true则 以图标框左边为基准，否则以图标框右边为基准。
        if (rtl) {
            // In RTL the x is shifted left by the layer width minus the popup width.
            x -= dragLayer.getWidth() - containerWidth;
        }

        // Visible icon width: view width minus total horizontal padding, scaled by the view's
        // current X scale.
        int iconWidth = (int) ((icon.getWidth() - icon.getTotalPaddingLeft() - icon.getTotalPaddingRight()) * icon.getScaleX());
        Resources res = getResources();

        // Example: icon top 1200, popup height 500 and top inset 50 give y 650; with rectHeight
        // 300 the threshold is 350, so it opens upward.
        int y = iconBounds.top - containerHeight - dragLayerInset.top;
        openUpward = y > dragLayer.getTop() + dragLayerInset.top + rectHeight;// 上方空间大于rect高度时向上弹出
        if (!openUpward) { // 空间不够就向下弹出
            // Opening downward places the popup at the icon top plus the icon drawable's height.
            y = iconBounds.top + icon.getIcon().getBounds().height();
        }

        // Offset aligns the arrow with the icon's centre, using different dimensions when
        // mirrored; it is added when left aligned and subtracted otherwise.
        int fixedArrowMarginLeft;
        if (isMirrored()) {
            int cutOffRectWidth = res.getDimensionPixelSize(R.dimen._313sdp);
            int bgBottomMargin = res.getDimensionPixelSize(R.dimen._315sdp);

            fixedArrowMarginLeft = iconWidth / 2 - cutOffRectWidth / 2 - bgBottomMargin;
        } else {
            int cutOffRectWidth = res.getDimensionPixelSize(R.dimen._310sdp);
            int bgBottomMargin = res.getDimensionPixelSize(R.dimen._314sdp);
            fixedArrowMarginLeft = iconWidth / 2 - cutOffRectWidth / 2 - bgBottomMargin;
        }
        x += leftAligned ? fixedArrowMarginLeft : -fixedArrowMarginLeft;

        setX(x);
        setY(y);
    }

    // 是否镜像
    // 左上角对齐和RTL右上角对齐时，需要镜像
    private boolean isMirrored() {
        // True exactly when leftAligned differs from rtl.
        return leftAligned && !rtl || !leftAligned && rtl;
    }

    /**
     * Nothing to reset; the popup keeps no per-drag icon state beyond its flags.
     */
    @Override
    public void reset() {
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        // A scale of 1 means icons here are used at their intrinsic size.
        return 1;
    }

    /** An open popup keeps its icon until it closes. */
    @Override
    public boolean isLocked() {
        return open;
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean isDropped() {
        return dropped;
    }

    @Override
    public boolean isAnimating() {
        return openAnimator.isRunning() || closeAnimator.isRunning();
    }

    /**
     * Capability answers for the drop target bar: fling-to-delete, uninstall, remove and deferred
     * drag are offered; app info and delete targets are not.
     */
    @Override
    public boolean supportsFlingToDelete() {
        return true;
    }

    @Override
    public boolean supportsAppInfoDropTarget() {
        return false;
    }

    @Override
    public boolean supportsDeleteDropTarget() {
        return false;
    }

    @Override
    public boolean supportsUninstallDropTarget() {
        return true;
    }

    @Override
    public boolean supportsRemoveDropTarget() {
        return true;
    }

    @Override
    public boolean supportsDeferredDrag() {
        return true;
    }

    /**
     * A multi-column drag removes its source, returns to the workspace and ends the drop target
     * bar's drag; a single-column drag does nothing here.
     */
    @Override
    public void startDrag(View dragView, DragManager.DragInfo dragInfo, boolean dragWithoutDragView, boolean singleColumnDrag) {
        if (!singleColumnDrag) {
            dragInfo.dragSource.remove();
            launcher.showWorkspace(true);
            launcher.getDropTargetBar().endDrag();
        }
    }

    /**
     * Any drag start closes the popup; dragging is set first so onDragEnd() can record that a drag
     * took place.
     */
    @Override
    public void onDragStart(DragManager.DragInfo dragInfo, DragOptions options) {
        dragging = true;
        close();
    }

    /**
     * dropped copies dragging before the reset, and the icon hidden by onPreDragStart() is shown
     * again.
     */
    @Override
    public void onDragEnd() {
        dropped = dragging;
        dragging = false;
        deferredDragIcon.setVisibility(VISIBLE);
    }

    /**
     * Deferred-drag condition: the popup stays while the pointer moves less than maxDistance, and
     * the real drag starts only past it.
     */
    public DragOptions.PreDragCondition createDragListener(final Runnable onCloseCallback) {
        return new DragOptions.PreDragCondition() {
            @Override
            public boolean shouldStartDrag(double distance) {
                return distance > maxDistance;
            }

            @Override
            public void onPreDragStart() {
                // The icon is hidden during the pre-drag, and onDragEnd() makes it visible again.
                deferredDragIcon.setVisibility(INVISIBLE);
            }

            @Override
            public void onPreDragEnd() {
                // The icon label is shown again only when the popup opened downward.
                if (!openUpward) {
                    deferredDragIcon.setTextVisibility(true);
                }
            }

            @Override
            public void onDragFinished() {
                // The callback is optional; null is ignored.
                if (onCloseCallback != null) {
                    onCloseCallback.run();
                }
            }
        };
    }

    /**
     * Idempotent; a running close is cancelled so the two scale animations don't fight over the
     * popup.
     */
    private void open() {
        if (open) {
            return;
        }
        if (closeAnimator.isRunning()) {
            closeAnimator.cancel();
        }
        open = true;
        openAnimator.start();
    }

    /**
     * Idempotent; the close animator's end listener hides the popup and runs cleanup().
     */
    public void close() {
        if (!open) {
            return;
        }
        if (openAnimator.isRunning()) {
            openAnimator.cancel();
        }
        open = false;
        closeAnimator.start();
    }

    private int getShortcutCount() {
        // Counts this layout's direct children, less one.
        return getChildCount() - 1;
    }

    /**
     * Casts the row at index; an index at or past the row count gives a null child.
     */
    private DeepShortcutView getShortcutView(int index) {
        return (DeepShortcutView) shortcutContainerView.getChildAt(index);
    }

    /**
     * Ends the popup's life: cancels any open animation, restores the icon label, unregisters the
     * drag listener and removes the popup from the drag layer; it needs deferredDragIcon set.
     */
    public void cleanup() {
        if (openAnimator.isRunning()) {
            openAnimator.cancel();
        }
        open = false;
        boolean isFixed = ((ItemInfo) deferredDragIcon
                .getTag()).container == -101L;
        // The label stays hidden when the icon item's container equals -101 and is shown
        // otherwise.
        deferredDragIcon.setTextVisibility(!isFixed);
        launcher.getDragController().removeDragListener(this);
        launcher.getDragLayer().removeView(this);
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Returns null and clears the icon's focus if another popup is open, and returns null when no
     * labels are available.
     */
    public static DeepShortcutsContainer show(ChessView icon, View iconView, int arrowDirection) {
        Launcher launcher = Launcher.getLauncher(icon.getContext());

        if (launcher.getOpenPopup() != null) {
            icon.clearFocus();
            return null;
        }

        List<String> ids = Launcher.getShortcutLabels((ItemInfo) icon.getTag(),arrowDirection);
        if (!ids.isEmpty()) {
            // Inflated against the drag layer for layout params but not attached, then added
            // explicitly so cleanup() can remove it later.
            DeepShortcutsContainer container = (DeepShortcutsContainer) launcher.getLayoutInflater()
                    .inflate(com.oppo.theme.launcher.reno.R.layout.deep_shortcuts_container, launcher.getDragLayer(), false);

            // Starts INVISIBLE; the open animator's start listener makes it visible.
            container.setVisibility(INVISIBLE);
            launcher.getDragLayer().addView(container);
            container.populate(icon, ids,iconView, arrowDirection);
            return container;
        }
        return null;
    }

    /**
     * Shortcut icon built from a queried DeepShortcutInfo, with the info kept on a public field.
     */
    public static class DeepShortcutIcon extends ShortcutItem {
        public final DeepShortcutInfo info;

        public DeepShortcutIcon(DeepShortcutInfo info, Context context) {
            super(info, context);
            this.info = info;
        }

        /**
         * Returns the bitmap unchanged, so no badge is drawn on popup shortcut icons.
         */
        @Override
        public Bitmap applyBadge(Bitmap icon, DeepShortcutInfo info,
                        IconRenderer renderer, Context context) {
            return icon;
        }
    }
}
