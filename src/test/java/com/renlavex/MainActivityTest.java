/*
 * Exercises MainActivity and HomeScreen against the auth and database libraries as the test
 * environment provides them. Sign-up is checked by reading the stored profile back, login by a
 * wrong and then a right password, validation by leaving one field empty, and HomeScreen by its
 * four buttons. assertOpens reads the next activity the given screen started and compares class
 * names.
 */
package com.renlavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void assertOpens(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Each call consumes one entry of the started-activity queue, so repeated calls walk the
        // launches in order.
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signUpWritesTheProfileAndOpensHome() {
        MainActivity main = Users.signUp("signup@example.com");

        UserProfile user = Users.profile();
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        assertEquals(Users.NAME, user.getUserName());
        assertEquals("signup@example.com", user.getUserEmail());
        assertEquals(Users.MOBILE, user.getUserMobile());
        assertEquals(Users.LOCATION, user.getUserLocation());
        assertEquals("1", user.getUserSpin());
        assertEquals("0", user.getUserCoin());
        assertEquals("0", user.getUserMoney());
        // The expected date uses the same pattern and locale as MainActivity, so it matches unless
        // the day changes during the test.
        assertEquals(today, user.getUserJoined());
        assertOpens(main, HomeScreen.class);

        // a user still signed in goes straight to HomeScreen
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOpens(again, HomeScreen.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        FirebaseAuth.getInstance().signOut();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Users.type(main, R.id.name, Users.NAME);
        Users.type(main, R.id.email, "empty@example.com");
        Users.type(main, R.id.password, Users.PASSWORD);
        Users.type(main, R.id.mobile, Users.MOBILE);
        main.findViewById(R.id.signup).performClick();
        Users.idle();

        // The toast names the field by its hint, and the location hint supplies this text.
        assertEquals("Please fill in Location", ShadowToast.getTextOfLatestToast());
        assertNull(Users.uid());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loginNeedsTheRightPassword() {
        Users.signUp("login@example.com");
        String uid = Users.uid();
        FirebaseAuth.getInstance().signOut();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears anything queued before the login taps, so the null check below sees only what the
        // wrong password caused.
        shadowOf(main).clearNextStartedActivities();
        Users.type(main, R.id.email, "login@example.com");

        Users.type(main, R.id.password, "wrong");
        main.findViewById(R.id.login).performClick();
        Users.idle();
        // The message comes from the auth service's exception, passed through unchanged by
        // signedIn.
        assertEquals("The password is invalid.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        Users.type(main, R.id.password, Users.PASSWORD);
        main.findViewById(R.id.login).performClick();
        Users.idle();
        assertEquals(uid, Users.uid());
        assertOpens(main, HomeScreen.class);
    }

    @Test
    public void homeScreenOpensTheFourScreens() {
        Users.signUp("home@example.com");
        HomeScreen home = Users.start(HomeScreen.class);
        int[] buttons = {R.id.spinwheel, R.id.gamebasic, R.id.deeplink, R.id.userinformation};
        Class<?>[] screens = {SpinWheel.class, GameBasic.class, DeepLink.class, UserInformation.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // assertOpens takes one launch per click, so each button is matched to its own screen.
            assertOpens(home, screens[i]);
        }
    }
}
