package com.jalsafen.wordsearch.aphone.helper;

import android.arch.lifecycle.ViewModel;
import android.os.CountDownTimer;
import android.util.Log;

import com.jalsafen.wordsearch.aphone.utils.Utils;

/**
 * ViewModel that runs one CountDownTimer and keeps the seconds left under TIME_LEFT in Utils'
 * shared preferences, so resumeTimer can rebuild the timer from that stored value.
 */
public class GameCountDownTimer extends ViewModel {

    /*-------------------------
     |      CONSTANTS
     |--------------------------*/
    private static final String TAG = GameCountDownTimer.class.getSimpleName();
    private static final long ONE_SECOND = 1000;
    private static final long ONE_MINUTE = ONE_SECOND * 60;

    private static final String TIME_LEFT = "time_left";
    /*-------------------------
     |      CALL BACK
     |--------------------------*/
    private IGameTimerUpdate iGameTimerUpdate;

    /*-------------------------
     |      DECLARATIONS
     |--------------------------*/
    private CountDownTimer countDownTimer;
    private boolean isTimerRunning = false;
    private int timeLeft = 0;

    /*Sets listener*/
    public void setTimerUpdateListener(IGameTimerUpdate iGameTimerUpdate) {
        this.iGameTimerUpdate = iGameTimerUpdate;
    }

    /*It creates a countDown timer*/
    public void createTimer(final int timeInSecond) {
        Log.d(TAG, "createTimer: " + timeInSecond);
        // Storing the starting value first means a later resumeTimer restarts from here even if
        // pauseTimer never saved a count.
        Utils.editor.putInt(TIME_LEFT, timeInSecond);
        Utils.editor.commit();
        // Ticks once a second; for example, 90 seconds gives a 90000 ms countdown.
        countDownTimer = new CountDownTimer(timeInSecond * ONE_SECOND, ONE_SECOND) {
            @Override
            public void onTick(long leftTimeInMiliseconds) {
                // Whole seconds, rounded down; for example, 59500 ms becomes 59.
                timeLeft = (int) leftTimeInMiliseconds / 1000;
                if (iGameTimerUpdate != null) {
                    iGameTimerUpdate.onTick(leftTimeInMiliseconds, formatedTimerString(timeLeft));
                }
            }

            @Override
            public void onFinish() {
                // Clears isTimerRunning and drops the timer, so a later pauseTimer saves nothing
                // and startTimer needs a new createTimer.
                cancelTimer();
                // A stored 0 makes resumeTimer return without restarting.
                Utils.editor.putInt(TIME_LEFT, 0).commit();
                if (iGameTimerUpdate != null) {
                    iGameTimerUpdate.onTimerFinished();
                }
            }
        };


    }

    /*Cancels the timer*/
    private void cancelTimer() {
        Log.d(TAG, "cancelTimer: ");
        isTimerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /*Call this method to start a timer*/
    public void startTimer() {
        Log.d(TAG, "startTimer: ");
        // Does nothing before createTimer or after cancelTimer, and isTimerRunning then stays
        // false.
        if (countDownTimer != null) {
            isTimerRunning = true;
            countDownTimer.start();
        }

    }

    /*Resumes timer from the remaining time.*/
    public void resumeTimer() {
        int savedTimeLeft = Utils.sharedPreferences.getInt(TIME_LEFT, 0);
        Log.d(TAG, "resumeTimer: " + savedTimeLeft);
        // 0 means finished, reset or never saved, so no timer is built.
        if (savedTimeLeft == 0) return;
        createTimer(savedTimeLeft);
        startTimer();
    }


    /*Saves the time left and stops the timer*/
    public void pauseTimer() {
        // Only a running timer overwrites the stored value; otherwise the value already saved is
        // kept.
        if (isTimerRunning) {
            Log.d(TAG, "pauseTimer: "+timeLeft);
            Utils.editor.putInt(TIME_LEFT, timeLeft).commit();
            cancelTimer();
        }
    }


    /*format the remaining time to a string and return it*/
    private String formatedTimerString(int timeLeft) {
        int minutes = timeLeft / 60;
        int seconds = timeLeft % 60;
        // Seconds are padded to two digits; for example, 125 gives "2:05".
        return String.valueOf(minutes) + ":" + (seconds > 9 ? String.valueOf(seconds) : ("0" + String.valueOf(seconds)));
    }

    /*Passes the saved time left to the listener as text*/
    public void setTimerText() {
        int savedTimeLeft = Utils.sharedPreferences.getInt(TIME_LEFT, 0);
        // A listener must be set first, because this call is not null-checked.
        iGameTimerUpdate.setTimerText(formatedTimerString(savedTimeLeft));
    }

    /*Returns the time left plus five seconds*/
    public int checkUpdatedTime() {
        // Reads the count from the last tick and does not change the timer.
        return timeLeft + 5;
    }

    /*Adds six seconds to the saved time left*/
    public void updateGameTime() {
        int oldTime = Utils.sharedPreferences.getInt(TIME_LEFT,0);
        // Only the stored value changes; a running countdown keeps its own count until resumeTimer
        // rebuilds it.
        int updatedTime = oldTime + 6;
        Utils.editor.putInt(TIME_LEFT, updatedTime).commit();
    }

    /*check if timer is running*/
    public boolean isTimerRunning() {
        return isTimerRunning;
    }

    /*Resets the saved time left*/
    public void resetTimeLeft() {
        Utils.editor.putInt(TIME_LEFT, 0).commit();
    }


    /*Callback interface*/
    public interface IGameTimerUpdate {
        void onTick(long timeInMiliseconds, String formattedTime);

        void setTimerText(String formattedTime);

        void onTimerFinished();
    }
}
