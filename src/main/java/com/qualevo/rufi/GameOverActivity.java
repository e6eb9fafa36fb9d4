/*
 * Shows the final score and best score passed in as intent extras and sends the player either into
 * a new game or back to the menu, putting an interstitial ad in front of some of those exits.
 * Restart and the back key both raise a counter kept in shared preferences; once it reaches 3 and
 * an ad has loaded, the ad is shown and navigation waits for onAdClosed. onAdClosed zeroes the
 * counter, requests the next ad and uses backPressed to pick where to go.
 */
package com.qualevo.rufi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GameOverActivity extends AppCompatActivity {

    private TextView highscoreTextView, scoreTextView;
    private String highscore, score;
    private Button restart;
    private InterstitialAd mInterstitialAd;
    /**
     * Only a working copy: it is reloaded from shared preferences before each increment, so the
     * stored value carries across screens.
     */
    private int gameOverCounter;
    /**
     * Records which exit the player chose so onAdClosed, which runs later, can send true to the
     * menu and false to a new game.
     */
    private boolean backPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);

        //init AdMob Ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Requested at creation so the ad may be ready when the player leaves; isLoaded stays
        // false until it arrives.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        restart = findViewById(R.id.restartbtn);
        scoreTextView = findViewById(R.id.scoreTextView);
        highscoreTextView = findViewById(R.id.highscoreTextView);

        // GameView puts these extras in as ints; toString turns them into text for the labels.
        score = getIntent().getExtras().get("rufi.ctd.com/score").toString();
        highscore = getIntent().getExtras().get("rufi.ctd.com/highscore").toString();

        scoreTextView.setText("Score: "+score);
        highscoreTextView.setText("Highscore: "+highscore);

        //AdMob ad
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //Counter for AdMob load
                gameOverCounter = 0;
                // Closing an ad starts the count again, so the next ad needs at least three more
                // exits.
                SharedPreferences pref = getSharedPreferences("rufi.ctd.com", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("rufi.ctd.com/gameOverCounter", gameOverCounter);
                editor.commit();

                // A loaded interstitial is shown once, so the next one is requested right away.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                if(backPressed){
                    Intent menuIntent = new Intent(GameOverActivity.this, MenuActivity.class);
                    startActivity(menuIntent);
                } else {
                    Intent mainIntent = new Intent(GameOverActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    // No transition animation, matching the direct path in the restart listener.
                    overridePendingTransition(0, 0);
                }
            }

        });

        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back press before a return to this screen must not send Restart to the menu.
                backPressed = false;
                SharedPreferences pref = getSharedPreferences("rufi.ctd.com", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                gameOverCounter = pref.getInt("rufi.ctd.com/gameOverCounter", 0);
                gameOverCounter++;

                editor.putInt("rufi.ctd.com/gameOverCounter", gameOverCounter);
                editor.commit();

                // Example: counts 1 and 2 go straight to the game; at 3 the ad shows if loaded,
                // and if not, the count keeps climbing (4, 5, …) until an exit finds the ad ready.
                if (mInterstitialAd.isLoaded() && gameOverCounter >= 3) {
                    mInterstitialAd.show();
                } else {
                    Intent mainIntent = new Intent(GameOverActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    overridePendingTransition(0, 0);
                }
            }
        });

        //bannerView Ad
        AdView adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        adView.loadAd(adRequest);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Set before the check so onAdClosed routes to the menu if the ad is shown.
            backPressed = true;
            SharedPreferences pref = getSharedPreferences("rufi.ctd.com", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            gameOverCounter = pref.getInt("rufi.ctd.com/gameOverCounter", 0);
            gameOverCounter++;

            editor.putInt("rufi.ctd.com/gameOverCounter", gameOverCounter);
            editor.commit();

            if (mInterstitialAd.isLoaded() && gameOverCounter >= 3) {
                mInterstitialAd.show();
            } else {
                Intent menuIntent = new Intent(GameOverActivity.this, MenuActivity.class);
                startActivity(menuIntent);
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game_over, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
