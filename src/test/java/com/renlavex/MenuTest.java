/*
 * Checks the six-item options menu shared by the four task screens, calling onCreateOptionsMenu
 * and onOptionsItemSelected directly with Robolectric's fake menu classes. For each screen a new
 * user signs up, then each item is selected and the launched intent or dialog is compared. Logout
 * goes last because it signs out and finishes the screen. SCREENS and HELP are parallel, so index
 * i pairs a screen with its help text.
 */
package com.renlavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    static final Class<?>[] SCREENS = {SpinWheel.class, GameBasic.class, DeepLink.class, UserInformation.class};
    static final String[] HELP = {"Spin Wheel And Make Money", "Complete Task To Earn 200 Coin",
            "Complete Task To Earn 200 Coin", "dailog on create android"};

    private static Intent select(AppCompatActivity screen, int item) {
        screen.onOptionsItemSelected(new RoboMenuItem(item));
        // Returns null when the item starts no activity, as refresh does.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theMenuOfEachTaskScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.renlavex");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for the web store address, so the rate fallback has an activity
        // that resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);

        for (int i = 0; i < SCREENS.length; i++) {
            Users.signUp("menu" + i + "@example.com");
            AppCompatActivity screen = (AppCompatActivity) Users.start(SCREENS[i].asSubclass(AppCompatActivity.class));
            shadowOf(screen).clearNextStartedActivities();
            Menu menu = new RoboMenu(screen);
            screen.onCreateOptionsMenu(menu);
            assertEquals(6, menu.size());

            // Refresh starts nothing and instead shows a dialog holding the screen's help text.
            assertNull(select(screen, R.id.action_refresh));
            assertEquals(HELP[i], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText());
            assertEquals(Contact.class.getName(), select(screen, R.id.about).getComponent().getClassName());
            assertEquals(IntroScreen.class.getName(), select(screen, R.id.tutorial).getComponent().getClassName());
            assertEquals(UserInformation.class.getName(), select(screen, R.id.userinformation).getComponent().getClassName());
            assertEquals(Uri.parse("market://details?id=com.renlavex"), select(screen, R.id.rate).getData());
            // With activity checking on, starting an intent that nothing resolves throws, so the
            // market link fails and rate falls back to the web address the fake browser accepts.
            shadowOf(app).checkActivities(true); // no store takes the market link now
            assertEquals(web, select(screen, R.id.rate).getData());
            // Turned off again so later starts in the loop are not checked.
            shadowOf(app).checkActivities(false);

            assertEquals(MainActivity.class.getName(), select(screen, R.id.logout).getComponent().getClassName());
            assertNull(Users.uid());
            assertTrue(screen.isFinishing());
        }
    }
}
