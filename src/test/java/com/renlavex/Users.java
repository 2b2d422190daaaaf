package com.renlavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What the tests share: a user signed up through MainActivity, and reads and writes of the database. */
final class Users {
    static final String NAME = "Asha Rao", PASSWORD = "secret1", MOBILE = "9876543210", LOCATION = "Pune";

    /** Signs a new user up on a fresh MainActivity, as a person would, and returns that activity. */
    static MainActivity signUp(String email) {
        FirebaseAuth.getInstance().signOut();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.name, NAME);
        type(main, R.id.email, email);
        type(main, R.id.password, PASSWORD);
        type(main, R.id.mobile, MOBILE);
        type(main, R.id.location, LOCATION);
        main.findViewById(R.id.signup).performClick();
        idle();
        return main;
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String uid() {
        return FirebaseAuth.getInstance().getUid();
    }

    /** Sets a field of the signed-in user's profile. */
    static void set(String field, String value) {
        FirebaseDatabase.getInstance().getReference(uid()).child(field).setValue(value);
        idle();
    }

    static <T> T read(String path, Class<T> type) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return type.cast(value[0]);
    }

    /** The last AlertDialog shown: the screens' loading ProgressDialog shows again on every tick of its timer. */
    static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    static UserProfile profile() {
        return read(uid(), UserProfile.class);
    }
}
