package smoke;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test public void appName() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Reno Launcher", c.getString(com.oppo.theme.launcher.reno.R.string.app_name));
        assertEquals(c, app.daemon.AppGlobals.getContext());
    }
}
