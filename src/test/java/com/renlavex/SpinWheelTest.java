/*
 * Tests SpinWheel. Three buttons must be tapped in turn to enable the spin button, a spin credits
 * the wheel item under the pointer, and redeem trades coins for money. spin and assertRedeems are
 * shared with OfflineTest and GameBasicTest.
 */
package com.renlavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpinWheelTest {

    /** Unlocks the spin button with button1, button2 and button3 in turn, then spins until the wheel stops. */
    static SpinWheel spin(String email) {
        Users.signUp(email);
        SpinWheel screen = Users.start(SpinWheel.class);
        View spin = screen.findViewById(R.id.button);
        for (int button : new int[]{R.id.button1, R.id.button2, R.id.button3}) {
            assertFalse(spin.isEnabled());
            screen.findViewById(button).performClick();
            Users.idle();
        }
        assertTrue(spin.isEnabled());
        spin.performClick();
        // Four seconds of looper time let the wheel animation finish before the credit is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return screen;
    }

    @Test
    public void aSpinCreditsTheItemUnderThePointer() {
        SpinWheel screen = spin("spin@example.com");

        String[] items = screen.getResources().getStringArray(R.array.spinwheel);
        // Maps the final rotation to the angle under the pointer: rotation 450 gives 450 % 360 =
        // 90 and 360 - 90 = 270, and the outer % 360 turns a whole-turn result of 360 back into 0.
        float atPointer = (360 - screen.findViewById(R.id.wheel).getRotation() % 360) % 360;
        // Each item spans 360 / length degrees, so with 8 items an angle of 270 falls in slot 270
        // * 8 / 360 = 6.
        String item = items[(int) (atPointer * items.length / 360)];
        assertEquals(item, Users.profile().getUserCoin());
        assertEquals(item, ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
        assertEquals("2", Users.profile().getUserNumber());
        // After a spin the unlock sequence starts again at button1.
        assertTrue(screen.findViewById(R.id.button1).isEnabled());
    }

    /** Redeem on this screen refuses enough - 1 coins, and turns enough coins into 2 more money, less 1000 coins. */
    static void assertRedeems(Class<? extends Activity> screenClass, int button, int enough) {
        Users.signUp(screenClass.getSimpleName() + "redeem@example.com");
        // One coin short of the threshold, for example 999 for SpinWheel, must be refused and left
        // unchanged.
        Users.set("userCoin", String.valueOf(enough - 1));
        Users.set("userMoney", "3");
        View redeem = Users.start(screenClass).findViewById(button);

        redeem.performClick();
        Users.idle();
        assertEquals("Not Enough Coin Redeem", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(enough - 1), Users.profile().getUserCoin());

        Users.set("userCoin", String.valueOf(enough));
        redeem.performClick();
        Users.idle();
        // For GameBasic's threshold of 1001 this leaves 1 coin, and money goes from 3 to 5.
        assertEquals(String.valueOf(enough - 1000), Users.profile().getUserCoin());
        assertEquals("5", Users.profile().getUserMoney());
    }

    @Test
    public void redeemTakesAThousandCoinsForTwoMoney() {
        assertRedeems(SpinWheel.class, R.id.button4, 1000);
    }
}
