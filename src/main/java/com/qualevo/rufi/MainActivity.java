package com.qualevo.rufi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

/**
 * The game screen: hosts a new GameView and redraws it about 60 times a second, since each draw
 * advances the game by one frame.
 */
public class MainActivity extends AppCompatActivity {

    private static final long FRAME_MILLIS = 1000 / 60;

    private GameView gameView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Stops at game over; nothing moves after it.
            if (!GameView.gameOver) {
                gameView.invalidate();
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameView = new GameView(this);
        setContentView(gameView);
        handler.post(frame);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(frame);
        super.onDestroy();
    }
}
