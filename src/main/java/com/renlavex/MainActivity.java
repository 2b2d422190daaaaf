/*
 * Signs users up or in with Firebase Authentication and opens HomeScreen on success. A user
 * already signed in skips the form. Otherwise each button checks its fields through filled, calls
 * the auth service and hands the finished task to signedIn, which opens HomeScreen or toasts the
 * error. Sign-up also stores a profile record under the new user's id.
 */
package com.renlavex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    EditText name, email, password, mobile, location;
    Button signUp, login;
    private FirebaseAuth firebaseAuth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAuth = FirebaseAuth.getInstance();
        // A non-null id means a sign-in persisted from an earlier run; returning before
        // setContentView leaves the views and listeners unset for an activity that is already
        // finishing.
        if (firebaseAuth.getUid() != null) {
            openHome();
            return;
        }
        setContentView(R.layout.mainactivity);

        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        mobile = findViewById(R.id.mobile);
        location = findViewById(R.id.location);
        signUp = findViewById(R.id.signup);
        login = findViewById(R.id.login);

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filled(name, email, password, mobile, location)) {
                    // Passing the activity scopes the completion listener to it, so the tasks
                    // library drops the listener when the activity stops.
                    firebaseAuth.createUserWithEmailAndPassword(text(email), text(password))
                            .addOnCompleteListener(MainActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        // Locale.US keeps the digits and separators fixed whatever
                                        // the device locale, and the same string fills both date
                                        // slots of the profile.
                                        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
                                        UserProfile userProfile = new UserProfile(text(name), text(email), text(password),
                                                text(mobile), text(location), "1", "0", "0", "0", today, "0", today);
                                        // The profile sits at a top-level node named by the new
                                        // user's id; the write is not awaited, so HomeScreen may
                                        // open before it lands.
                                        FirebaseDatabase.getInstance().getReference(firebaseAuth.getUid()).setValue(userProfile);
                                    }
                                    // This also runs on failure, so a refused sign-up writes no
                                    // profile and shows the auth error instead.
                                    signedIn(task);
                                }
                            });
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filled(email, password)) {
                    firebaseAuth.signInWithEmailAndPassword(text(email), text(password))
                            .addOnCompleteListener(MainActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    signedIn(task);
                                }
                            });
                }
            }
        });
    }

    private void signedIn(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            openHome();
        } else {
            Toast.makeText(MainActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the fields in the order given and stops at the first blank one, naming it by its
     * hint; a field holding only spaces is blank once trimmed.
     */
    private boolean filled(EditText... fields) {
        for (EditText field : fields) {
            if (text(field).isEmpty()) {
                Toast.makeText(MainActivity.this, "Please fill in " + field.getHint(), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    private void openHome() {
        startActivity(new Intent(MainActivity.this, HomeScreen.class));
        // finish removes this screen from the back stack, so Back from HomeScreen does not return
        // to the login form.
        finish();
    }
}
