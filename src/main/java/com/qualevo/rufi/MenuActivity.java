package com.qualevo.rufi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The menu: "Play" starts a new game, and the sound switch turns the game's sounds on and off.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Sound stays on until the player turns it off; the choice is kept with the highscore.
        final SharedPreferences pref = getSharedPreferences("rufi.ctd.com", MODE_PRIVATE);
        GameView.sound = pref.getBoolean("rufi.ctd.com/sound", true);

        CheckBox soundCheckBox = findViewById(R.id.soundCheckBox);
        soundCheckBox.setChecked(GameView.sound);
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameView.sound = isChecked;
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("rufi.ctd.com/sound", isChecked);
                editor.commit();
            }
        });

        Button play = findViewById(R.id.playButton);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(MenuActivity.this, MainActivity.class);
                startActivity(mainIntent);
            }
        });
    }
}
