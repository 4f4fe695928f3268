package com.brabevel.yychecksize;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevel.yychecksize.AD.ADSDK;
import com.brabevel.yychecksize.Activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import accountservice.AccountService;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the app's tests: starts screens as Android would, waits for background work,
 * answers dialogs, and destroys what it started (EventBus registrations and the account service
 * stand-in outlive a test otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static because the start helpers are static. It is emptied after every test, so a controller
     * is never destroyed twice.
     */
    private static final List<ActivityController<?>> sControllers = new ArrayList<>();
    protected AccountService mService;

    /**
     * FileProvider keeps the roots it read in a static cache, but every test has new app folders
     * (a real process starts with an empty cache): empty it.
     */
    @Before
    public void clearFileProviderRoots() throws Exception {
        // This reads a private field by name. If the library renames it, getDeclaredField throws
        // and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    /** Starts the screen that an intent the app sent names, with that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        assertNotNull(intent);
        try {
            // An implicit intent has no component, so this throws NullPointerException. The cast
            // is unchecked, so a wrong T shows up only where the caller uses the result.
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume. Then idle() runs whatever those posted, so the
        // screen is settled on return.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        sControllers.add(controller);
        idle();
        return controller.get();
    }

    protected MainActivity startMain() {
        return start(MainActivity.class);
    }

    /** Starts the account service stand-in on a free port and points ADSDK.HOST at it. */
    protected void startService() throws Exception {
        // Port 0 lets the service take any free port. getPort() reports the one it actually got.
        mService = AccountService.start(0);
        ADSDK.HOST = "http://localhost:" + mService.getPort();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background threads post back to it). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms is about 5 s of sleeping. The check after the loop decides, so a
        // condition met on the last idle still passes.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Presses a button of the latest dialog (platform or support AlertDialog). */
    protected static void press(int which) {
        // Anything that is not a platform AlertDialog is cast to the support one. Any other dialog
        // type throws, and with no dialog at all getButton fails on null.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }

    /** The next screen the app started (null when none). */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The message of the dialog on show. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The first view of that class (and text, when given) under root. */
    protected static <T extends View> T find(View root, Class<T> cls, String text) {
        // Pass text only when looking for TextView kinds; otherwise the cast throws. The search is
        // depth first, with root itself checked before its children.
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void tearDownApp() {
        // Screens are torn down in the order they were started.
        for (ActivityController<?> controller : sControllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        sControllers.clear();
        // mService belongs to this instance and stays null unless the test called startService.
        if (mService != null) {
            mService.stop();
        }
    }
}
