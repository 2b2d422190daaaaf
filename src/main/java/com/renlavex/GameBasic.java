/*
 * Runs a tap-through game screen backed by the signed-in user's Firebase node, which holds coin,
 * money and number values as strings. login attaches a listener that copies those values into
 * three text views, and every later write reads the text views back, so the listener must have
 * filled them before any tap. Tapping screen1 to screen16 steps through a loop of images, and
 * every odd-numbered screen calls loadcontent, which bumps the stored number and shows an
 * interstitial. Each full loop reveals a marker, and the third loop opens the completion dialog
 * that credits 200 coins. The redeem button turns coins into money, and onDestroy cancels the
 * latest timer and detaches the listener.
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
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Activity driving the screen loop, ad display, coin redemption and the options menu for one
 * signed-in user.
 */
public class GameBasic extends AppCompatActivity {

    /**
     * Counts finished loops, from 0 up to 2; at 2 it is not incremented again, so every later goal
     * reopens the completion dialog until recreate resets the field.
     */
    Integer click = 0;
    /**
     * Hold the stored coin, money and number values as text; the database writes parse them back
     * with Integer.parseInt, so they act as the local copy of the user's node.
     */
    TextView balance,coin,number;
    Button submit;
    /**
     * One progress dialog shared by both loading timers and by noConnectionDialog.
     */
    ProgressDialog loading;


    /**
     * screen1 to screen16 form the tap loop, only one of them meant to be visible at a time;
     * screen18, screen22 and screen24 are the markers shown after the first, second and third
     * loop.
     */
    ImageView screen1,screen2,screen3,screen4,
            screen5,screen6,screen7,screen8,
            screen9,screen10,screen11,screen12,
            screen13,screen14,screen15,screen16,screen18,screen22,screen24;
    private FirebaseAuth firebaseAuth;
    private FirebaseDatabase firebaseDatabase;
    /**
     * Four interstitials that loadcontent tries in order, so one being unloaded does not stop an
     * ad from showing.
     */
    private InterstitialAd unlock1,unlock2,unlock3,unlock4;
    private AdView mAdView;
    /**
     * Only the most recent timer is kept; loadcontent overwrites it, so onDestroy can cancel only
     * the last one started.
     */
    private CountDownTimer loader;
    /**
     * The reference and listener are kept so onDestroy can detach exactly the listener that login
     * added.
     */
    private DatabaseReference profile;
    private ValueEventListener profileListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamebasic);

        // Initializes the mobile ads SDK before the banner and interstitial requests below.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

            mAdView  = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // Created before any timer starts, because the timer callbacks and noConnectionDialog
            // use it.
            loading = new ProgressDialog(this);
            unlock1 = new InterstitialAd(this);
            unlock1.setAdUnitId(getString(R.string.network1));
            unlock2 = new InterstitialAd(this);
            unlock2.setAdUnitId(getString(R.string.network2));
            unlock3 = new InterstitialAd(this);
            unlock3.setAdUnitId(getString(R.string.network3));
            unlock4 = new InterstitialAd(this);
            unlock4.setAdUnitId(getString(R.string.network4));

            // All four are requested up front so the first loadcontent call has a chance of
            // finding one loaded.
            unlock1.loadAd(new AdRequest.Builder().build());
            unlock2.loadAd(new AdRequest.Builder().build());
            unlock3.loadAd(new AdRequest.Builder().build());
            unlock4.loadAd(new AdRequest.Builder().build());

            screen1 = findViewById(R.id.imageView1);
            screen2 = findViewById(R.id.imageView2);
            screen3 = findViewById(R.id.imageView3);
            screen4 = findViewById(R.id.imageView4);
            screen5 = findViewById(R.id.imageView5);
            screen6 = findViewById(R.id.imageView6);
            screen7 = findViewById(R.id.imageView7);
            screen8 = findViewById(R.id.imageView8);
            screen9 = findViewById(R.id.imageView9);
            screen10 = findViewById(R.id.imageView10);
            screen11 = findViewById(R.id.imageView11);
            screen12 = findViewById(R.id.imageView12);
            screen13 = findViewById(R.id.imageView13);
            screen14 = findViewById(R.id.imageView14);
            screen15 = findViewById(R.id.imageView15);
            screen16 = findViewById(R.id.imageView16);
            screen18 = findViewById(R.id.imageView18);
            screen22 = findViewById(R.id.imageView22);
            screen24 = findViewById(R.id.imageView24);
            submit = findViewById(R.id.homescreen);

            // A five second timer ticking every 10 ms; each tick sets the non-cancelable progress
            // dialog and calls show, and onFinish dismisses it, so input is blocked for about five
            // seconds while the profile loads.
            loader = new CountDownTimer(5000, 10) {

                public void onTick(long millisUntilFinished) {
                    loading.setMessage("Loading");
                    loading.setCancelable(false);
                    loading.show();
                }

                public void onFinish() {
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }
                }

            }.start();
            balance = findViewById(R.id.rupees);
            coin = findViewById(R.id.coin);
            number = findViewById(R.id.number);
            // Called after the three text views are found, because the listener writes into them.
            login();
                submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs before the coin check, so every press counts a number and may show an
                    // ad whether or not the redeem succeeds.
                    loadcontent();
                   // The balance must be strictly above 1000: with 1000 coins the redeem is
                   // refused, while with 1500 coins the node gets userCoin "500" and userMoney
                   // raised by 2.
                   if(Integer.parseInt(coin.getText().toString()) > 1000){
                       firebaseAuth = FirebaseAuth.getInstance();
                       firebaseDatabase = FirebaseDatabase.getInstance();
                       DatabaseReference myref = firebaseDatabase.getReference(firebaseAuth.getUid());
                       // Both values are computed from the displayed text rather than read from
                       // the database; the listener then pushes the new values back into the text
                       // views.
                       myref.child("userCoin").setValue(String.valueOf(Integer.parseInt(coin.getText().toString()) -1000));
                       myref.child("userMoney").setValue(String.valueOf(Integer.parseInt(balance.getText().toString()) +2));
                       Toast.makeText(GameBasic.this, "Money Added In Account", Toast.LENGTH_LONG).show();
                   }else{
                       Toast.makeText(GameBasic.this, "Not Enough Coin Redeem",Toast.LENGTH_LONG).show();
                   }
                }
            });

            // Odd-numbered screens call loadcontent and even-numbered ones only advance, so one
            // full loop makes eight loadcontent calls.
            screen1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadcontent();
                    screen1.setVisibility(View.INVISIBLE);
                    screen2.setVisibility(View.VISIBLE);
                }
            });

            screen2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen2.setVisibility(View.INVISIBLE);
                    screen3.setVisibility(View.VISIBLE);
                }
            });

            screen3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadcontent();
                    screen3.setVisibility(View.INVISIBLE);
                    screen4.setVisibility(View.VISIBLE);
                }
            });

            screen4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen4.setVisibility(View.INVISIBLE);
                    screen5.setVisibility(View.VISIBLE);
                }
            });

            screen5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadcontent();
                    screen5.setVisibility(View.INVISIBLE);
                    screen6.setVisibility(View.VISIBLE);
                }
            });

            screen6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen6.setVisibility(View.INVISIBLE);
                    screen7.setVisibility(View.VISIBLE);
                }
            });

            screen7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadcontent();
                    screen7.setVisibility(View.INVISIBLE);
                    screen8.setVisibility(View.VISIBLE);
                }
            });

            screen8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen8.setVisibility(View.INVISIBLE);
                    screen9.setVisibility(View.VISIBLE);
                }
            });

            screen9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadcontent();
                    screen9.setVisibility(View.INVISIBLE);
                    screen10.setVisibility(View.VISIBLE);
                }
            });

            screen10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen10.setVisibility(View.INVISIBLE);
                    screen11.setVisibility(View.VISIBLE);
                }
            });

            screen11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadcontent();
                    screen11.setVisibility(View.INVISIBLE);
                    screen12.setVisibility(View.VISIBLE);
                }
            });

            screen12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen12.setVisibility(View.INVISIBLE);
                    screen13.setVisibility(View.VISIBLE);
                }
            });

            screen13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadcontent();
                    screen13.setVisibility(View.INVISIBLE);
                    screen14.setVisibility(View.VISIBLE);
                }
            });

            screen14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen14.setVisibility(View.INVISIBLE);
                    screen15.setVisibility(View.VISIBLE);
                }
            });

            screen15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadcontent();
                    screen15.setVisibility(View.INVISIBLE);
                    screen16.setVisibility(View.VISIBLE);
                }
            });

            screen16.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen16.setVisibility(View.INVISIBLE);
                    // Hides the last screen and shows screen1 again, closing the loop for the next
                    // round.
                    screen1.setVisibility(View.VISIBLE);
                    Toast.makeText(GameBasic.this, "Goal", Toast.LENGTH_LONG).show();
                    // First goal shows screen18 and sets click to 1, second shows screen22 and
                    // sets 2, third shows screen24 and opens the dialog while click stays 2.
                    if(click == 0){
                        screen18.setVisibility(View.VISIBLE);
                        click = click + 1;
                    }else if(click == 1){
                        screen22.setVisibility(View.VISIBLE);
                        click = click +1;
                    }else if(click ==2){
                        screen24.setVisibility(View.VISIBLE);
                        taskCompletedDialog();
                    }
                }
            });


    }

    /**
     * Continue credits 200 coins through moneychange and then recreates the activity, which runs
     * onCreate again and starts click at 0; close finishes the activity.
     */
    public void taskCompletedDialog(){
        AlertDialog.Builder newGameDialog = new AlertDialog.Builder(this);
        newGameDialog.setTitle("Task Completed").
                setMessage("Money added to wallet" + "\n" + "Like To Continue Task")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moneychange();
                        recreate();
                    }
                }).setNegativeButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each item opens another activity or dialog; the method returns true for every item,
        // including ones not listed.
        switch (id) {
            case R.id.about:
                startActivity(new Intent(GameBasic.this, Contact.class));
                break;
            case R.id.userinformation:
                startActivity(new Intent(GameBasic.this, UserInformation.class));
                break;
            case R.id.tutorial:
                startActivity(new Intent(GameBasic.this, IntroScreen.class));
                break;
            case R.id.action_refresh:
                ViewDialog alert = new ViewDialog();
                alert.showDialog(this,"Complete Task To Earn 200 Coin");
                break;
            // Tries the store app through a market URI and falls back to the web store page if no
            // activity can handle it.
            case R.id.rate:
                final String appName = this.getPackageName();
                Uri uri = Uri.parse("market://details?id=" + appName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // No history keeps the store page out of the back stack, and new document with
                // multiple task opens it as its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                }
                break;

            case R.id.logout:
                Logout();
                break;

        }


        return true;
    }

    /**
     * A plain dialog with no title that cannot be cancelled by back or outside taps; only its
     * button dismisses it.
     */
    public class ViewDialog {

        public void showDialog(Activity activity, String msg){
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
     * Shows the progress dialog for two seconds, adds one to the displayed number and stores it as
     * userNumber, then shows the first loaded interstitial in the order unlock1 to unlock4.
     */
    public void loadcontent(){
        loader = new CountDownTimer(2000, 10) {
            public void onTick(long millisUntilFinished) {
                loading.setMessage("Loading");
                loading.setCancelable(false);
                loading.show();
            }
            public void onFinish() {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            }
        }.start();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference myRef = firebaseDatabase.getReference(firebaseAuth.getUid());
        myRef.child("userNumber").setValue(String.valueOf(Integer.parseInt(number.getText().toString()) +1));
        // The shown ad is requested again at once; when a later ad is shown, the one before it is
        // also re-requested. For example, if unlock1 is unloaded and unlock2 is loaded, unlock1
        // gets a new request, unlock2 is shown and re-requested.
        if(unlock1.isLoaded()){
            unlock1.show();
            unlock1.loadAd(new AdRequest.Builder().build());
        }else if(unlock2.isLoaded()){
            unlock1.loadAd(new AdRequest.Builder().build());
            unlock2.show();
            unlock2.loadAd(new AdRequest.Builder().build());
        }else if(unlock3.isLoaded()){
            unlock2.loadAd(new AdRequest.Builder().build());
            unlock3.show();
            unlock3.loadAd(new AdRequest.Builder().build());
        }else if(unlock4.isLoaded()){
            unlock3.loadAd(new AdRequest.Builder().build());
            unlock4.show();
            unlock4.loadAd(new AdRequest.Builder().build());
        }else{
            unlock1.loadAd(new AdRequest.Builder().build());
            unlock2.loadAd(new AdRequest.Builder().build());
            unlock3.loadAd(new AdRequest.Builder().build());
            unlock4.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Uses the firebaseAuth set by login, signs the user out, closes this screen and opens
     * MainActivity.
     */
    private void Logout() {
        firebaseAuth.signOut();
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * True only when an active network exists and is both available and connected; a null network
     * gives false, and any exception is logged and also gives false.
     */
    public boolean isConnected()
    {
        boolean connected = false;
        try
        {
            ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        }
        catch (Exception e)
        {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return connected;
    }


    /**
     * Cannot be cancelled, so the close button is the only way out; it finishes the activity and
     * dismisses the progress dialog.
     */
    public void noConnectionDialog(){
        AlertDialog.Builder newGameDialog = new AlertDialog.Builder(this);
        newGameDialog.
                setCancelable(false).
                setTitle("No Connection")
                .setMessage("you should connect to internet").
                setNegativeButton("close", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        loading.dismiss();
                    }
                }).show();
    }

    /**
     * Adds 200 to the displayed coins and writes the result, so 350 becomes "550"; with no
     * connection it shows the dialog and writes nothing.
     */
    public void moneychange(){
        if(isConnected()){
            firebaseAuth = FirebaseAuth.getInstance();
            firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference myRef = firebaseDatabase.getReference(firebaseAuth.getUid());
            myRef.child("userCoin").setValue(String.valueOf(Integer.parseInt(coin.getText().toString()) +200));
        }else{
            noConnectionDialog();
        }
    }

    /**
     * Listens on the node named by the user's uid; the listener fires once with the current value
     * and again on each change, including changes made by this screen's own writes.
     */
    public void login(){
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        profile = firebaseDatabase.getReference(firebaseAuth.getUid());
        profileListener = profile.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                UserProfile userProfile = dataSnapshot.getValue(UserProfile.class);
                // A missing node maps to null, which leaves the text views as they are.
                if (userProfile == null) return;
                coin.setText(userProfile.getUserCoin());
                balance.setText(userProfile.getUserMoney());
                number.setText(userProfile.getUserNumber());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled listener shows the database error message but is not re-attached.
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Cancels the latest timer and removes the listener so neither callback touches views after
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loader.cancel();
        profile.removeEventListener(profileListener);
    }

}
