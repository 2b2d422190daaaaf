/*
 * Plays GameBasic: in each of three rounds sixteen image views are tapped in order, each shown
 * only while it is current, ending on a goal view with a Goal toast. After the third round a Task
 * Completed dialog appears, and its positive button credits 200 coins. One test checks that
 * Continue tears the old screen down, leaving no timer or database listener acting on it, and the
 * last reuses the redeem check.
 */
package com.renlavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameBasicTest {
    static final int[] SCREENS = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4,
            R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9, R.id.imageView10,
            R.id.imageView11, R.id.imageView12, R.id.imageView13, R.id.imageView14, R.id.imageView15, R.id.imageView16};

    /** Taps the 16 screens in turn, each only while it is the one shown, up to the goal. */
    static void playToGoal(GameBasic game) {
        for (int id : SCREENS) {
            View screen = game.findViewById(id);
            // Fails as soon as a view is not the one shown, so it also checks the order the game
            // moves through them.
            assertEquals(View.VISIBLE, screen.getVisibility());
            screen.performClick();
            Users.idle();
        }
    }

    /** Plays the three goals; the third shows "Task Completed". */
    static AlertDialog completeTask(GameBasic game) {
        for (int goal : new int[]{R.id.imageView18, R.id.imageView22, R.id.imageView24}) {
            playToGoal(game);
            assertEquals("Goal", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, game.findViewById(goal).getVisibility());
        }
        AlertDialog done = Users.alert();
        assertTrue(done.isShowing());
        // The appcompat alert keeps its title in a view with this library id, so the title is read
        // from there.
        assertEquals("Task Completed", ((TextView) done.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        return done;
    }

    @Test
    public void threeGoalsCompleteTheTaskAndContinueAddsTwoHundredCoins() {
        Users.signUp("game@example.com");
        GameBasic game = Users.start(GameBasic.class);
        AlertDialog done = completeTask(game);
        // Completing the task already sets the user number before Continue is pressed.
        assertEquals("24", Users.profile().getUserNumber());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Users.idle();
        assertEquals("200", Users.profile().getUserCoin());
    }

    @Test
    public void continueLeavesNothingOfTheOldScreenRunning() {
        Users.signUp("recreate@example.com");
        GameBasic game = Users.start(GameBasic.class);
        AlertDialog done = completeTask(game);
        // Advancing five seconds lets the timers started by earlier taps run out first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // a tap starts two seconds of Loading; Continue comes before they end
        game.findViewById(R.id.imageView1).performClick();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Users.idle();
        assertTrue(game.isDestroyed());

        // Dismissing the loading dialog and advancing a second shows that its timer no longer
        // reopens it once the screen is destroyed.
        game.loading.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(game.loading.isShowing());
        // The change to the stored coins must not reach the destroyed screen, whose coin view
        // keeps the 200 it last showed.
        Users.set("userCoin", "500");
        assertEquals("200", ((TextView) game.findViewById(R.id.coin)).getText().toString());
    }

    @Test
    public void redeemNeedsMoreThanAThousandCoins() {
        SpinWheelTest.assertRedeems(GameBasic.class, R.id.homescreen, 1001);
    }
}
