/*
 * Menu of the four task screens: onCreate wires each button to start one screen, and this activity
 * is not finished, so Back returns here.
 */
package com.renlavex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class HomeScreen extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homescreen);

        opens(R.id.spinwheel, SpinWheel.class);
        opens(R.id.gamebasic, GameBasic.class);
        opens(R.id.deeplink, DeepLink.class);
        opens(R.id.userinformation, UserInformation.class);
    }

    /**
     * The class parameter is final so the anonymous listener can capture it; each tap starts a new
     * instance of that screen.
     */
    private void opens(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeScreen.this, screen));
            }
        });
    }
}
