package com.renlavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return screen;
    }

    @Test
    public void aSpinCreditsTheItemUnderThePointer() {
        SpinWheel screen = spin("spin@example.com");

        String[] items = screen.getResources().getStringArray(R.array.spinwheel);
        float atPointer = (360 - screen.findViewById(R.id.wheel).getRotation() % 360) % 360;
        String item = items[(int) (atPointer * items.length / 360)];
        assertEquals(item, Users.profile().getUserCoin());
        assertEquals(item, ((android.widget.TextView) screen.findViewById(R.id.textView2)).getText().toString());
        assertEquals("2", Users.profile().getUserNumber());
        assertTrue(screen.findViewById(R.id.button1).isEnabled());
    }

    @Test
    public void redeemTakesAThousandCoinsForTwoMoney() {
        Users.signUp("spinredeem@example.com");
        Users.set("userCoin", "999");
        Users.set("userMoney", "3");
        SpinWheel screen = Users.start(SpinWheel.class);
        View redeem = screen.findViewById(R.id.button4);

        redeem.performClick();
        Users.idle();
        assertEquals("Not Enough Coin Redeem", ShadowToast.getTextOfLatestToast());
        assertEquals("999", Users.profile().getUserCoin());

        Users.set("userCoin", "1000");
        redeem.performClick();
        Users.idle();
        assertEquals("0", Users.profile().getUserCoin());
        assertEquals("5", Users.profile().getUserMoney());
    }
}
