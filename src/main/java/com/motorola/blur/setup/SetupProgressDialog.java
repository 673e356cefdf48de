/*
 * Non-cancelable alert dialog whose progress bar jumps between caller-set milestone values and
 * creeps toward the next milestone on its own between calls. Callers set an array of points with
 * setProgressPoints, then advance with nextProgressPoint or goToProgressPoint. Each advance
 * restarts a Timer that adds a slice of the gap to the next point every 500 ms. Until onCreate
 * inflates the bar, progress writes are held in mStartingProgress and applied when the bar exists.
 * Menu creation and selection are forwarded to the Activity passed as the context.
 */
package com.motorola.blur.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.motorola.blur.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class SetupProgressDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public static final int SET_PROGRESS_MESSAGE = 17;

    public static final int INCREMENT_PROGRESS_MESSAGE = SET_PROGRESS_MESSAGE + 1;

    public static final int NEXT_PROGRESS_MESSAGE = SET_PROGRESS_MESSAGE + 2;

    /** Message id for timer-driven progress */
    public static final int TIMER_PROGRESS_MESSAGE = SET_PROGRESS_MESSAGE + 3;

    public static final String DIALOG_SHOWING = "dialog_showing";

    public static final String TEXT = "text";
    public static final String PROGRESS = "progress";

    /** Maximum amount of progress for the progress bar */
    private static final int MAX_PROGRESS = 10000;

    /**
     * 120000 ms split into 500 ms ticks gives 240 increments to cross the gap between two points.
     */
    public static final long TIMEOUT_INTERVAL = 120000L;

    public static final long TIMER_INTERVAL = 500L;

    private Context mContext;

    /**
     * Milestone values in bar units, expected in ascending order; mProgressPointPos indexes the
     * point last reached.
     */
    private int[] mProgressPoints = null;
    private int mProgressPointPos = 0;
    private Timer mTimer = null;

    private ProgressBar mProgressBar = null;
    /**
     * Buffers progress while mProgressBar is null, and seeds the bar in onCreate.
     */
    private int mStartingProgress = 0;
    private int mMax = MAX_PROGRESS;
    private long mTimeoutInterval = TIMEOUT_INTERVAL;

    private static final String TAG = "SetupProgressDialog";

    /**
     * Created without a looper argument, so it binds to the thread that builds the dialog; it acts
     * only on TIMER_PROGRESS_MESSAGE.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER_PROGRESS_MESSAGE:
                    setIntervalProgress();
                    break;
                default:
                    break;
            }
        }
    };

    public SetupProgressDialog(Context context) {
        super(context);
        init(context);
    }

    public SetupProgressDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public void setProgressText(String text) {
        setMessage(text);
    }

    public void setProgressText(int id) {
        String text = getContext().getResources().getString(id);
        setProgressText(text);
    }

    public void nextProgressPoint() {
        if (mProgressPoints != null) {
            // Going past the end fills the bar to mMax and pins the position at the last index.
            // With three points at position 2, the increment gives 3, so progress becomes mMax and
            // the position returns to 2.
            if (++mProgressPointPos >= mProgressPoints.length) {
                setProgress(mMax);
                mProgressPointPos = mProgressPoints.length - 1;
                Logger.w(TAG, "Progress point limit exceeded.");
            } else {
                setProgress(mProgressPoints[mProgressPointPos]);
            }
            // Restarts the creep toward the new next point.
            setTimer(true);
        }
    }

    public void goToProgressPoint(int pointPos) {
        if (mProgressPoints != null) {
            int maxPoints = mProgressPoints.length - 1;
            // Out-of-range positions are clamped: with three points, 5 becomes 2 and -1 becomes 0.
            if (pointPos > maxPoints) {
                pointPos = maxPoints;
            } else if (pointPos < 0) {
                pointPos = 0;
            }
            mProgressPointPos = pointPos;
            setProgress(mProgressPoints[pointPos]);
            setTimer(true);
        }
    }

    public void resetProgress() {
        if (mProgressPoints != null) {
            mProgressPointPos = 0;
            setProgress(mProgressPoints[0]);
        } else {
            setProgress(0);
        }

        // Cancels the timer without replacing it; show and the advance methods create a fresh one.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public final int getCurrentPoint() {
        return mProgressPointPos;
    }

    public void setProgressPoints(int[] progressPoints) {
        mProgressPoints = progressPoints;
        mProgressPointPos = 0;
        // Requires a non-null array with at least one entry; the bar jumps to its first value.
        setProgress(mProgressPoints[0]);
    }

    public void setTimer(boolean reset) {
        if (reset) {
            // A cancelled Timer can't take new tasks, so reset swaps in a new one. With reset
            // false, the task is added to the existing timer alongside any task it already runs.
            mTimer.cancel();
            mTimer = new Timer();
        }

        TimerTask http_task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread.
                setIntervalProgress();
            };
        };

        mTimer.scheduleAtFixedRate(http_task, TIMER_INTERVAL, TIMER_INTERVAL);
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    private void setIntervalProgress() {
        if (mProgressPoints != null) {
            int currentGoal = 0;
            int lastPoint = 0;

            // At or past the last point both ends are mMax, so delta is 0 and the bar stops
            // moving.
            if (mProgressPointPos >= (mProgressPoints.length - 1)) {
                currentGoal = mMax;
                lastPoint = mMax;
            } else {
                currentGoal = mProgressPoints[mProgressPointPos + 1];
                lastPoint = mProgressPoints[mProgressPointPos];
            }

            int incrs = (int)(mTimeoutInterval / TIMER_INTERVAL);
            // With points {0, 2400} at position 0 and the default intervals, delta is 2400 / 240 =
            // 10 per tick. Integer division drops remainders, so any gap under 240 gives 0.
            int delta = (currentGoal - lastPoint) / incrs;

            // If the progress bar isn't full, then increment it.
            if ((getProgress() + delta) < currentGoal) {
                // The check stops the creep one step short: in that example progress halts at
                // 2390, and the next real advance reaches 2400.
                incrementProgressBy(delta);
            }
        }
    }

    @Override
    public void dismiss() {
        // Resets first, so a dialog shown again starts at the first point with the old timer
        // cancelled.
        resetProgress();
        super.dismiss();
    }

    @Override
    public void show() {
        // Start incrementing the shown progress from here
        setTimer(true);
        super.show();
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // cancel() still closes the dialog here, because setCancelable(false) blocks only the
            // back key and outside touches.
            cancel();
        }
    }

    /**
     * Save the context and prepare the timer.
     *
     * @param context
     */
    private void init(Context context) {
        mContext = context;

        // the dialog is unstoppable, we have to finish it
        setCancelable(false);

        if (mTimer == null) {
            mTimer = new Timer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.progress_dialog, null);
        mProgressBar = (ProgressBar)view.findViewById(R.id.progress);
        // The bar gets mMax and any buffered progress before setView, and both come before
        // super.onCreate, which lays out the alert with this view.
        mProgressBar.setMax(mMax);
        mProgressBar.setProgress(mStartingProgress);
        setView(view);
        super.onCreate(savedInstanceState);
    }

    /**
     * Dialog has no lifecycle callback by this name, so the owner must call it to stop the timer
     * thread.
     */
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Requires the construction context to be an Activity; the cast fails otherwise.
        return ((Activity)mContext).onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Routes every menu selection through onOptionsItemSelected, whatever the featureId.
        return onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is dropped, and the activity's answer is returned.
        super.onOptionsItemSelected(item);

        // Forward the selection to the owning activity
        return ((Activity)mContext).onOptionsItemSelected(item);
    }

    public void incrementProgressBy(int diff) {
        if (mProgressBar != null) {
            mProgressBar.incrementProgressBy(diff);
        } else {
            mStartingProgress += diff;
        }
    }

    public void setProgress(int value) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(value);
        } else {
            mStartingProgress = value;
        }
    }

    public int getProgress() {
        return (mProgressBar != null) ? mProgressBar.getProgress() : mStartingProgress;
    }

    public void setMax(int max) {
        // Changes both the top of the bar and the target used past the last point, and so the
        // delta there.
        this.mMax = max;
        if (mProgressBar != null) {
            mProgressBar.setMax(mMax);
        }
    }

    public void setTimeoutInterval(long timeoutInterval) {
        // Takes effect on the next tick: a longer interval means more, smaller increments.
        this.mTimeoutInterval = timeoutInterval;
    }

    public long getTimerInterval() {
        return TIMER_INTERVAL;
    }
}
