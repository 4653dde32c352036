/*
 * Runs the home screen. onCreate inflates the launcher layout, pads the workspace from
 * DeviceProfile, wires the drop target bar to the DragController and fills the grid with one icon
 * per launchable activity. The grid's children are ChessViews tagged with ItemInfo, and hasIcon
 * and onPackageRemoved match on that tag. Package events from EventDispatcher add or drop icons
 * while the activity lives. A long press opens the deep-shortcut popup and starts a drag, and the
 * open popup is found by scanning the DragLayer's children.
 */
package com.oppo.xallauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;

import com.oppo.project_xal.launcher.base.cell.ChessView;
import com.oppo.theme.launcher.reno.R;
import com.oppo.xallauncher.deepshortcuts_view.DeepShortcutsContainer;

import java.util.ArrayList;
import java.util.List;

import app.daemon.AnimationFrameWatcher;
import app.daemon.AppGlobals;
import app.daemon.AppState;
import app.daemon.DeepShortcutInfo;
import app.daemon.DragController;
import app.daemon.DragOptions;
import app.daemon.EventDispatcher;
import app.daemon.ItemInfo;
import app.daemon.LauncherHolder;
import app.daemon.LauncherUtils;
import app.daemon.UserProfile;

/**
 * The home screen.
 */
public class Launcher extends Activity implements EventDispatcher.Listener {
    private static final int WORKSPACE_ANIMATION_MS = 200;

    private final DragController dragController = new DragController();
    private DeviceProfile deviceProfile;
    private DragLayer dragLayer;
    private View workspace;
    private ViewGroup workspaceGrid;
    private DropTargetBar dropTargetBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so code that reaches the launcher through
        // LauncherHolder finds it during setup.
        LauncherHolder.getInstance().setLauncher(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        deviceProfile = new DeviceProfile(getResources());
        setContentView(R.layout.launcher);
        dragLayer = findViewById(R.id.drag_layer);
        workspace = findViewById(R.id.workspace);
        // The grid is taken as the workspace's first child, so the layout must keep it at index 0.
        workspaceGrid = (ViewGroup) ((ViewGroup) workspace).getChildAt(0);
        dropTargetBar = findViewById(R.id.drop_target_bar);
        Rect padding = deviceProfile.getWorkspacePadding(LauncherUtils.isRtl(getResources()));
        workspace.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        dragController.addDragListener(dropTargetBar);
        AnimationFrameWatcher.attachDrawCounter(dragLayer);
        // Null means no package filter, so every launchable activity of every package gets an
        // icon.
        addIcons(null);
        // Listening starts only after the first fill, so package events arrive once the grid is
        // built.
        EventDispatcher.get().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.get().removeListener(this);
        // A newer Launcher may already have replaced this one in the holder, so the holder is
        // cleared only while it still refers to this activity.
        if (LauncherHolder.getInstance().getLauncher() == this) {
            LauncherHolder.getInstance().setLauncher(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup; only when none is open does the activity handle it.
        DeepShortcutsContainer popup = getOpenPopup();
        if (popup != null) {
            popup.close();
        } else {
            super.onBackPressed();
        }
    }

    public static Launcher getLauncher(Context context) {
        // A plain cast: the context must be the Launcher activity itself, not a wrapper or the
        // application context, or this throws ClassCastException.
        return (Launcher) context;
    }

    /** Whether the item gets the app actions (info, remove, uninstall): app items do. */
    public static boolean shouldShowAppActions(ItemInfo info) {
        return info.itemType == ItemInfo.ITEM_TYPE_APPLICATION;
    }

    /**
     * The ids of the item's deep shortcuts; without any, the labels of the app actions: info,
     * remove (not when arrowDirection is RTL) and uninstall (not for a system app).
     */
    public static List<String> getShortcutLabels(ItemInfo info, int arrowDirection) {
        // For an app with no deep shortcuts, an LTR arrow and not a system app, this yields three
        // labels: info, remove and uninstall. With an RTL arrow and a system app, it yields only
        // info.
        List<String> labels = new ArrayList<>();
        for (DeepShortcutInfo shortcut : AppState.getInstance().getShortcutManager()
                .queryShortcuts(info.getTargetComponent(), null, info.user.getUser())) {
            labels.add(shortcut.getId());
        }
        if (labels.isEmpty()) {
            Context context = AppGlobals.getContext();
            labels.add(context.getString(R.string.info_target_label));
            if (arrowDirection != View.LAYOUT_DIRECTION_RTL) {
                labels.add(context.getString(R.string.delete_target_label));
            }
            if (!LauncherUtils.isSystemApp(context, info.getIntent())) {
                labels.add(context.getString(R.string.delete_target_uninstall_label));
            }
        }
        return labels;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public DragController getDragController() {
        return dragController;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public DropTargetBar getDropTargetBar() {
        return dropTargetBar;
    }

    /** The deep-shortcut popup that is open, or null. */
    public DeepShortcutsContainer getOpenPopup() {
        // Returns the first open popup in child order; popups that are attached but closed are
        // skipped.
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof DeepShortcutsContainer && ((DeepShortcutsContainer) child).isOpen()) {
                return (DeepShortcutsContainer) child;
            }
        }
        return null;
    }

    public void showWorkspace(boolean animated) {
        // A duration of 0 still runs the animator, so the listener sets visibility and the alpha
        // still ends at 1.
        setOpen(true, animated ? WORKSPACE_ANIMATION_MS : 0, null);
    }

    /** Shows or hides the workspace over durationMs, then runs onDone (may be null). */
    public void setOpen(final boolean open, int durationMs, final Runnable onDone) {
        // Animates from the view's current alpha, so a call made during another fade continues
        // from where the view is.
        ObjectAnimator animator = ObjectAnimator.ofFloat(workspace, View.ALPHA, open ? 1f : 0f);
        animator.setDuration(durationMs);
        new AnimationFrameWatcher(animator, workspace);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so a fade-in shows; when hiding, the view stays
                // visible until the fade ends.
                workspace.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the workspace's space in the layout.
                workspace.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
        animator.start();
    }

    /** Adds icons for the package's launchable activities that have none yet. */
    @Override
    public void onPackageAdded(String packageName) {
        addIcons(packageName);
    }

    /** Drops the package's icons. */
    @Override
    public void onPackageRemoved(String packageName) {
        // Walks backwards because removeItem detaches the icon from this grid, which would shift
        // the later indexes in a forward loop.
        for (int i = workspaceGrid.getChildCount() - 1; i >= 0; i--) {
            View icon = workspaceGrid.getChildAt(i);
            // Every grid child must carry an ItemInfo tag, as the ChessViews from createIcon do.
            ItemInfo info = (ItemInfo) icon.getTag();
            if (info.getTargetComponent().getPackageName().equals(packageName)) {
                DeleteDropTarget.removeItem(this, info, icon);
            }
        }
    }

    /** Adds an icon for each launchable activity, of one package or (null) of all. */
    private void addIcons(String packageName) {
        // setPackage(null) clears the filter, so the query covers all packages.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(main, 0)) {
            ActivityInfo activity = resolveInfo.activityInfo;
            // Activities that already have an icon are skipped, so adding a package again does not
            // duplicate icons.
            if (hasIcon(new ComponentName(activity.packageName, activity.name))) {
                continue;
            }
            ItemInfo info = new ItemInfo();
            info.itemType = ItemInfo.ITEM_TYPE_APPLICATION;
            info.container = ItemInfo.CONTAINER_DESKTOP;
            info.user = new UserProfile(Process.myUserHandle());
            info.title = resolveInfo.loadLabel(getPackageManager());
            info.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(activity.packageName, activity.name))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Undefined row and column let GridLayout place the icon in the next free cell; column
            // weight 1 with width 0 splits the row width evenly among columns.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            lp.width = 0;
            workspaceGrid.addView(createIcon(info), lp);
        }
    }

    private boolean hasIcon(ComponentName component) {
        for (int i = 0; i < workspaceGrid.getChildCount(); i++) {
            if (component.equals(((ItemInfo) workspaceGrid.getChildAt(i).getTag()).getTargetComponent())) {
                return true;
            }
        }
        return false;
    }

    private ChessView createIcon(ItemInfo info) {
        ChessView icon = new ChessView(this, info);
        // A click starts the launch intent built in addIcons, which carries NEW_TASK and
        // RESET_TASK_IF_NEEDED.
        icon.setOnClickListener(v -> startActivity(info.getIntent()));
        icon.setOnLongClickListener(v -> {
            DeepShortcutsContainer popup = DeepShortcutsContainer.show(icon, icon, icon.getLayoutDirection());
            // A drag starts only if the popup opened; the label is hidden for the drag, and the
            // popup's drag listener is set as the pre-drag condition.
            if (popup != null) {
                icon.setTextVisibility(false);
                DragOptions options = new DragOptions();
                options.preDragCondition = popup.createDragListener(null);
                dragController.startDrag(icon, options, dragLayer);
            }
            // Returns true even when no popup opened, so the long press never also counts as a
            // click.
            return true;
        });
        return icon;
    }
}
