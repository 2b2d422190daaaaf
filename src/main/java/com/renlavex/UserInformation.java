/*
 * Shows the signed-in user's profile, read live from the database node named by their uid, and
 * lets them file a withdrawal request. getBalance() attaches a listener that fills the text views
 * and caches the current money in the getBalance field. The withdraw button runs
 * checkValidation(), which calls update() only when both withdrawal fields are non-empty. update()
 * records the number, name and cached balance under WithDraw and the uid, then resets the user's
 * userMoney to "0", which the live listener then displays.
 */
package com.renlavex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * The activity itself is the click listener only for the withdraw button.
 */
public class UserInformation extends AppCompatActivity implements View.OnClickListener {
    private EditText withdrawNumber, withdrawName;
    private Button homeButton;
    TextView fullname, emailid, redeemedmoney, joinedon, mobileno, locationcity, currentmoney;
    /**
     * update() writes all three values, so getBalance must hold a value from a snapshot before a
     * withdrawal is useful.
     */
    String getWithdrawNumber, getWithdrawName, getBalance;
    private FirebaseAuth mAuth;
    private static View view;
    private DatabaseReference profile;
    private ValueEventListener profileListener;


    ProgressDialog loading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinformation);
        loading = new ProgressDialog(this);


        fullname = findViewById(R.id.fullname);
        emailid = findViewById(R.id.emailid);
        currentmoney = findViewById(R.id.currentmoney);
        redeemedmoney = findViewById(R.id.redeemedmoney);
        joinedon = findViewById(R.id.registereddate);
        locationcity = findViewById(R.id.locationcity);
        mobileno = findViewById(R.id.mobileno);
        withdrawNumber = findViewById(R.id.withdrawnumber);
        withdrawName = findViewById(R.id.withdrawname);
        findViewById(R.id.withdraw).setOnClickListener(this);

        // Starts the live profile read; its callbacks arrive after onCreate returns, once the
        // views above are set.
        getBalance();


        homeButton = findViewById(R.id.button9);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading dialog and opens HomeScreen without finishing this activity.
                loading.show();

                Intent i = new Intent(UserInformation.this, HomeScreen.class);
                startActivity(i);
            }
        });


        mAuth = FirebaseAuth.getInstance();
        // Replaces the dialog created at the start of onCreate; the home button's handler reads
        // the field when clicked, so it shows this instance.
        loading = new ProgressDialog(this);


    }


    /**
     * Both fields must be non-empty; if either is empty, nothing is written and no message is
     * shown.
     */
    private void checkValidation() {
        getWithdrawNumber = withdrawNumber.getText().toString();
        getWithdrawName = withdrawName.getText().toString();
        // check all validation
        if (getWithdrawNumber.equals("") || getWithdrawNumber.length() == 0
                || getWithdrawName.equals("") || getWithdrawName.length() == 0) {


        } else


            update();

    }


    /**
     * Issues four separate setValue calls instead of one multi-path update. Example: with a cached
     * balance of "12", Redeemed gets "12" and userMoney becomes "0".
     */
    public void update() {
        mAuth = FirebaseAuth.getInstance();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        ref.child("WithDraw").child(mAuth.getUid()).child("Number").setValue(getWithdrawNumber);
        ref.child("WithDraw").child(mAuth.getUid()).child("FullName").setValue(getWithdrawName);
        ref.child("WithDraw").child(mAuth.getUid()).child("Redeemed").setValue(getBalance);
        ref.child(mAuth.getUid()).child("userMoney").setValue("0");
        // Dismisses the loading dialog as soon as the writes are queued, without waiting for them
        // to complete.
        loading.dismiss();

    }

    /**
     * addValueEventListener returns the listener it was given, so the stored field is the one
     * onDestroy passes to removeEventListener.
     */
    public void getBalance() {


        mAuth = FirebaseAuth.getInstance();
        FirebaseDatabase users = FirebaseDatabase.getInstance();
        profile = users.getReference(mAuth.getUid());
        profileListener = profile.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                UserProfile user = dataSnapshot.getValue(UserProfile.class);
                if (user == null) return;

                fullname.setText(user.getUserName());
                emailid.setText(user.getUserEmail());
                currentmoney.setText(user.getUserMoney());
                getBalance = user.getUserMoney();
                mobileno.setText(user.getUserMobile());
                redeemedmoney.setText(user.getUserRedeemed());
                joinedon.setText(user.getUserJoined());
                locationcity.setText(user.getUserLocation());
            }

            @Override

            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        profile.removeEventListener(profileListener);
    }

    /**
     * Only the withdraw button is registered with this listener, so every click here is a
     * withdrawal attempt.
     */
    @Override
    public void onClick(View v) {
        checkValidation();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Same menu handling as the wheel screen; the userinformation item opens this same activity
     * class again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_refresh:
                ViewDialog alert = new ViewDialog();
                alert.showDialog(this, "dailog on create android");

                return true;
            case R.id.about:
                Intent i = new Intent(this, Contact.class);
                startActivity(i);

                return true;
            case R.id.tutorial:
                Intent in = new Intent(this, IntroScreen.class);
                startActivity(in);

                return true;
            case R.id.userinformation:
                Intent ini = new Intent(this, UserInformation.class);
                startActivity(ini);

                return true;
            case R.id.rate:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                return true;
            case R.id.logout:
                Logout();
                return true;
            default:
                return true;
        }

    }

    public class ViewDialog {
        public void showDialog(Activity activity, String msg) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dailog);

            TextView text = dialog.findViewById(R.id.text_dialog);
            text.setText(msg);

            Button dialogButton = dialog.findViewById(R.id.btn_dialog);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    /**
     * mAuth is assigned in onCreate, so it is set by the time the logout item can be chosen.
     */
    private void Logout() {
        mAuth.signOut();
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }


}
