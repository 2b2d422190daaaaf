/*
 * Runs each of the three crediting paths (a spin, the game's Continue and the last deep-link step)
 * with no active network. Each must credit nothing and show a No Connection dialog that closes the
 * screen. The drivers come from the other test classes.
 */
package com.renlavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Before
    public void offline() {
        // A null active network makes the connectivity manager report no connection to every
        // screen in the test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The credit was refused: no coin, and the "No Connection" dialog's close ends the screen. */
    private static void assertRefusedAndClosed(Activity screen) {
        // The user was created with zero coins, so any credit would change this value.
        assertEquals("0", Users.profile().getUserCoin());
        AlertDialog dialog = Users.alert();
        assertEquals("No Connection", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button is the dialog's close action; finishing is checked after the looper
        // runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Users.idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSpinCreditsNothing() {
        assertRefusedAndClosed(SpinWheelTest.spin("offlinespin@example.com"));
    }

    @Test
    public void continueAfterTheGameCreditsNothing() {
        Users.signUp("offlinegame@example.com");
        GameBasic game = Users.start(GameBasic.class);
        GameBasicTest.completeTask(game).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Users.idle();
        assertRefusedAndClosed(game);
    }

    @Test
    public void theLastDeepLinkStepCreditsNothing() {
        Users.signUp("offlinedeeplink@example.com");
        DeepLinkTest.install("com.facebook.katana", "com.whatsapp");
        DeepLink screen = Users.start(DeepLink.class);
        for (int n = 1; n <= 16; n++) {
            DeepLinkTest.tap(screen, n);
        }
        assertRefusedAndClosed(screen);
    }
}
