package com.jalsafen.wordsearch.aphone.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Sound handler to handle operations related to the sound
 * Uses media player
 */
public class SoundHandler {
    /**
     * All three public operations do nothing while the "sounds_on" preference is false; a missing
     * preference counts as on.
     */
    private Context context;                        //Context of the class
    private MediaPlayer backgroundMusic;
    /**
     * Survives playMusic, so a track started while muted stays silent until setMuted(false).
     */
    private boolean isMuted = false;

    /**
     * Set the context of the sound handler and sets the mute as false by default
     * @param context the context of the class
     */
    public void setContext(Context context){
        this.context = context;
        isMuted = false;
    }

    /**
     * Play the requested music on a loop
     * Will not play the background music if the player has turned the sounds off
     * @param soundID The resource ID of the music
     */
    public void playMusic(int soundID) {

        // If the background music is turned on then play the requested music
        if (Utils.sharedPreferences.getBoolean("sounds_on", true)) {

            //Reset and release the old background music object before a new one replaces it
            if (backgroundMusic != null) {
                backgroundMusic.reset();
                backgroundMusic.release();
            }

            //Create the background music
            try {
                // MediaPlayer.create returns null on failure; the catch below then leaves
                // backgroundMusic null and no music plays.
                backgroundMusic = MediaPlayer.create(context, soundID);
                backgroundMusic.setLooping(true);
                backgroundMusic.setVolume(1.0f, 1.0f);

                //If the music is not muted, start it
                if (!isMuted)
                    backgroundMusic.start();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pause or resume the background music
     * @param isMuted Toggle to mute the music
     */
    public void setMuted(boolean isMuted){
        // Recorded even with no player yet or a paused one, so the next playMusic keeps to it.
        this.isMuted = isMuted;
        //If music is on
        if (Utils.sharedPreferences.getBoolean("sounds_on", true)) {

            //Check if the music object has been created
            if (backgroundMusic != null) {

                //Halt the music
                if(isMuted) {
                    try {

                        //Pause the music
                        if (backgroundMusic.isPlaying()) {
                            backgroundMusic.pause();
                            this.isMuted = true;
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Resume the music if it is not already playing
                else {
                    try {
                        if (!backgroundMusic.isPlaying()) {
                            backgroundMusic.start();
                            this.isMuted = false;
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Stop the current music from playing and release its resources.
     */
    public void quit() {
        // Check if the music is set on
        if (Utils.sharedPreferences.getBoolean("sounds_on", true)) {

            // Stop the current background music
            try {
                if (backgroundMusic != null) {
                    // Stop, reset, release, then null, so later calls see no player rather than a
                    // released one.
                    backgroundMusic.stop();
                    backgroundMusic.reset();
                    backgroundMusic.release();
                    backgroundMusic = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
