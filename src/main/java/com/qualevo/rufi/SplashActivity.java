/*
 * Shows a splash screen whose text fades out while a background thread reads the display size,
 * decodes the game's bitmaps, scales them to that size, and works out the bowl row and four touch
 * rectangles. Everything is stored in static fields on GameView. The thread then waits for the
 * fade's duration and hides the text on the UI thread. Finally it starts MenuActivity with a fade
 * transition from a finally block, so the menu opens even if loading throws. onPause finishes this
 * activity, so it does not stay behind the menu.
 */
package com.qualevo.rufi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        final TextView textView = findViewById(R.id.splashTextView);
        // Loaded on the UI thread and captured as final so the worker thread can both attach it to
        // the text and read its duration for the sleep.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animation.reset();

        // Decoding and scaling run here rather than in onCreate, so the UI thread can show the
        // splash and run the fade meanwhile.
        Thread thread = new Thread() {
            @Override
            public void run() {

                try {
                    try {

                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        // Stored first because every size and rectangle below is derived from
                        // these two values.
                        GameView.canvasWidth = size.x;
                        GameView.canvasHeight = size.y;

                        // Each image is first decoded at its resource size, then replaced below by
                        // a copy scaled to the screen.
                        GameView.background = BitmapFactory.decodeResource(getResources(), R.drawable.background);

                        GameView.redBowl = BitmapFactory.decodeResource(getResources(), R.drawable.redbowl);
                        GameView.blueBowl = BitmapFactory.decodeResource(getResources(), R.drawable.bluebowl);
                        GameView.redDrop = BitmapFactory.decodeResource(getResources(), R.drawable.reddrop);
                        GameView.blueDrop = BitmapFactory.decodeResource(getResources(), R.drawable.bluedrop);

                        GameView.redLeft = BitmapFactory.decodeResource(getResources(), R.drawable.arrowredleft);
                        GameView.redRight = BitmapFactory.decodeResource(getResources(), R.drawable.arrowredright);
                        GameView.blueLeft = BitmapFactory.decodeResource(getResources(), R.drawable.arrowblueleft);
                        GameView.blueRight = BitmapFactory.decodeResource(getResources(), R.drawable.arrowblueright);

                        GameView.redLeftPressed = BitmapFactory.decodeResource(getResources(), R.drawable.arrowredleftpressed);
                        GameView.redRightPressed = BitmapFactory.decodeResource(getResources(), R.drawable.arrowredrightpressed);
                        GameView.blueLeftPressed = BitmapFactory.decodeResource(getResources(), R.drawable.arrowblueleftpressed);
                        GameView.blueRightPressed = BitmapFactory.decodeResource(getResources(), R.drawable.arrowbluerightpressed);

                        // Stretched to exactly fill the screen, ignoring the image's own aspect
                        // ratio.
                        GameView.background = Bitmap.createScaledBitmap(GameView.background, GameView.canvasWidth, GameView.canvasHeight, false);


                        // The width is a seventh of the screen and the height is that width
                        // divided by 2.4. For a width of 1080, 1080 / 7 = 154 and 154 / 2.4 gives
                        // 64.
                        GameView.redBowl = Bitmap.createScaledBitmap(GameView.redBowl, GameView.canvasWidth / 7, (int) (GameView.canvasWidth / 7 / 2.4), false);
                        // Sized from the scaled red bowl so both bowls always match.
                        GameView.blueBowl = Bitmap.createScaledBitmap(GameView.blueBowl, GameView.redBowl.getWidth(), GameView.redBowl.getHeight(), false);

                        // For a width of 1080, 1080 / 20 = 54 and 54 / 0.7 gives 77, so drops are
                        // taller than wide.
                        GameView.redDrop = Bitmap.createScaledBitmap(GameView.redDrop, GameView.canvasWidth / 20, (int) (GameView.canvasWidth / 20 / 0.7), false);
                        GameView.blueDrop = Bitmap.createScaledBitmap(GameView.blueDrop, GameView.redDrop.getWidth(), GameView.redDrop.getHeight(), false);

                        // Each arrow takes a quarter of the width and a fifth of the height, for
                        // example 270 by 384 on a 1080 by 1920 screen. Pressed images get the same
                        // size, so swapping them does not shift anything.
                        GameView.redLeft = Bitmap.createScaledBitmap(GameView.redLeft, GameView.canvasWidth / 4, GameView.canvasHeight / 5, false);
                        GameView.redRight = Bitmap.createScaledBitmap(GameView.redRight, GameView.canvasWidth / 4, GameView.canvasHeight / 5, false);
                        GameView.blueLeft = Bitmap.createScaledBitmap(GameView.blueLeft, GameView.canvasWidth / 4, GameView.canvasHeight / 5, false);
                        GameView.blueRight = Bitmap.createScaledBitmap(GameView.blueRight, GameView.canvasWidth / 4, GameView.canvasHeight / 5, false);

                        GameView.redLeftPressed = Bitmap.createScaledBitmap(GameView.redLeftPressed, GameView.canvasWidth / 4, GameView.canvasHeight / 5, false);
                        GameView.redRightPressed = Bitmap.createScaledBitmap(GameView.redRightPressed, GameView.canvasWidth / 4, GameView.canvasHeight / 5, false);
                        GameView.blueLeftPressed = Bitmap.createScaledBitmap(GameView.blueLeftPressed, GameView.canvasWidth / 4, GameView.canvasHeight / 5, false);
                        GameView.blueRightPressed = Bitmap.createScaledBitmap(GameView.blueRightPressed, GameView.canvasWidth / 4, GameView.canvasHeight / 5, false);

                        // Places the bowls directly on top of the arrow strip. With the sizes
                        // above, 1920 - (64 + 384) = 1472.
                        GameView.bowlY = GameView.canvasHeight - (GameView.redBowl.getHeight() + GameView.redLeft.getHeight());

                        // The four rectangles split the bottom strip into quarters, from left to
                        // right: red left, red right, blue left, blue right. Each right edge is
                        // the width minus the quarters still to its right, so on a width of 1080
                        // the strips span 0-270, 270-540, 540-810 and 810-1080.
                        GameView.rectRedLeft = new Rect(0,
                                GameView.canvasHeight - GameView.redLeft.getHeight(),
                                GameView.canvasWidth - 3 * GameView.redLeft.getWidth(),
                                GameView.canvasHeight);

                        GameView.rectRedRight = new Rect(GameView.redLeft.getWidth(),
                                GameView.canvasHeight - GameView.redLeft.getHeight(),
                                GameView.canvasWidth - 2 * GameView.redLeft.getWidth(),
                                GameView.canvasHeight);

                        GameView.rectBlueLeft = new Rect(2 * GameView.redLeft.getWidth(),
                                GameView.canvasHeight - GameView.redLeft.getHeight(),
                                GameView.canvasWidth - GameView.redLeft.getWidth(),
                                GameView.canvasHeight);

                        GameView.rectBlueRight = new Rect(3 * GameView.redLeft.getWidth(),
                                GameView.canvasHeight - GameView.redLeft.getHeight(),
                                GameView.canvasWidth,
                                GameView.canvasHeight);

                        // Views are touched only on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView.clearAnimation();
                                textView.setAnimation(animation);
                            }
                        });
                        // Sleeping for the fade's duration hides the text only after it has faded.
                        // An interrupt lands in the catch below, and the menu still opens.
                        Thread.sleep(animation.getDuration());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView.setVisibility(View.INVISIBLE);
                            }
                        });
                    } catch (Exception e) {
                        // Failures are only logged, and the finally block still moves on to the
                        // menu.
                        e.printStackTrace();
                    }
                } finally {
                    // Runs whether loading succeeded or threw, so the user always leaves the
                    // splash.
                    Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the splash as soon as it is covered, so pressing back from the menu does not return
        // here.
        finish();
    }
}
