/*
 * Runs a reward screen built around sixteen buttons that form a chain: most clicks disable their
 * own button and enable the next one, while some also show an interstitial ad, launch a share, or
 * add coins. login attaches a Firebase listener that fills the balance, coin and number views.
 * loadcontent and moneychange read those same views, add to them, and write the results back under
 * the signed-in user's node, which the listener then shows again. Four interstitials are loaded up
 * front and rotated by loadcontent. One ProgressDialog is shared by the timers and both share
 * tasks, and onDestroy cancels the most recent timer and removes the listener.
 */
package com.renlavex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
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

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeepLink extends AppCompatActivity {

    /**
     * Four interstitials are kept loaded so loadcontent can show whichever one is ready first, in
     * the order one, two, three, four.
     */
    private InterstitialAd unlockone;
    private InterstitialAd unlocktwo;
    private InterstitialAd unlockthree;
    private InterstitialAd unlockfour;
    Button unlock1, unlock2, unlock3, unlock4, unlock5, unlock6, unlock7, unlock8,
            unlock9, unlock10, unlock11, unlock12, unlock13, unlock14, unlock15, unlock16;
    ProgressDialog loading;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    private FirebaseAuth firebaseAuth;
    private FirebaseDatabase firebaseDatabase;
    TextView balance, coin, number;
    Button fbshare, submit;
    /**
     * share starts at 3, and its parity picks which button Shareonwhatsapp advances: odd moves
     * unlock10 on to unlock11, even moves unlock15 on to unlock16.
     */
    Integer click, share = 3;
    private AdView mAdView;
    /**
     * Reassigned by every loadcontent call, so onDestroy can cancel only the most recent timer.
     */
    private CountDownTimer loader;
    /**
     * Kept with profileListener so onDestroy can remove the exact listener that login registered.
     */
    private DatabaseReference profile;
    private ValueEventListener profileListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deeplink);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        PackageManager packageManager = getPackageManager();
        boolean isInstalled = isPackageInstalled("com.whatsapp", packageManager);
        boolean fbinstalled = isPackageInstalled("com.facebook.katana", packageManager);

        loading = new ProgressDialog(this);

        // Ticks every 10 ms for 5 s and calls show() on each tick, so the dialog stays up even if
        // it is dismissed mid-run. onFinish closes it.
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


        unlock1 = findViewById(R.id.button5);
        unlock2 = findViewById(R.id.button6);
        unlock3 = findViewById(R.id.button7);
        unlock4 = findViewById(R.id.button8);
        unlock5 = findViewById(R.id.button11);
        unlock6 = findViewById(R.id.button12);
        unlock7 = findViewById(R.id.button13);
        unlock8 = findViewById(R.id.button14);
        unlock9 = findViewById(R.id.button15);
        unlock10 = findViewById(R.id.button16);
        unlock11 = findViewById(R.id.button17);
        unlock12 = findViewById(R.id.button18);
        unlock13 = findViewById(R.id.button19);
        unlock14 = findViewById(R.id.button20);
        unlock15 = findViewById(R.id.button21);
        unlock16 = findViewById(R.id.button25);
        balance = findViewById(R.id.textView4);
        coin = findViewById(R.id.textView6);
        number = findViewById(R.id.textView2);
        // login must run after balance, coin and number are bound, because its listener writes
        // into those views.
        login();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        unlockone = new InterstitialAd(this);
        unlockone.setAdUnitId(getString(R.string.network1));

        unlocktwo = new InterstitialAd(this);
        unlocktwo.setAdUnitId(getString(R.string.network2));

        unlockthree = new InterstitialAd(this);
        unlockthree.setAdUnitId(getString(R.string.network3));

        unlockfour = new InterstitialAd(this);
        unlockfour.setAdUnitId(getString(R.string.network4));

        // All four ads start loading now, so loadcontent can usually find one that is ready on the
        // first click.
        unlockone.loadAd(new AdRequest.Builder().build());
        unlocktwo.loadAd(new AdRequest.Builder().build());
        unlockthree.loadAd(new AdRequest.Builder().build());
        unlockfour.loadAd(new AdRequest.Builder().build());

        unlock1.setEnabled(true);

        /*logs the signing key hash of the app*/
        printHashKey(this);

        // The SDK is initialized before the CallbackManager and ShareDialog are created.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        // Button 1 starts the chain: it shows an ad, bumps userNumber, then hands over to button
        // 2.
        unlock1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadcontent();

                unlock1.setEnabled(false);
                unlock2.setEnabled(true);
            }
        });

        unlock2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                unlock2.setEnabled(false);
                unlock3.setEnabled(true);
            }
        });

        unlock3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadcontent();

                unlock3.setEnabled(false);
                unlock4.setEnabled(true);
            }
        });


        unlock4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                unlock4.setEnabled(false);
                unlock5.setEnabled(true);
            }
        });


        // Button 5 does not advance the chain here. Shareonfacebook.onPreExecute does that, so if
        // the app is missing only the toast appears and button 5 stays enabled.
        unlock5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadcontent();

                // fbinstalled was computed once in onCreate, so installing the app while this
                // screen is open has no effect until the activity is recreated.
                if (fbinstalled) {
                    new Shareonfacebook().execute(0);

                } else {
                    Toast.makeText(
                            DeepLink.this,
                            "Not Installed",
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        unlock6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                unlock6.setEnabled(false);
                unlock7.setEnabled(true);
            }
        });

        unlock7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadcontent();

                unlock7.setEnabled(false);
                unlock8.setEnabled(true);
            }
        });

        unlock8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                unlock8.setEnabled(false);
                unlock9.setEnabled(true);
            }
        });


        unlock9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadcontent();
                unlock9.setEnabled(false);
                unlock10.setEnabled(true);

            }
        });


        // Button 10 only advances through Shareonwhatsapp.onPostExecute while share is odd.
        unlock10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isInstalled) {
                    new Shareonwhatsapp().execute(0);
                } else {
                    Toast.makeText(
                            DeepLink.this,
                            "App not installed",
                            Toast.LENGTH_LONG)
                            .show();
                }

            }
        });

        unlock11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadcontent();

                unlock11.setEnabled(false);
                unlock12.setEnabled(true);
            }
        });

        unlock12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                unlock12.setEnabled(false);
                unlock13.setEnabled(true);
            }
        });

        unlock13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadcontent();

                unlock13.setEnabled(false);
                unlock14.setEnabled(true);
            }
        });


        unlock14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                unlock14.setEnabled(false);
                unlock15.setEnabled(true);
            }
        });


        unlock15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadcontent();
                // Reaching unlock16 depends on share being even when this task finishes, that is,
                // on a whatsapp share having already completed from button 10.
                if (isInstalled) {
                    new Shareonwhatsapp().execute(0);
                } else {
                    Toast.makeText(
                            DeepLink.this,
                            "App not installed",
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        // The last step re-enables button 1 and credits 200 coins, so the chain can be run again.
        unlock16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadcontent();

                unlock16.setEnabled(false);
                unlock1.setEnabled(true);
                moneychange();

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch, including an id that matches no case, returns true and so marks the item
        // as handled.
        switch (item.getItemId()) {
            case R.id.rate:
                // The market: scheme opens a store app. If none is installed, startActivity throws
                // ActivityNotFoundException and the catch opens the web store page instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store activity out of the back stack. NEW_DOCUMENT together
                // with MULTIPLE_TASK opens it in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.about:
                startActivity(
                        new Intent(DeepLink.this, Contact.class));
                break;
            case R.id.tutorial:
                startActivity(
                        new Intent(DeepLink.this, IntroScreen.class));
                break;
            case R.id.userinformation:
                startActivity(
                        new Intent(DeepLink.this, UserInformation.class));
                break;
            case R.id.action_refresh:
                ViewDialog alert = new ViewDialog();
                alert.showDialog(this, "Complete Task To Earn 200 Coin");
                break;
            case R.id.logout:
                Logout();
                break;

        }

        return true;
    }


    /**
     * Shows msg in a custom layout with no title. Because the dialog is not cancelable, only its
     * button can close it.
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
     * Shows the shared dialog for about 2 s, writes userNumber as the displayed number plus one,
     * then shows the first loaded interstitial and requests a replacement for it.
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

        // The new value comes from the TextView that login's listener fills, so that text must
        // parse as an int. For example, "7" is written back as the string "8", and the listener
        // then shows it.
        firebaseDatabase.getReference(firebaseAuth.getUid())
                .child("userNumber")
                .setValue(String.valueOf(Integer.parseInt(number.getText().toString()) + 1));
        // The first loaded ad is shown and reloaded. Each later branch also reloads the ad before
        // it, for example the two branch reloads one. When none is loaded, all four are requested
        // and nothing is shown on this click.
        if (unlockone.isLoaded()) {
            unlockone.show();
            unlockone.loadAd(new AdRequest.Builder().build());
        } else if (unlocktwo.isLoaded()) {
            unlockone.loadAd(new AdRequest.Builder().build());
            unlocktwo.show();
            unlocktwo.loadAd(new AdRequest.Builder().build());
        } else if (unlockthree.isLoaded()) {
            unlocktwo.loadAd(new AdRequest.Builder().build());
            unlockthree.show();
            unlockthree.loadAd(new AdRequest.Builder().build());
        } else if (unlockfour.isLoaded()) {
            unlockthree.loadAd(new AdRequest.Builder().build());
            unlockfour.show();
            unlockfour.loadAd(new AdRequest.Builder().build());
        } else {
            unlockone.loadAd(new AdRequest.Builder().build());
            unlocktwo.loadAd(new AdRequest.Builder().build());
            unlockthree.loadAd(new AdRequest.Builder().build());
            unlockfour.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * firebaseAuth was set by login() in onCreate. After signing out, this screen closes and the
     * app returns to MainActivity.
     */
    private void Logout() {
        firebaseAuth.signOut();
        finish();
        startActivity(new Intent(DeepLink.this, MainActivity.class));
    }


    /**
     * Returns true only when an active network exists and is both available and connected. Any
     * exception is logged and gives false.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager cm
                    = (ConnectivityManager) getApplicationContext()
                    .getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return connected;
    }

    /**
     * Choosing close finishes the activity and also dismisses the shared progress dialog, which a
     * timer may still be showing.
     */
    public void noConnectionDialog() {
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle("No Connection")
                .setMessage("you should connect to internet")
                .setNegativeButton("close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        loading.dismiss();
                    }
                }).show();
    }

    /**
     * Adds 200 to the displayed coin count and stores it as a string, for example "350" becomes
     * "550". With no network, it shows the dialog instead and writes nothing.
     */
    public void moneychange() {

        if (isConnected()) {
            firebaseAuth = FirebaseAuth.getInstance();
            firebaseDatabase = FirebaseDatabase.getInstance();

            firebaseDatabase.getReference(firebaseAuth.getUid())
                    .child("userCoin")
                    .setValue(String.valueOf(Integer.parseInt(coin.getText().toString()) + 200));

        } else {
            noConnectionDialog();
        }
    }

    /**
     * Forwards results to the Facebook CallbackManager so the share dialog's outcome reaches the
     * SDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Fires an ACTION_SEND text intent aimed at the com.whatsapp package with a store link. It
     * then waits 2 s before the progress dialog is dismissed and the chain moves on.
     */
    class Shareonwhatsapp extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            loading.show();
        }

        protected String doInBackground(Integer... params) {
            try {

                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("text/plain");
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing) + "\n " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(whatsappIntent);
                // The 2 s sleep keeps the progress dialog visible while the share activity opens.
                // An interrupt only prints a stack trace and the task still completes.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Task Completed.";
        }

        @Override
        protected void onPostExecute(String result) {
            loading.dismiss();
            // Starting at 3, the first completion is odd, so it swaps 10 to 11 and makes share 4.
            // The second is even, so it swaps 15 to 16 and makes share 5. The choice follows the
            // completion count, not the button pressed.
            if (share % 2 != 0) {
                unlock10.setEnabled(false);
                unlock11.setEnabled(true);
                share++;
            } else {
                unlock15.setEnabled(false);
                unlock16.setEnabled(true);
                share++;
            }

        }


        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }


    /**
     * The chain moves from 5 to 6 before the share is attempted, so the step counts as done even
     * if nothing is shared.
     */
    class Shareonfacebook extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            loading.show();
            unlock5.setEnabled(false);
            unlock6.setEnabled(true);
        }

        protected String doInBackground(Integer... params) {
            try {
                // When the SDK cannot show link content, nothing is displayed, but the 2 s wait
                // and the dismissal still happen.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle("Moneypass Make Money Unlimited")
                            .setImageUrl(Uri.parse("https://lh3.googleusercontent.com/COwyEkAOqNYIxqA5AD3E_0VTDanlSaNaVKhZAZbaAWhme3Ul8_Fd3GahH6MmnQLz0Wo=s180"))
                            .setContentDescription("make money with this awesome app upto rs 20 per task")
                            .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))
                            .setShareHashtag(new ShareHashtag.Builder()
                                    .setHashtag("#moneypass")
                                    .build())
                            .setQuote("Moneypass Make Money Unlimited")
                            .build();

                    shareDialog.show(linkContent);
                }
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Task Completed.";
        }

        @Override
        protected void onPostExecute(String result) {
            loading.dismiss();
        }


        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * Logs a base64 SHA digest of each signing certificate of this package. Both catch blocks only
     * log, so a failure never stops onCreate.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.d("tag", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("tag", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("tag", "printHashKey()", e);
        }
    }


    /**
     * Both helpers only dismiss the shared progress dialog.
     */
    public void shareonwhatsapp() {
        loading.dismiss();
    }

    public void shareonfacebook() {
        loading.dismiss();
    }

    /**
     * Listens continuously on the node named by the current user's uid. Every change, including
     * each write from loadcontent and moneychange, refreshes the three views.
     */
    public void login() {
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();

        profile = firebaseDatabase.getReference(firebaseAuth.getUid());
        profileListener = profile
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        UserProfile up = dataSnapshot.getValue(UserProfile.class);
                        // A missing node maps to null, and the views then keep their previous
                        // text.
                        if (up == null) return;

                        balance.setText(up.getUserMoney());


                        coin.setText(up.getUserCoin());


                        number.setText(up.getUserNumber());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // A cancelled listener, for example after a permission error, only shows a
                        // toast and updates nothing further.
                        Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the latest timer so it does not keep showing the dialog after the activity is
        // gone. Removing the listener stops updates to the destroyed views.
        loader.cancel();
        profile.removeEventListener(profileListener);
    }

    /**
     * Any installed package resolves with flag 0. NameNotFoundException is the only outcome that
     * returns false.
     */
    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
