/*
 * Runs one round of a two-bowl catching game in a custom view: each onDraw call advances the game
 * by one frame and then paints it. Blue and red drops spawn at random times into ten-slot ring
 * buffers and fall gravity pixels per frame. A drop costs a life when it reaches the button row,
 * or scores a point when its centre passes through a bowl. Every few points the spawn interval
 * shrinks, and once it reaches a floor the bowl speed rises. A touch listener maps up to five
 * fingers onto four buttons whose pressed flags move the bowls; when lives run out, the best score
 * is saved and GameOverActivity starts.
 */
package com.qualevo.rufi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class GameView extends View {
    public static Bitmap blueBowl, redBowl, blueDrop, redDrop, redLeft, redRight, redLeftPressed, redRightPressed, blueLeft, blueRight, blueRightPressed, blueLeftPressed, background;
    /**
     * bowlY is both the height the bowls are drawn at and the line drops are caught on; the bowl X
     * values are left edges.
     */
    public static int canvasWidth, canvasHeight, score, lifeCounter, highscore, redBowlX, blueBowlX, bowlY;
    public static boolean gameOver, sound;
    public static Rect rectRedLeft, rectRedRight, rectBlueLeft, rectBlueRight;

    private boolean redLeftTouched, redRightTouched, blueLeftTouched, blueRightTouched;

    Paint paint = new Paint();

    /**
     * Finger coordinates for up to five pointers; a lifted finger's slot is set to (0,0).
     */
    private int[] y = new int[5];
    private int[] x = new int[5];
    /**
     * Counts fingers currently down across touch events.
     */
    private int pointerCount = 0;
    View view = new View(getContext());

    /**
     * Ring buffers for drop positions: a new drop overwrites the oldest slot, so at most ten of
     * each colour are on screen. A slot at x = canvasWidth is parked past the right edge.
     */
    private int [] blueDropPosX = new int[10];
    private int [] redDropPosX = new int[10];
    private int [] blueDropPosY = new int[10];
    private int [] redDropPosY = new int[10];

    //Sounds
    private SoundPool soundPool;
    private int dropsSound, faultSound, pointSound, gameOverSound;

    //Drop timing and difficulty
    private int decreaseTime;
    private int increaseScore;
    private int prevScore;
    private long time, prevTimeBlue, prevTimeRed;
    private int randomTimeMin, randomTimeMax;
    private int gravity;
    private int blueIndex, redIndex;
    /**
     * Floors for the spawn bounds; once the lower bound would go below minTime, both are raised
     * from the bowl speed.
     */
    private int minTime, maxTime;
    private int blueNextDrop, redNextDrop;
    private int speed;

    public GameView(Context context) {
        super(context);

        // Set the audio stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            // Lollipop and later allow 3 simultaneous streams; the older constructor allows 7.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(3)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
        }

        //Load Sounds
        dropsSound = soundPool.load(getContext(), R.raw.dropsound, 1);
        faultSound = soundPool.load(getContext(), R.raw.faultsound, 1);
        pointSound = soundPool.load(getContext(), R.raw.pointsound, 1);
        gameOverSound = soundPool.load(getContext(), R.raw.gameoversound, 1);

        // Centres the red bowl at one third and the blue at two thirds; with canvasWidth 1080 and
        // 200-pixel bowls that gives 260 and 620. The static bitmaps and canvasWidth must be set
        // before this constructor runs.
        redBowlX = canvasWidth /3 - redBowl.getWidth()/2;
        blueBowlX = (int)(canvasWidth /1.5) - blueBowl.getWidth()/2;

        //Put all drop X out of canvas
        for(int i=0; i<blueDropPosX.length; i++){
            // Parked drops are invisible and fail the floor check's x test, so they cost no life.
            blueDropPosX[i] = canvasWidth;
            redDropPosX[i] = canvasWidth;
        }

        //speed of drop's
        decreaseTime = 75;
        increaseScore = 5;
        prevScore = 0;
        gameOver = false;
        score = 0;
        lifeCounter = 5;

        //Drop timing init
        time = System.currentTimeMillis();
        prevTimeBlue = time;
        prevTimeRed = time;
        randomTimeMin = 2000;
        randomTimeMax = 3000;
        gravity = 10;
        blueIndex = 0;
        redIndex = 0;
        minTime = 1000;
        maxTime = 1000;

        //Set two random times for falling drops
        blueNextDrop = (int) Math.floor(Math.random() * (randomTimeMax - randomTimeMin + 1) + randomTimeMin);
        // With bounds 2000 and 3000, blue waits 2000 to 3000 ms but red waits 1000 to 2000, so the
        // first drops don't fall together; later red delays drop this shift.
        redNextDrop = (int) Math.floor(Math.random() * (randomTimeMax - randomTimeMin + 1) + randomTimeMin) - (randomTimeMin / 2);

        speed = 15;

        //text paint
        paint.setColor(Color.RED);
        paint.setTextSize(85);

        paint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        //Get time
        time = System.currentTimeMillis();

        //Blue drop falls
        if (time > prevTimeBlue + blueNextDrop) {
            // Keeps the drop's left edge where the whole drop fits inside the canvas width.
            blueDropPosX[blueIndex] = (int) Math.floor(Math.random() * (canvasWidth - redDrop.getWidth()));
            blueDropPosY[blueIndex] = 0;
            prevTimeBlue = time;

            //Set next random time
            blueNextDrop = (int) Math.floor(Math.random() * (randomTimeMax - randomTimeMin + 1) + randomTimeMin);

            //play sound for falling drops
            playSound("dropSound");

            blueIndex++;
            if (blueIndex >= blueDropPosX.length) {
                blueIndex = 0;
            }

        }

        //Red drop falls
        if (time > prevTimeRed + redNextDrop) {
            redDropPosX[redIndex]= (int) Math.floor(Math.random() * (canvasWidth - redDrop.getWidth()));
            redDropPosY[redIndex] = 0;
            prevTimeRed = time;

            //Set next random time
            redNextDrop = (int) Math.floor(Math.random() * (randomTimeMax - randomTimeMin + 1) + randomTimeMin);

            //play sound for falling drop
            playSound("dropSound");

            redIndex++;
            if (redIndex >= redDropPosX.length) {
                redIndex = 0;
            }
        }

        //Falling down
        for(int i = 0; i < blueDropPosX.length; i++){
            blueDropPosY[i] = blueDropPosY[i] + gravity;
            redDropPosY[i] = redDropPosY[i] + gravity;
        }

        //Check if drop is on floor
        for(int i = 0; i < blueDropPosX.length; i++){
            // The drop's bottom has reached the top of the button row; the x tests leave parked
            // drops out.
            if(blueDropPosY[i] + redDrop.getHeight() >= canvasHeight - redLeft.getHeight() && blueDropPosX[i] >= 0 && blueDropPosX[i] + redDrop.getWidth() <= canvasWidth){
                lifeCounter--;
                blueDropPosX[i] = canvasWidth;

                //Play miss sound
                playSound("faultSound");
            }
        }

        for(int i = 0; i < redDropPosX.length; i++){
            if(redDropPosY[i] + redDrop.getHeight() >= canvasHeight - redLeft.getHeight() && redDropPosX[i] >= 0 && redDropPosX[i] + redDrop.getWidth() <= canvasWidth){
                lifeCounter--;
                redDropPosX[i] = canvasWidth;

                //Play miss sound
                playSound("faultSound");
            }
        }

        //Check if Game Over, once: frames drawn after it must not end the game again
        if(lifeCounter <= 0 && !gameOver){
            // Freezes drops and bowls for any frames drawn before the game-over screen replaces
            // this one.
            speed = 0;
            gravity = 0;

            //Play Game Over sound
            if (sound) {
                // Played directly because playSound stays silent once lifeCounter is 0 or less.
                soundPool.play(gameOverSound, 1, 1, 1, 0, 1);
            }

            SharedPreferences pref = getContext().getSharedPreferences("rufi.ctd.com", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            highscore = pref.getInt("rufi.ctd.com/highscore", 0);

            // Only a beaten record is written, so highscore ends up as the best of the stored
            // value and this round.
            if(score > highscore){
                editor.putInt("rufi.ctd.com/highscore", score);
                editor.commit();
                highscore = score;
            }
            gameOver = true;

            Intent gameOverIntent = new Intent(getContext(), GameOverActivity.class);
            // CLEAR_TASK with NEW_TASK empties the task first, so going back from the game-over
            // screen can't return to the finished round.
            gameOverIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            gameOverIntent.putExtra("rufi.ctd.com/score", score);
            gameOverIntent.putExtra("rufi.ctd.com/highscore", highscore);
            getContext().startActivity(gameOverIntent);
        }

        //Check if drop is in bowl
        for(int i = 0; i < blueDropPosX.length; i++){
            //Increase score and play sound
            if(blueDropPosY[i] + redDrop.getHeight()/2 <= bowlY + gravity /2 && blueDropPosY[i] + redDrop.getHeight()/2 >= bowlY - gravity /2 && blueDropPosX[i] + redDrop.getWidth()/2 >= blueBowlX && blueDropPosX[i] + redDrop.getWidth()/2 <= blueBowlX + redBowl.getWidth()){
                // The drop's centre lies within gravity/2 of bowlY and between the bowl's edges.
                // Moving by gravity each frame, the centre lands in this band at least once, and
                // parking the drop stops it scoring twice.
                blueDropPosX[i] = canvasWidth;
                score++;

                //Play point sound
                playSound("pointSound");
            }
        }

        for(int i = 0; i < redDropPosX.length; i++){
            //Increase score and play sound
            if(redDropPosY[i] + redDrop.getHeight()/2 <= bowlY + gravity /2 && redDropPosY[i] + redDrop.getHeight()/2 >= bowlY - gravity /2 && redDropPosX[i] + redDrop.getWidth()/2 >= redBowlX && redDropPosX[i] + redDrop.getWidth()/2 <= redBowlX + redBowl.getWidth()){
                redDropPosX[i] = canvasWidth;
                score++;

                //Play point sound
                playSound("pointSound");
            }
        }

        //Increase difficulty
        if(score - prevScore >= increaseScore){
            prevScore = score;
            randomTimeMin = randomTimeMin - decreaseTime;
            randomTimeMax = randomTimeMax - decreaseTime;
            // Example: at 5 points each, the lower bound falls 2000, 1925, …; the 14th step (score
            // 70) gives 950, below 1000. It is clamped to 1000, the step grows to 15 points and
            // speed goes 15 to 16.
            if(randomTimeMin < minTime){
                increaseScore = 15;
                randomTimeMin = minTime;
                speed++;
                // With canvasWidth 1080 and speed 16: 15/16 × 1080 + 200 = 1212.5, so minTime 1212
                // and maxTime 1512 apply from the next step on.
                minTime = (int) Math.floor(((double) increaseScore/speed)*canvasWidth + 200);
                maxTime = minTime + 300;
            }
            if(randomTimeMax < maxTime){
                randomTimeMax = maxTime;
            }
        }

        //Draw canvas
        canvas.drawBitmap(background, 0, 0, null);

        //Draw drops
        for(int i = 0; i < blueDropPosX.length; i++){
            canvas.drawBitmap(blueDrop, blueDropPosX[i], blueDropPosY[i], null);
        }

        for(int i = 0; i < redDropPosX.length; i++){
            canvas.drawBitmap(redDrop, redDropPosX[i], redDropPosY[i], null);
        }

        //Draw Lifecounter and Score
        canvas.drawText("Lifes: " + lifeCounter, 10, 80, paint);
        canvas.drawText("Score: " + score, 10, 170, paint);

        //Check if redLeft button is pressed
        if(redLeftTouched){
            // While the button is held, the bowl moves speed pixels each frame, clamped so it
            // stays inside the canvas.
            canvas.drawBitmap(redLeftPressed, 0, canvasHeight - redLeft.getHeight(), null);
            redBowlX = redBowlX - speed;
            if(redBowlX < 0){
                redBowlX = 0;
            }
        } else {
            canvas.drawBitmap(redLeft, 0, canvasHeight - redLeft.getHeight(), null);
        }

        //Check if redRight button is pressed
        if (redRightTouched) {
            // The four buttons sit side by side along the bottom at 0, 1, 2 and 3 times the
            // redLeft width.
            canvas.drawBitmap(redRightPressed, redLeft.getWidth(), canvasHeight - redLeft.getHeight(), null);
            redBowlX = redBowlX + speed;
            if(redBowlX + redBowl.getWidth() > canvasWidth){
                redBowlX = canvasWidth - redBowl.getWidth();
            }
        } else {
            canvas.drawBitmap(redRight, redLeft.getWidth(), canvasHeight - redLeft.getHeight(), null);
        }

        //Check if blueLeft button is pressed
        if(blueLeftTouched){
            canvas.drawBitmap(blueLeftPressed, redLeft.getWidth()*2, canvasHeight - redLeft.getHeight(), null);
            blueBowlX = blueBowlX - speed;
            if(blueBowlX < 0){
                blueBowlX = 0;
            }
        } else {
            canvas.drawBitmap(blueLeft, redLeft.getWidth()*2, canvasHeight - redLeft.getHeight(), null);
        }

        //Check if blueRight button is pressed
        if(blueRightTouched){
            canvas.drawBitmap(blueRightPressed, redLeft.getWidth()*3, canvasHeight - redLeft.getHeight(), null);
            blueBowlX = blueBowlX + speed;
            if(blueBowlX + blueBowl.getWidth() > canvasWidth){
                blueBowlX = canvasWidth - blueBowl.getWidth();
            }
        } else {
            canvas.drawBitmap(blueRight, redLeft.getWidth()*3, canvasHeight - redLeft.getHeight(), null);
        }

        //Draw bowls
        canvas.drawBitmap(redBowl, redBowlX, bowlY, null);
        canvas.drawBitmap(blueBowl, blueBowlX, bowlY, null);

        //Multitouch for moving bowls right and left
        this.getRootView().setOnTouchListener(new OnTouchListener() {
            boolean reset = false;
            int pointer = 0;

            public boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        pointerCount++;

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        reset = true;
                        pointerCount--;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancel ends the gesture for every finger at once.
                        reset = true;
                        pointerCount = 0;
                        break;
                }

                // Clamps the finger count to 0–5 to fit the arrays; seven fingers read as five.
                if(pointerCount <= 5 && pointerCount > 0){
                    pointer = pointerCount;
                } else if(pointerCount <= 0){
                    pointer = 0;
                } else {
                    pointer = 5;
                }

                for (int i = 0; i < pointer; i++) {
                    // Coordinates are taken by pointer index within this event.
                    x[i] = (int) event.getX(i);
                    y[i] = (int) event.getY(i);

                }

                if (reset) {
                    // x and y have slots for five fingers; a sixth or later has none to clear.
                    if (event.getActionIndex() < x.length) {
                        x[event.getActionIndex()] = 0;
                        y[event.getActionIndex()] = 0;
                    }
                    // Slots from pointer + 1 on belong to no finger still down.
                    for (int i = pointer + 1; i < x.length; i++) {
                        x[i] = 0;
                        y[i] = 0;
                    }
                }

                //Event for if redLeft button is touched
                for(int i = 0; i < x.length; i++){
                    // A button counts as pressed if any slot lies in its rect; break keeps the
                    // true result.
                    if(rectRedLeft.contains(x[i], y[i])){
                        redLeftTouched = true;
                        break;
                    }else{
                        redLeftTouched = false;
                    }
                }
                //Event for if redRight button is touched
                for(int i = 0; i < x.length; i++){
                    if(rectRedRight.contains(x[i], y[i])){
                        redRightTouched = true;
                        break;
                    }else{
                        redRightTouched = false;
                    }
                }
                //Event for if blueLeft button is touched
                for(int i = 0; i < x.length; i++){
                    if(rectBlueLeft.contains(x[i], y[i])){
                        blueLeftTouched = true;
                        break;
                    }else{
                        blueLeftTouched = false;
                    }
                }

                //Event for if blueRight button is touched
                for(int i = 0; i < x.length; i++){
                    if(rectBlueRight.contains(x[i], y[i])){
                        blueRightTouched = true;
                        break;
                    }else{
                        blueRightTouched = false;
                    }
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });

    }

    public void playSound(String soundName) {
        // Silent when sound is off or no lives remain; drop sounds get priority 3, above miss and
        // point sounds at 2, when streams run short.
        if (lifeCounter > 0 && sound) {
            switch (soundName) {
                case "dropSound":
                    soundPool.play(dropsSound, 1, 1, 3, 0, 1);
                    break;
                case "faultSound":
                    soundPool.play(faultSound, 1, 1, 2, 0, 1);
                    break;
                case "pointSound":
                    soundPool.play(pointSound, 1, 1, 2, 0, 1);
                    break;
            }
        }
    }
}
