/*
 * Checks UserInformation against the stored profile. Each field lands in its own view, a missing
 * profile record leaves the views empty, and a withdraw request is written only when both its
 * number and name fields are filled. Values are set through Users before the screen starts, so its
 * first load already sees them.
 */
package com.renlavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInformationTest {

    private static String shown(UserInformation screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    @Test
    public void showsTheProfileEachFieldInItsOwnView() {
        Users.signUp("profile@example.com");
        Users.set("userMoney", "6");
        Users.set("userRedeemed", "4");
        UserInformation screen = Users.start(UserInformation.class);
        UserProfile user = Users.profile();

        assertEquals(Users.NAME, shown(screen, R.id.fullname));
        assertEquals("profile@example.com", shown(screen, R.id.emailid));
        assertEquals("6", shown(screen, R.id.currentmoney));
        assertEquals("4", shown(screen, R.id.redeemedmoney));
        assertEquals(user.getUserJoined(), shown(screen, R.id.registereddate));
        assertEquals(Users.LOCATION, shown(screen, R.id.locationcity));
        assertEquals(Users.MOBILE, shown(screen, R.id.mobileno));
    }

    @Test
    public void aSignedInUserWithNoProfileRecordSeesAnEmptyScreen() {
        Users.signUp("noprofile@example.com");
        // Writing null deletes the whole profile node while the sign-in remains.
        FirebaseDatabase.getInstance().getReference(Users.uid()).setValue(null);
        UserInformation screen = Users.start(UserInformation.class);

        // The screen still starts and shows an empty name rather than failing.
        assertEquals("", shown(screen, R.id.fullname));
    }

    @Test
    public void withdrawWritesTheRequestOnlyWithBothFields() {
        Users.signUp("withdraw@example.com");
        Users.set("userMoney", "8");
        UserInformation screen = Users.start(UserInformation.class);
        String request = "WithDraw/" + Users.uid();

        Users.type(screen, R.id.withdrawnumber, "9000000001");
        screen.findViewById(R.id.withdraw).performClick();
        Users.idle();
        // With the name missing, nothing is written under the request path and the money is left
        // alone.
        assertNull(Users.read(request, Object.class));
        assertEquals("8", Users.profile().getUserMoney());

        Users.type(screen, R.id.withdrawname, "Asha Rao");
        screen.findViewById(R.id.withdraw).performClick();
        Users.idle();
        assertEquals("9000000001", Users.read(request + "/Number", String.class));
        assertEquals("Asha Rao", Users.read(request + "/FullName", String.class));
        // Redeemed records the money held at the time, 8, and the profile's money then drops to 0.
        assertEquals("8", Users.read(request + "/Redeemed", String.class));
        assertEquals("0", Users.profile().getUserMoney());
    }
}
