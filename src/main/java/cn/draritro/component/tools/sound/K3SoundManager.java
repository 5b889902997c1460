/*
 * Plays short sound resources through one shared SoundPool with two streams on the system stream.
 * play() loads a resource the first time and records its sample id, and the load-complete callback
 * then plays it. Later calls play the cached sample at once. unload() frees a sample and drops it
 * from the map.
 */
package cn.draritro.component.tools.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

/**
 * 播放音效管理类
 */
public class K3SoundManager implements SoundPool.OnLoadCompleteListener {
    private final Context context;
    private final SoundPool soundPool;
    private static K3SoundManager instance;
    /**
     * Maps resource id to SoundPool sample id. An entry exists from the moment load() is called,
     * before loading finishes.
     */
    private final HashMap<Integer, Integer> loadedSounds = new HashMap<>();

    private K3SoundManager(Context context) {
        this.context = context.getApplicationContext();
        this.soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        this.soundPool.setOnLoadCompleteListener(this);
    }

    public static K3SoundManager get(Context context) {
        if (instance == null) {
            instance = new K3SoundManager(context);
        }
        return instance;
    }

    private void loadSound(int resId) {
        this.loadedSounds.put(resId, this.soundPool.load(context, resId, 1));
    }

    private boolean isLoaded(int resId) {
        return loadedSounds.containsKey(resId);
    }

    public void unload(int resId) {
        if (loadedSounds.containsKey(resId)) {
            Integer soundId = loadedSounds.remove(resId);
            this.soundPool.unload(soundId);
        } else {
            Log.e("kkk_sdk", "sound: " + resId + " is not loaded!");
        }
    }

    public void play(int resId) {
        if (isLoaded(resId)) {
            int soundId = loadedSounds.get(resId);
            soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
        } else {
            loadSound(resId);
        }
    }

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        // Runs after each load() that play() starts, so the first play() of a resource sounds once
        // loading ends.
        soundPool.play(sampleId, 1.0F, 1.0F, 0, 0, 1.0F);
    }
}
