/*
 * Shows a prize wheel whose items come from a string-array resource. Each item the wheel lands on
 * is parsed as an integer and added to the signed-in user's coin count, stored in the Firebase
 * Realtime Database under a node named by the user's uid. update() attaches a live listener to
 * that node that keeps the coin, money and number text views and several cached string fields
 * current. The redeem button and loadcontent() read those text views back to work out the values
 * they write. A spin is unlocked by clicking enable1, then enable2, then enable3; enable1 and
 * enable3 also show an interstitial ad through loadcontent(), and stopping the wheel re-enables
 * enable1 so the sequence starts again.
 */
package com.renlavex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;

/**
 * The wheel is given the anonymous listener set up in onCreate, not this activity, so the
 * class-level onRotation and onStopRotation bodies below are not what the wheel calls.
 */
public class SpinWheel extends AppCompatActivity implements SpinningWheelView.OnRotationListener<String> {
    /**
     * Four interstitials, each with its own ad-unit id from string resources; loadcontent() checks
     * them in order 1 to 4 and shows the first one that has loaded.
     */
    private InterstitialAd unlock1;
    private InterstitialAd unlock2;
    private InterstitialAd unlock3;
    private InterstitialAd unlock4;
    Button rotate;
    Button redeem;
    SpinningWheelView wheelView;
    /**
     * Set from the profile's userSpin by update() and overwritten with the landed item in
     * onStopRotation; the rotate button skips rotation while it equals "0".
     */
    String spin;
    TextView coin;
    TextView money;
    TextView number;
    /**
     * Refreshed from the one-shot read in onStopRotation before the new coin total is computed,
     * and also by every live snapshot.
     */
    String currentCoin;
    Button enable1, enable2, enable3;
    private FirebaseAuth firebaseAuth;
    ProgressDialog loading;
    private FirebaseDatabase firebaseDatabase;
    String currentMoney;
    /**
     * Filled by update(); redeem() parses getmoney, so it needs a profile snapshot to have arrived
     * first, or Integer.parseInt receives null and throws NumberFormatException.
     */
    String getmoney;
    String getcoin;
    private AdView mAdView;
    /**
     * Holds the most recently started loading timer; loadcontent() replaces it, so onDestroy
     * cancels whichever timer was started last.
     */
    private CountDownTimer loader;
    /**
     * Kept as fields so onDestroy can detach the same listener from the same reference that
     * update() attached it to.
     */
    private DatabaseReference profile;
    private ValueEventListener profileListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinwheel);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        FirebaseApp.initializeApp(this);

        // The listener's callbacks are delivered later on the main thread, after onCreate has
        // returned, so the text views found below are set by then.
        update();
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        loading = new ProgressDialog(this);
        // Runs for 5000 ms with a tick every 10 ms; each tick calls show() on the non-cancelable
        // progress dialog, which keeps it up until onFinish dismisses it about 500 ticks later.
        loader = new CountDownTimer(5000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                loading.setMessage("Loading");
                loading.setCancelable(false);
                loading.show();


            }

            @Override
            public void onFinish() {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            }
        }.start();
        wheelView = findViewById(R.id.wheel);
        rotate = findViewById(R.id.button);
        enable1 = findViewById(R.id.button1);
        enable2 = findViewById(R.id.button2);
        enable3 = findViewById(R.id.button3);
        redeem = findViewById(R.id.button4);
        coin = findViewById(R.id.textView2);
        money = findViewById(R.id.textView3);
        number = findViewById(R.id.number);
        redeem.setEnabled(true);
        unlock1 = new InterstitialAd(this);
        unlock1.setAdUnitId(getString(R.string.network1));
        unlock2 = new InterstitialAd(this);
        unlock2.setAdUnitId(getString(R.string.network2));
        unlock3 = new InterstitialAd(this);
        unlock3.setAdUnitId(getString(R.string.network3));
        unlock4 = new InterstitialAd(this);
        unlock4.setAdUnitId(getString(R.string.network4));
        // All four ads start loading together, so loadcontent() has more than one candidate to
        // choose from.
        unlock1.loadAd(new AdRequest.Builder().build());
        unlock2.loadAd(new AdRequest.Builder().build());
        unlock3.loadAd(new AdRequest.Builder().build());
        unlock4.loadAd(new AdRequest.Builder().build());
        // Step one of the unlock: shows an ad and increments the stored number, then leaves only
        // enable2 clickable.
        enable1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadcontent();
                enable2.setEnabled(true);
                enable1.setEnabled(false);
                enable3.setEnabled(false);
                rotate.setEnabled(false);


            }
        });
        // Step two only passes control on to enable3; it shows no ad and writes nothing.
        enable2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        enable3.setEnabled(true);
                        enable1.setEnabled(false);
                        enable2.setEnabled(false);
                        rotate.setEnabled(false);
                    }

                });


        // Step three shows another ad and enables rotate, so each spin involves two loadcontent()
        // calls.
        enable3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadcontent();
                rotate.setEnabled(true);
                enable1.setEnabled(false);
                enable2.setEnabled(false);
                enable3.setEnabled(false);
            }
        });

        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance comes from the coin text view, which the profile listener keeps
                // current; parseInt throws NumberFormatException if that text is not an integer.
                if (Integer.parseInt(coin.getText().toString()) >= 1000) {

                    firebaseAuth = FirebaseAuth.getInstance();
                    firebaseDatabase = FirebaseDatabase.getInstance();
                    DatabaseReference current_user_db = firebaseDatabase.getReference(firebaseAuth.getUid());
                    // Example: with coin showing 1250 and money showing 3, this writes userCoin
                    // "250" and userMoney "5", both as strings; the live listener then redraws
                    // both views.
                    current_user_db.child("userCoin").setValue(String.valueOf(Integer.parseInt(coin.getText().toString()) - 1000));
                    current_user_db.child("userMoney").setValue(String.valueOf(Integer.parseInt(money.getText().toString()) + 2));
                    Toast.makeText(SpinWheel.this, "Money Added In Account", Toast.LENGTH_LONG).show();


                } else {
                    Toast.makeText(SpinWheel.this, "Not Enough Coin Redeem", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Each item is later parsed with Integer.parseInt in onStopRotation, so every entry in
        // this array must be an integer.
        String[] stringArray = getResources().getStringArray(R.array.spinwheel);
        wheelView.setItems(Arrays.asList(stringArray));
        wheelView.setWheelStrokeColor(ContextCompat.getColor(this, R.color.background_color));
        wheelView.setWheelTextSize(20);

        wheelView.setOnRotationListener(new SpinningWheelView.OnRotationListener<String>() {
            @Override
            public void onRotation() {

                //turn off rotate button
                rotate.setEnabled(false);
                // enable1 is disabled as well so the unlock sequence cannot restart while the
                // wheel is turning.
                enable1.setEnabled(false);
                Log.d("XXXX", "On Rotation");


            }

            @Override
            public void onStopRotation(String item) {

                Log.d("XXXX", "On Rotation");
                spin = item;
                // Re-opening enable1 restarts the three-step unlock for the next spin.
                enable1.setEnabled(true);

                // Coins are credited only when a network is up; otherwise a blocking dialog is
                // shown and its button closes the activity.
                if (isConnected()) {

                    firebaseAuth = FirebaseAuth.getInstance();
                    firebaseDatabase = FirebaseDatabase.getInstance();

                    final DatabaseReference current_user_db = firebaseDatabase.getReference(firebaseAuth.getUid());
                    final ValueEventListener valueEventListener = new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            UserProfile user = dataSnapshot.getValue(UserProfile.class);
                            // A node with no data maps to null, and nothing is credited.
                            if (user == null) return;
                            currentCoin = user.getUserCoin();
                            currentMoney = user.getUserMoney();

                            // Example: item "20" with stored userCoin "130" writes "150". The sum
                            // uses the freshly read value rather than the coin text view.
                            current_user_db.child("userCoin").setValue(String.valueOf(Integer.parseInt(spin) + Integer.parseInt(currentCoin)));

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    };
                    // read once, so the coin write does not trigger another credit
                    current_user_db.addListenerForSingleValueEvent(valueEventListener);

                } else {
                    noConnectionDialog();

                }
            }
        });
        // Rotation is started from the rotate button's handler below.
        wheelView.setEnabled(false);
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onCoin() has an empty body here, so nothing runs before the spin.
                onCoin();

                // Written as "0".equals(spin) so a null spin does not throw; null counts as not
                // zero and the wheel rotates.
                if (!"0".equals(spin)) {
                    wheelView.rotate(50, 3000, 22);
                }
                // Every step stays disabled during the spin; onStopRotation re-enables enable1.
                enable2.setEnabled(false);
                enable3.setEnabled(false);
                rotate.setEnabled(false);


            }
        });

    }

    /**
     * Empty implementations required by the OnRotationListener interface in the class declaration.
     */
    public void onRotation() {
    }

    public void onStopRotation(String item) {
    }

    public void onSpin() {
    }

    /**
     * Called by the rotate button's handler before each spin; the body is empty.
     */
    public void onCoin() {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Every branch, including unknown ids, returns true, so every selection is reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_refresh:
                ViewDialog alert = new ViewDialog();
                alert.showDialog(this, "Spin Wheel And Make Money");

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
                // Tries the Play Store app through a market: URI first, and falls back to the web
                // store page for the same package if no activity handles it.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT together
                // with MULTIPLE_TASK opens it as a separate task.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent1);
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

    /**
     * Shows a title-less dialog from the dailog layout; because it is not cancelable, its button
     * is the only way to close it.
     */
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
     * Shows a non-cancelable loading dialog for 2000 ms, increments the stored userNumber by one
     * using the number text view (for example 7 becomes "8"), and shows the first loaded
     * interstitial.
     */
    public void loadcontent() {

        loader = new CountDownTimer(2000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                loading.setMessage("Loading");
                loading.setCancelable(false);
                loading.show();


            }

            @Override
            public void onFinish() {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            }
        }.start();

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();

        DatabaseReference current_user_db = firebaseDatabase.getReference(firebaseAuth.getUid());
        current_user_db.child("userNumber").setValue(String.valueOf(Integer.parseInt(number.getText().toString()) + 1));

        // A shown ad is reloaded straight away so it can be used again. In branches two to four,
        // the ad before it in the order is reloaded too, and if none has loaded, all four are
        // requested again.
        if (unlock1.isLoaded()) {
            unlock1.show();
            unlock1.loadAd(new AdRequest.Builder().build());
        } else if (unlock2.isLoaded()) {
            unlock1.loadAd(new AdRequest.Builder().build());
            unlock2.show();
            unlock2.loadAd(new AdRequest.Builder().build());
        } else if (unlock3.isLoaded()) {
            unlock2.loadAd(new AdRequest.Builder().build());
            unlock3.show();
            unlock3.loadAd(new AdRequest.Builder().build());
        } else if (unlock4.isLoaded()) {
            unlock3.loadAd(new AdRequest.Builder().build());
            unlock4.show();
            unlock4.loadAd(new AdRequest.Builder().build());
        } else {
            unlock1.loadAd(new AdRequest.Builder().build());
            unlock2.loadAd(new AdRequest.Builder().build());
            unlock3.loadAd(new AdRequest.Builder().build());
            unlock4.loadAd(new AdRequest.Builder().build());

        }

    }

    /**
     * True only when an active network exists and reports both available and connected; any
     * exception is logged and the result stays false.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }


        return connected;
    }


    /**
     * Not cancelable, so the close button is the only exit; it finishes the activity and dismisses
     * the loading dialog.
     */
    public void noConnectionDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("No Connection")
                .setMessage("you should connect to internet")
                .setNegativeButton("close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                        finish();
                        loading.dismiss();
                    }
                }).show();
    }

    /**
     * firebaseAuth is assigned in update() during onCreate, so it is set before any menu item can
     * be chosen.
     */
    private void Logout() {
        firebaseAuth.signOut();
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Adds 2 to the money parsed from getmoney and writes a fixed coin string; getmoney must
     * already hold an integer from a profile snapshot.
     */
    public void redeem() {


        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference current_user_db = firebaseDatabase.getReference(firebaseAuth.getUid());


        current_user_db.child("userMoney").setValue(String.valueOf(Integer.parseInt(getmoney) + 2));
        current_user_db.child("userCoin").setValue("988");


    }

    /**
     * Attaches a persistent listener to the user's node, so each later write by this screen, such
     * as coin credits, redemptions and number increments, comes back into the text views and
     * cached fields.
     */
    public void update() {

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();

        profile = firebaseDatabase.getReference(firebaseAuth.getUid());
        profileListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                UserProfile user = dataSnapshot.getValue(UserProfile.class);
                // A missing node gives a null profile, and the views keep their previous text.
                if (user == null) return;
                coin.setText(user.getUserCoin());
                money.setText(user.getUserMoney());
                spin = user.getUserSpin();
                currentCoin = user.getUserCoin();
                currentMoney = user.getUserMoney();
                getmoney = user.getUserMoney();
                getcoin = user.getUserCoin();
                number.setText(user.getUserNumber());

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        profile.addValueEventListener(profileListener);


    }

    /**
     * Cancels the latest loading timer and detaches the profile listener so no more callbacks
     * reach this finished activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loader.cancel();
        profile.removeEventListener(profileListener);
    }
}
