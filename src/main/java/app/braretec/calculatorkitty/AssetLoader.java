package app.braretec.calculatorkitty;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

/**
 * Holds what MainActivity loads once at start: the saved settings and the key sounds.
 */
public class AssetLoader {

    public static SharedPreferences settings;
    public static MediaPlayer sound1, sound2, sound3, clearsound, equalssound;

    public static void load(Context context) {
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

        sound1      = MediaPlayer.create(context, R.raw.sound1);
        sound2      = MediaPlayer.create(context, R.raw.sound2);
        sound3      = MediaPlayer.create(context, R.raw.sound3);
        clearsound  = MediaPlayer.create(context, R.raw.clearsound);
        equalssound = MediaPlayer.create(context, R.raw.equalssound);
    }

    /** Makes all five sounds audible, or silent. */
    public static void sound(boolean on) {
        float volume = on ? 1f : 0f;
        for (MediaPlayer player : new MediaPlayer[]{sound1, sound2, sound3, clearsound, equalssound}) {
            // MediaPlayer.create() gives null where the sound can't be opened.
            if (player != null)
                player.setVolume(volume, volume);
        }
    }
}
