package com.brabevel.yychecksize;

import android.app.Activity;
import android.os.Looper;

import com.brabevel.yychecksize.AD.ADSDK;
import com.brabevel.yychecksize.Activity.MainActivity;

import android.support.v4.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import accountservice.AccountService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the app's tests: starts screens as Android would, waits for background work,
 * and destroys what it started (EventBus registrations and the account service stand-in outlive
 * a test otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    protected AccountService mService;

    /**
     * FileProvider keeps the roots it read in a static cache, but every test has new app folders
     * (a real process starts with an empty cache): empty it.
     */
    @Before
    public void clearFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls).setup();
        mControllers.add(controller);
        idle();
        return controller.get();
    }

    protected MainActivity startMain() {
        return start(MainActivity.class);
    }

    /** Starts the account service stand-in on a free port and points ADSDK.HOST at it. */
    protected void startService() throws Exception {
        mService = AccountService.start(0);
        ADSDK.HOST = "http://localhost:" + mService.getPort();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background threads post back to it). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    @After
    public void tearDownApp() {
        for (ActivityController<?> controller : mControllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        if (mService != null) {
            mService.stop();
        }
    }
}
