package com.motorola.blur.startup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.motorola.blur.setup.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * This activity is used to profile the CPU loading and wait until 
 * the system is not busy to prevent to start heavy tasks when the
 * system is initializing and loading data.
 * 
 * Three types of indicators are used:
 * 
 * 1. /proc/loadavg
 *    The average of the number processes in the scheduler queue over the
 *   last 1, 5, and 15 minutes.
 * 
 * 2. /proc/stat (CPU usage rate) 
 *    The accumulated system usage in clock ticks of the CPU.
 *    This includes the system uptime(total), idle(idle), and etc.
 *   
 * 3. Max wait time
 *    The activity will stop the profile after the specified duration 
 *    and continue the system startup sequence.
 */
public class CpuIdleWaitActivity extends Activity {

    private static final String TAG = "CpuIdleWaitActivity";
    
    private static final String S_PATH_PROC_LOADAVG = "/proc/loadavg";
    private static final String S_PATH_PROC_STAT = "/proc/stat";
    
    
    // The max duration to wait for the CPU to be idle, or finish
    // the profile, after which the boot sequence will resume.
    private long S_PROFILE_DURATION;
    
    // The interval between successive profile checks of the system CPU.
    private long S_PROFILE_INTERVAL;
    
    // The max CPU value that we must be below in order for the wait
    // condition to be fullfilled.  Also check is done for the average
    // value of the S_IDLE_THRESHOLD_DURATION
    private int S_IDLE_THRESHOLD_CPU;
    
    // The duration of that the average CPU value should be below
    // the threashold for the wait condition to be achived.
    private int S_IDLE_THRESHOLD_DURATION;
    
    // The history queue size of CPU profile which is calculated by
    // S_IDLE_THRESHOLD_DURATION / S_PROFILE_INTERVAL.
    // This is a read only value.
    private int S_HISTORY_SIZE;
    
    // If the profiling periodic load polling operation is enabled,
    // read value of "R.bool.cpu_idle_wait_enabled".
    private boolean S_PROFILE_WAIT_ENABLED;
    
    private ProgressDialog mDlgWait = null;
    private Handler mHandler = new Handler();
    
    /**
     * Polls every S_PROFILE_INTERVAL ms. It finishes only on a real average below the threshold,
     * and getCpuAverage returns -1 until its history is full.
     */
    private Runnable mRunCheckCPU = new Runnable() {
        public void run() {
            // Read the loadavg; the value read here is only for reference.
            float loadAvg = getCpuLoad();
            Log.d(TAG, "CPU load = " + loadAvg);
            
            int currCPU = getCpuStat();
            Log.d(TAG, "Curr CPU load = " + currCPU + "%");
            int aveCPU = getCpuAverage(currCPU);
            Log.d(TAG, "Ave CPU = " + aveCPU);
            
            // -1 means the history is not yet full, so it must not count as idle.
            if (aveCPU >= 0 && aveCPU < S_IDLE_THRESHOLD_CPU) {
                // If we reach a state that the CPU is idle, exit the waiting.
                Log.d(TAG, "CPU idle threshold level reached.");
                finish();
            } else {
                // Otherwise, we keep checking until the CPU becomes idle.
                mHandler.postDelayed(this, S_PROFILE_INTERVAL);
            }
        }
    };
    
    /**
     * Hard limit: finishes after S_PROFILE_DURATION whatever the CPU load.
     */
    private Runnable mStopCheckCPU = new Runnable() {
        public void run() {
            Log.d(TAG, "CPU idle max wait duration elasped.");
            finish();
        }
    };
    
    /**
     * Cumulative /proc/stat counters from the previous poll, so each sample covers only the time
     * since then. The first sample spans from boot.
     */
    private long mLastCpuIdle = 0;
    private long mLastCpuTotal = 0;
    /**
     * Ring buffer of the last S_HISTORY_SIZE samples. mAveTotal always holds the sum of its
     * contents.
     */
    private int[] mHistory = null;
    private int mHistoryIdx = 0;
    private int mAveTotal = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Keep the screen ON while we are in the CPU idle wait dialog.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        try {
            S_PROFILE_WAIT_ENABLED = getResources().
                getBoolean(R.bool.cpu_idle_wait_enabled);
        } catch (Resources.NotFoundException e) {
            Log.i(TAG, "Failed to read cpu_idle_wait config value: \"cpu_idle_wait_enabled\".");
            S_PROFILE_WAIT_ENABLED = false;
        }
        
        if (!S_PROFILE_WAIT_ENABLED) {
            Log.i(TAG, "CPU idle wait dialog not enabled.");
            finish();
        }
        
        try {
            S_PROFILE_DURATION = getResources().
                getInteger(R.integer.cpu_idle_wait_profile_duration);
            S_PROFILE_INTERVAL = getResources().
                getInteger(R.integer.cpu_idle_wait_profile_interval);
            S_IDLE_THRESHOLD_CPU = getResources().
                getInteger(R.integer.cpu_idle_wait_idle_threshold);
            S_IDLE_THRESHOLD_DURATION = getResources().
                getInteger(R.integer.cpu_idle_wait_idle_threshold_duration);
            // Integer division: a 10000 ms duration with a 1000 ms interval gives 10 samples.
            S_HISTORY_SIZE = (int) (S_IDLE_THRESHOLD_DURATION / S_PROFILE_INTERVAL);
		} catch (Resources.NotFoundException e) {
            Log.i(TAG, "Failed to read config values:");
            Log.i(TAG, "S_PROFILE_DURATION=" + S_PROFILE_DURATION);
            Log.i(TAG, "S_PROFILE_INTERVAL=" + S_PROFILE_INTERVAL);
            Log.i(TAG, "S_IDLE_THRESHOLD_CPU=" + S_IDLE_THRESHOLD_CPU);
            Log.i(TAG, "S_IDLE_THRESHOLD_DURATION=" + S_IDLE_THRESHOLD_DURATION);
            finish();
		}
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.i(TAG, "Enter CPU idle wait dialog.");

        // hide the system ui items (disables home, back and recent apps)
        Log.i(TAG, "Hiding system navigation bar & notification tray.");
        getWindow().getDecorView().setSystemUiVisibility(23068672);

        // Indeterminate and not cancelable, so the user cannot dismiss the wait.
        mDlgWait = ProgressDialog.show(this,
                getString(R.string.cpu_idle_wait_title),
                getString(R.string.cpu_idle_wait_msg), true, false, null);
        // The first check runs at once and the timeout is armed at the same time. Whichever calls
        // finish first also cancels the other.
        mHandler.post(mRunCheckCPU);
        mHandler.postDelayed(mStopCheckCPU, S_PROFILE_DURATION);
    }

    @Override
    public void onStop() {
        // Both callbacks are posted again in onStart, so after a restart the timeout runs its full
        // duration again. Sample history and counters are kept.
        mHandler.removeCallbacks(mRunCheckCPU);
        mHandler.removeCallbacks(mStopCheckCPU);
        mDlgWait.dismiss();
        super.onStop();
        Log.i(TAG, "Exit CPU idle wait dialog.");
    }

    /**
     * Removes pending checks, then disables this component so it is not launched again. The
     * isFinishing check skips the work once the activity is already finishing.
     */
    @Override
    public void finish() {
        mHandler.removeCallbacks(mRunCheckCPU);
        mHandler.removeCallbacks(mStopCheckCPU);
        // Disable the CpuIdleWaitActivity class
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... param) {
                if (!isFinishing()) {
                    Log.i(TAG, "Disabling component: " + getClass().toString());
                    PackageManager pm = getPackageManager();
                    pm.setComponentEnabledSetting(
                            new ComponentName(CpuIdleWaitActivity.this, CpuIdleWaitActivity.this.getClass()),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                    CpuIdleWaitActivity.super.finish();
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        // no advancing back
    }
    
    /*
     * /proc/loadavg
     * "Linux keeps track of a system load factor. This number is roughly
     * the number of processes in the system run queue, exponentially
     * decayed so that the past 1, 5, and 15 minutes are each worth a
     * little more than the last, and so on. All the averaging is done
     * in the kernel on each timer interrupt, and so values are available
     * nearly instantly when a program wants it."
     */
    private float getCpuLoad() {
        // Stays 0 if the file is missing or has fewer than three fields. This value is only
        // logged.
        float out = 0;
        Scanner scanner = null;
        try {
            scanner = new Scanner(new BufferedReader(new FileReader(S_PATH_PROC_LOADAVG)));
            // average number of runnables in the past 1 minute
            float cpu1min = Float.parseFloat(scanner.next());
            // number of runnables in the past 5 minute
            float cpu5min = Float.parseFloat(scanner.next());
            // number of runnables in the past 15 minute
            float cpu15min = Float.parseFloat(scanner.next());
            Log.d(TAG, "loadavg = " + "(" + cpu1min + "/" + cpu5min + "/" + cpu15min + ")");
            out = cpu1min;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return out;
    }
    
    /*
     * /proc/stat 
     * 
     * These are <cpu> <user> <nice> <system> <idle> 
     *  There are five "columns" of numbers corresponding to
     *  
     *      user - normal processes executing in user mode 
     *      nice - niced processes executing in user mode 
     *      system - processes executing in kernel mode 
     *      idle - twiddling thumbs 
     *      wait - waiting for I/O to complete 
     *      
     *      All measured in "Jiffies", which is roughly hundredths of a second,
     *      unless otherwise changed. 
     *      
     * returns percent
     */
    private int getCpuStat() {
        // Returns the busy percentage since the previous call. If the file cannot be read, both
        // counters stay 0.
        long currCpuTotal = 0;
        long currCpuIdle = 0;
        Scanner scanner = null;
        
        try {
            scanner = new Scanner(new BufferedReader(new FileReader(S_PATH_PROC_STAT)));
            // Matches only the aggregate "cpu" line; per-core lines such as "cpu0" do not match.
            while (!scanner.next().equalsIgnoreCase("cpu")) {
                // keep scanning until we see the "cpu" label
            }
            long cpuUser = Long.parseLong(scanner.next());
            long cpuNice = Long.parseLong(scanner.next());
            long cpuSystem = Long.parseLong(scanner.next());
            long cpuIdle = Long.parseLong(scanner.next());
            
            currCpuIdle = cpuIdle;
            // The total is only these four columns; iowait and later columns are left out.
            currCpuTotal = cpuUser + cpuNice + cpuSystem + cpuIdle;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        
        // compute/calculate/scale the CPU moving average
        long cpuTotal = currCpuTotal - mLastCpuTotal;
        long cpuIdle = currCpuIdle - mLastCpuIdle;
        
        mLastCpuTotal = currCpuTotal;
        mLastCpuIdle = currCpuIdle;
        
        int cpuPercent = 0;
        if (cpuTotal != 0) {
            // Example: cpuTotal 200 and cpuIdle 150 give 1000*50 = 50000, then (50000+5)/10 =
            // 5000, and 5000/200 = 25 percent.
            long cpuScaledPercent = 1000 * (cpuTotal - cpuIdle);
            cpuPercent = (int) (((cpuScaledPercent + 5) / 10) / cpuTotal);
        }
        return cpuPercent;
    }
    
    /**
     * The first call only allocates the buffer and drops its sample, which spans from boot.
     */
    private int getCpuAverage(int currCPU) {
        int result = -1;
        if (mHistory == null) {
            mHistory = new int[S_HISTORY_SIZE];
            mHistoryIdx = 0;
        } else {
            int idx = mHistoryIdx % S_HISTORY_SIZE;
            mAveTotal += (currCPU - mHistory[idx]);
            mHistory[idx] = currCPU;
            // The average is first returned once N+1 samples are stored. With N = 10 that is the
            // 12th poll, counting the dropped one.
            if (mHistoryIdx++ >= S_HISTORY_SIZE) {
                // History is full, return the average value.
                int scaledAve = mAveTotal * 10;
                // Rounds half up: a sum of 253 over 10 gives (2530/10+5)/10 = 25, and 255 gives
                // 26.
                scaledAve = (scaledAve / S_HISTORY_SIZE + 5) / 10;
                result = scaledAve;
            }
        }
        return result;
    }
}
