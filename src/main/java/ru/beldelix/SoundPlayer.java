/*
 * Plays short sounds from a raw resource, a URI string or a Uri through one MediaPlayer at a time,
 * and skips playback when the ringer is silent or on vibrate. Chained setters store optional
 * speakerphone and audio-mode settings, which are applied when asynchronous playback starts and
 * undone by stop(); every play path calls stop() first. Asynchronous playback begins in onPrepared
 * after prepareAsync, while the synchronous path prepares and starts on the calling thread.
 */
package ru.beldelix;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import ru.zenvino.App;

public class SoundPlayer implements MediaPlayer.OnPreparedListener {

    /**
     * Null when idle, after stop() or after a failed setup.
     */
    private MediaPlayer mPlayer = null;
    private int streamType = AudioManager.STREAM_NOTIFICATION;
    /**
     * Null leaves speakerphone alone; false turns it off during playback, and stop() turns it back
     * on.
     */
    private Boolean setSpeakerPhone;
    /**
     * Mode captured when setAudioMode was called; every stop() restores it.
     */
    private Integer prevAudioMode;
    private Integer audioMode;

    public SoundPlayer(){
        super();

        initPlayer();
    }

    private synchronized void initPlayer() {
    }

    public void playRawResource(int rawResId, boolean isLooping) {
        stop();
        String uriPath = "android.resource://"+ App.getContext().getPackageName()+"/"+ rawResId;
        playUrl(uriPath, isLooping);
    }

    /**
     * Releases the player and restores audio routing even when no player exists, so it also resets
     * state before each new sound. Release errors are only logged.
     */
    public void stop() {
        if (mPlayer != null) {
            try {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            } catch (Throwable e) {
                Log.e(getClass().getSimpleName(), "EXCEPTION: " + e.getMessage());
            }
        }

        AudioManager am = null;
        // Only a stored false is undone here, always by switching speakerphone on rather than
        // restoring an earlier value.
        if (setSpeakerPhone != null && !setSpeakerPhone){
            am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
            am.setSpeakerphoneOn(true);
        }


        if (prevAudioMode != null){
            if (am == null) am =  (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
            am.setMode(prevAudioMode);
        }
    }

    public void playUrl(String path) {
        if (path != null)
            playUrl(Uri.parse(path));
    }


    public void playUrl(String path, boolean isLooping) {
        if (path != null)
            playUrl(Uri.parse(path), isLooping);
    }

    public void playUrl(Uri uri){
        playUrl(uri, false);
    }

    public void playUrl(Uri uri, boolean isLooping) {
        AudioManager am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        // In silent or vibrate mode this returns before stop(), so any sound already playing keeps
        // playing.
        if (am != null && (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)){
            return;
        }
        stop();
        if (setSpeakerPhone != null)
            am.setSpeakerphoneOn(setSpeakerPhone);

        if (audioMode != null){
            am.setMode(audioMode);

        }
        try {
            mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(streamType);
            mPlayer.setDataSource(App.getContext(), uri);
            // Looping is only ever switched on, because each sound gets a fresh player and false
            // needs no call.
            if (isLooping)
                mPlayer.setLooping(isLooping);

            mPlayer.setOnPreparedListener(this);
            // Returns at once and onPrepared starts the sound, so isPlaying() stays false until
            // preparation finishes.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "EXCEPTION: " + e.getMessage());
            if (mPlayer != null) mPlayer.release();
            mPlayer = null;
        }

    }

    /**
     * Blocks until the source is prepared. Speakerphone and audio-mode settings are not applied
     * here, though stop() still restores them.
     */
    public void playUrlSynchronously(String path){
        AudioManager am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null && (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)){
            return;
        }
        stop();

        try {
            mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(streamType);
            mPlayer.setDataSource(App.getContext(), Uri.parse(path));
            mPlayer.prepare();
            mPlayer.start();

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "EXCEPTION: " + e.getMessage());
            if (mPlayer != null) mPlayer.release();
            mPlayer = null;
        }
    }
    /**
     * A null player throws inside and is reported as not playing.
     */
    public boolean isPlaying(){
        try {
            return mPlayer.isPlaying();
        } catch (Throwable e){
            return false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            mp.start();
        } catch (Exception e) {
            // A failed start releases the player and restores the audio settings.
            stop();
        }
    }


    public SoundPlayer setStreamType(int streamType) {
        this.streamType = streamType;
        return this;
    }

    public SoundPlayer setSetSpeakerPhone(Boolean setSpeakerPhone) {
        this.setSpeakerPhone = setSpeakerPhone;
        return this;
    }

    /**
     * The context argument is not read. The mode current at this call, not at playback, becomes
     * the one stop() restores.
     */
    public SoundPlayer setAudioMode(Context context, int mode){
        AudioManager am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        prevAudioMode = am.getMode();
        audioMode = mode;
        return this;
    }

    /**
     * True for both silent and vibrate, whereas isVibroMuted is true only for silent.
     */
    public static boolean  isSystemMuted(){
        return ((AudioManager)App.getContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public static boolean  isVibroMuted(){
        return ((AudioManager)App.getContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }
}
