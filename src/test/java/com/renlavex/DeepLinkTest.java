/*
 * Drives the sixteen in-order steps of DeepLink. tap checks that a step is enabled, clicks it,
 * drains the main looper and reports whether the next step opened. install fakes the installed
 * apps and makes share work synchronous, so each assertion sees the tap's effects. The tests check
 * the activities launched at steps 5, 10 and 15, the 200 coins and the reset after step 16, and
 * that step 10 stalls without the second app.
 */
package com.renlavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    static final int[] STEPS = {R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button11, R.id.button12,
            R.id.button13, R.id.button14, R.id.button15, R.id.button16, R.id.button17, R.id.button18, R.id.button19,
            R.id.button20, R.id.button21, R.id.button25};

    /** Installs these apps, grants INTERNET and runs the share tasks in the foreground, so they end before the next tap. */
    static void install(String... packages) {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
    }

    /** Taps step n (1 to 16), which must be unlocked, and says whether the next step is unlocked then. */
    static boolean tap(DeepLink screen, int n) {
        View step = screen.findViewById(STEPS[n - 1]);
        assertTrue("step " + n, step.isEnabled());
        step.performClick();
        Users.idle();
        // n % 16 wraps from the last step to the first: for n = 16 it checks STEPS[0], so the
        // final tap reports whether the sequence started over.
        return screen.findViewById(STEPS[n % 16]).isEnabled();
    }

    static void assertSharedOnWhatsApp(DeepLink screen) {
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(screen.getString(R.string.sharing)));
    }

    @Before
    public void signUp() {
        // nanoTime keeps each test's email distinct from any account created earlier.
        Users.signUp("deeplink" + System.nanoTime() + "@example.com");
    }

    @Test
    public void theSixteenStepsShareThenAddTwoHundredCoinsAndStartOver() {
        install("com.facebook.katana", "com.whatsapp");
        DeepLink screen = Users.start(DeepLink.class);
        for (int n = 1; n <= 16; n++) {
            assertTrue("after step " + n, tap(screen, n));
            if (n == 5) {
                // Step 5 launches an activity of the first installed package, identified by its
                // class name.
                assertEquals("com.facebook.FacebookActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            } else if (n == 10 || n == 15) {
                assertSharedOnWhatsApp(screen);
            }
        }
        assertEquals("200", Users.profile().getUserCoin());
        // After the credit the last step is locked again, while tap already found step 1 open, so
        // the screen has reset.
        assertFalse(screen.findViewById(STEPS[15]).isEnabled());
    }

    @Test
    public void withoutWhatsAppStepTenStaysThere() {
        install("com.facebook.katana");
        DeepLink screen = Users.start(DeepLink.class);
        for (int n = 1; n < 10; n++) {
            tap(screen, n);
        }
        // With only the first package installed, the share at step 10 fails and step 11 stays
        // locked.
        assertFalse(tap(screen, 10));
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());
    }
}
