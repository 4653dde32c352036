/*
 * Runs the app once under Robolectric: it asks the package manager which activity answers the HOME
 * intent, sets it up, renders its decor view into a PNG file and prints the visible view tree. It
 * then takes the next service start the application requested, creates and starts that service,
 * and prints the content view of each active notification. The print helper walks only visible
 * views and shows TextView text in quotes.
 */
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.*;
import android.service.notification.StatusBarNotification;
import android.view.*;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the HOME activity, draws it to target/start-app.png, prints its views; then starts the
 * service the application asked for and prints the tools notification's tiles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Resolving through the package manager rather than naming a class lets the test follow
        // whichever activity the manifest declares for HOME.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0).activityInfo.name;
        View root = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), home).setup().get()
                .getWindow().getDecorView();
        // The decor view has been laid out by setup(), so its size is the window size; a zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Quality 100 is ignored for PNG, which is lossless; the target directory must already
        // exist or the stream constructor throws.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start-app.png"));
        System.out.println(name);
        print(root, "");

        Application app = RuntimeEnvironment.getApplication();
        // Reads the service intent recorded while the activity started; if none was requested this
        // is null and the next line throws.
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                .create().startCommand(0, 1);
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            System.out.println("notification " + posted.getId());
            // RemoteViews.apply inflates the notification layout into real views so its tiles can
            // be printed like the activity's.
            print(posted.getNotification().contentView.apply(app, new FrameLayout(app)), "  ");
        }
    }

    private static void print(View view, String indent) {
        // Hidden and gone views are skipped together with all of their children.
        if (view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName()
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
