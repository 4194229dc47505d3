/*
 * Watches which app is in the foreground once a second and covers any app on the locked list with
 * a lock screen until the user gets past it. A Timer task reloads the locked list from
 * LockedAppStore and calls isForegroundLocked to find the top package and its lock type. It then
 * posts to a hidden overlay view, so showLockScreen or hideLockScreen run on the main thread.
 * showLockScreen builds one of three overlay dialogs: a message for lock type "1", a pattern view,
 * or a four-digit keypad whose presses go through onClick and updatePinDots. The PIN buffer, digit
 * count and wrong-attempt counter are fields shared by these callbacks.
 */
package com.h2.freeantivirus.service;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.security.FailedAttemptLockout;
import com.h2.freeantivirus.dialog.AppUtils;
import com.h2.freeantivirus.dialog.LockedAppStore;
import com.h2.freeantivirus.dialog.PinLockDialog;
import com.h2.freeantivirus.dialog.PrefKeys;
import com.h2.freeantivirus.view.MaterialLockView;

import java.util.Calendar;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Acts as the click listener for the ten digit buttons built in showLockScreen; the backspace key
 * has its own listener.
 */
public class AppServices extends Service implements View.OnClickListener {
    /**
     * Each entry has the form package<--->lockType. The list is reloaded on every timer tick, and
     * isForegroundLocked splits entries on that separator.
     */
    private List<String> lockedApps;
    private Timer checkTimer;
    private WindowManager windowManager;
    private ImageView overlayView;
    /**
     * Set together with foregroundLockType by isForegroundLocked when the top app matches an
     * entry; showLockScreen reads both.
     */
    private String foregroundPackage = "";
    private String foregroundLockType = "";
    /**
     * Package the lock screen was last opened for. The tick compares against it so an app that
     * stays in front is not locked again every second, and hideLockScreen empties it so a later
     * return locks again.
     */
    private String lastShownPackage = "";
    private Animation animShake;
    /**
     * Digits typed so far on the keypad, kept in step with pinLength and replaced by a new builder
     * after each four-digit check.
     */
    private StringBuilder enteredPin;
    private Dialog lockDialog;
    private LockedAppStore lockStore;
    private ImageView pinCircle1;
    private ImageView pinCircle2;
    private ImageView pinCircle3;
    private ImageView pinCircle4;
    /**
     * Digits entered, from 0 to 4; updatePinDots fills this many dots and runs the check when it
     * reaches 4.
     */
    private int pinLength = 0;
    private ImageView lockIcon;
    private TextView titleText;
    /**
     * Failed pattern checks and stored-PIN checks count together here; the time-based PIN branch
     * does not add to it.
     */
    private int wrongAttempts;
    private Context appContext = null;
    private SharedPreferences prefs;
    /**
     * Kept in a field so its OK button and onDestroy can close it.
     */
    private AlertDialog fakeAlertDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        animShake = AnimationUtils.loadAnimation(appContext, R.anim.shake);
        // Holds the lock method under "lock" (2 pattern, 1 stored PIN, anything else the time PIN)
        // and the visibility and vibration switches.
        prefs = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        lockStore = new LockedAppStore();
        // initial fetch on start
        lockedApps = lockStore.getLockedApps(appContext);
        // run the service to check the current apkg name
        checkTimer = new Timer("AppCheckServices");
        // The appCheckTask field initializer has already run by now, so the task exists. It runs
        // on the timer's own background thread after 1000 ms and then every 1000 ms, so a locked
        // app can show for up to about a second before the lock covers it.
        checkTimer.schedule(appCheckTask, 1000, 1000);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // empty view as overlay
        overlayView = new ImageView(this);
        // The overlay never draws. It exists so the timer thread can post work through it to the
        // main thread, where dialogs and other UI work have to be created.
        overlayView.setVisibility(View.GONE);
        // TYPE_PHONE puts the window above other apps, and FLAG_NOT_FOCUSABLE keeps it from taking
        // key input away from whatever is in front.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, // width
                WindowManager.LayoutParams.WRAP_CONTENT, // height
                WindowManager.LayoutParams.TYPE_PHONE, // overlay layer
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // can't get focus
                PixelFormat.TRANSLUCENT // alpha for overlay
        );
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; // centered
        int screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        // Offsets are half the screen from the top-centre gravity, e.g. 1080x1920 gives x=540,
        // y=960; the view is hidden either way.
        params.x   = screenWidth/2;
        params.y   = screenHeight/2;
        // Attaching the view gives it a handler, which is what lets the posts in appCheckTask run.
        windowManager.addView(overlayView, params);
    }

    private void showLockScreen() {
        if(appContext==null){
            appContext = getApplicationContext();
        }
        // Lock type "1" asks for no credential: it shows a message naming the app and sends the
        // user to the home screen.
        if(foregroundLockType.equals("1")){
            PackageManager packageManager = appContext.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                // A missing package leaves applicationInfo null, so the title falls back to "???".
                applicationInfo = packageManager.getApplicationInfo(foregroundPackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            final String title =(String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "???");
            // The dialog is built on the application context, which has no activity window, so its
            // window type is set to TYPE_PHONE below before show.
            AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext(), R.style.MyMaterialTheme);
            builder.setMessage(String.format(getString(R.string.message_fake), title));
            builder.setCancelable(false);

            builder.setPositiveButton(appContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (fakeAlertDialog != null && fakeAlertDialog.isShowing()) {
                            // Only closes the message; the home intent fired after show has
                            // already moved the locked app to the background.
                            fakeAlertDialog.cancel();
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            });
            fakeAlertDialog = builder.create();
            fakeAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            fakeAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            fakeAlertDialog.getWindow().setGravity(Gravity.CENTER);
            fakeAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // The back key sends the user home on release. Returning true for every key,
                    // the down event included, means no key can dismiss the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP) {

                        Intent startHomescreen = new Intent(Intent.ACTION_MAIN);
                        startHomescreen.addCategory(Intent.CATEGORY_HOME);
                        startHomescreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startHomescreen);
                    }
                    return true;
                }
            });
            fakeAlertDialog.show();

            //HOME INTENT TO BRING THE USER AWAY FROM THE LOCKED APP
            Intent startHomescreen = new Intent(Intent.ACTION_MAIN);
            startHomescreen.addCategory(Intent.CATEGORY_HOME);
            startHomescreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Fired right after show. FLAG_ACTIVITY_NEW_TASK is needed because the service context
            // has no task to start the home activity in.
            startActivity(startHomescreen);
        }else {
            // 2 selects the pattern view; any other value falls through to the keypad.
            final int type = prefs.getInt("lock", 0);
            if (type == 2) {
                //USING PATTERN LOCK
                View view = View.inflate(appContext, R.layout.pop_up_dialog_lockview, null);
                final ImageView iconView = (ImageView) view.findViewById(R.id.imgAppLock);
                final TextView titleLabel = (TextView) view.findViewById(R.id.tvTitleAppLock);
                titleLabel.setText(appContext.getString(R.string.draw_pattern_to_unlock));

                final MaterialLockView patternView = (MaterialLockView) view.findViewById(R.id.lockView);
                final boolean patternVisible = prefs.getBoolean(PrefKeys.patternVisible, true);
                final boolean patternInputVibe = prefs.getBoolean(PrefKeys.patternVibration, true);
                // With patternVisible false the view runs in stealth mode and does not show the
                // drawn path.
                patternView.setInStealthMode(!patternVisible);
                patternView.setTactileFeedbackEnabled(patternInputVibe);
                patternView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
                    @Override
                    public void onPatternDetected(List<MaterialLockView.Cell> pattern, String patternString) {
                        // Compared with the same stored password string that the type-1 PIN check
                        // uses.
                        if (patternString.equals(lockStore.getPassword(appContext))) {
                            lockDialog.dismiss();
                            patternView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                        } else {
                            wrongAttempts++;
                            // Counts 1, 2, 3; on the third miss the counter goes back to 0 before
                            // FailedAttemptLockout is constructed, so the next lockout needs three
                            // more misses.
                            if(wrongAttempts==3){
                                wrongAttempts=0;
                                new FailedAttemptLockout(appContext,true);
                            }
                            patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                            iconView.startAnimation(animShake);
                            AppUtils.showErrorText(appContext,titleLabel,getString(R.string.error_pattern));
                        }
                        // Hands the result on to the base listener after the check.
                        super.onPatternDetected(pattern, patternString);
                    }
                });
                lockDialog = new Dialog(appContext,
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                // Neither touch nor cancel closes the dialog; only a correct pattern, or the home
                // intent from the key listener, leaves it.
                lockDialog.setCanceledOnTouchOutside(false);
                lockDialog.setCancelable(false);
                lockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // TYPE_PHONE lets the dialog draw over the locked app, and MATCH_PARENT makes it
                // cover the whole screen.
                lockDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
                lockDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                lockDialog.setContentView(view);
                lockDialog.getWindow().setGravity(Gravity.CENTER);

                lockDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP) {

                            Intent startHomescreen = new Intent(Intent.ACTION_MAIN);
                            startHomescreen.addCategory(Intent.CATEGORY_HOME);
                            startHomescreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startHomescreen);
                        }
                        return true;
                    }
                });

                lockDialog.show();

            } else {
                //USING PIN LOCK
                View view = View.inflate(appContext, R.layout.pinlockdialog, null);
                lockIcon = (ImageView) view.findViewById(R.id.imgAppLock);
                titleText = (TextView) view.findViewById(R.id.tvTitleAppLock);
                titleText.setText(appContext.getString(R.string.enter_pin_to_unlock));
                pinCircle1 = (ImageView) view.findViewById(R.id.img_small_circle_1);
                pinCircle2 = (ImageView) view.findViewById(R.id.img_small_circle_2);
                pinCircle3 = (ImageView) view.findViewById(R.id.img_small_circle_3);
                pinCircle4 = (ImageView) view.findViewById(R.id.img_small_circle_4);
                Button numberZero = (Button) view.findViewById(R.id.img_big_circle_0);
                Button numberOne = (Button) view.findViewById(R.id.img_big_circle_1);
                Button numberTwo = (Button) view.findViewById(R.id.img_big_circle_2);
                Button numberThree = (Button) view.findViewById(R.id.img_big_circle_3);
                Button numberFour = (Button) view.findViewById(R.id.img_big_circle_4);
                Button numberFive = (Button) view.findViewById(R.id.img_big_circle_5);
                Button numberSix = (Button) view.findViewById(R.id.img_big_circle_6);
                Button numberSeven = (Button) view.findViewById(R.id.img_big_circle_7);
                Button numberEight = (Button) view.findViewById(R.id.img_big_circle_8);
                Button numberNine = (Button) view.findViewById(R.id.img_big_circle_9);
                ImageView number_back_space = (ImageView) view.findViewById(R.id.imgBackSpace);
                numberZero.setOnClickListener(this);
                numberOne.setOnClickListener(this);
                numberTwo.setOnClickListener(this);
                numberThree.setOnClickListener(this);
                numberFour.setOnClickListener(this);
                numberFive.setOnClickListener(this);
                numberSix.setOnClickListener(this);
                numberSeven.setOnClickListener(this);
                numberEight.setOnClickListener(this);
                numberNine.setOnClickListener(this);
                // Backspace drops the last digit and lowers pinLength in step; the empty check
                // keeps pinLength from going below 0.
                number_back_space.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enteredPin.length() != 0) {
                            pinLength--;
                            enteredPin = enteredPin.replace(enteredPin.length() - 1, enteredPin.length(), "");
                            updatePinDots();
                        }
                    }
                });
                // A fresh builder for every lock screen, so input from an earlier screen is not
                // carried over.
                enteredPin = new StringBuilder();
                lockDialog = new Dialog(appContext,
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                lockDialog.setCanceledOnTouchOutside(false);
                lockDialog.setCancelable(false);
                lockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                lockDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
                lockDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                lockDialog.setContentView(view);
                lockDialog.getWindow().setGravity(Gravity.CENTER);

                lockDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP) {

                            Intent startHomescreen = new Intent(Intent.ACTION_MAIN);
                            startHomescreen.addCategory(Intent.CATEGORY_HOME);
                            startHomescreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startHomescreen);
                        }
                        return true;
                    }
                });
                lockDialog.show();
            }
        }
    }

    void hideLockScreen() {
        // Cleared first so the next time a locked app comes to the front, the tick treats it as
        // new.
        lastShownPackage = "";
        try {
            if (lockDialog != null && lockDialog.isShowing()) {
                lockDialog.dismiss();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {

        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after killing it, so monitoring
        // resumes.
        return START_STICKY;
    }

    /**
     * Created as a field initializer, before onCreate schedules it.
     */
    private TimerTask appCheckTask = new TimerTask() {
        @Override
        public void run() {
            // update the locked app list
            if (lockStore != null) {
                // Reloading on every tick means changes to the locked list take effect within a
                // second.
                lockedApps = lockStore.getLockedApps(appContext);
            }
            // isForegroundLocked runs on the timer thread and writes foregroundPackage and
            // foregroundLockType, which the posted runnable then reads on the main thread.
            if (isForegroundLocked()) {
                if (overlayView != null) {
                    overlayView.post(new Runnable() {
                        @Override
                        public void run() {
                            // new locked app in foreground check
                            if (!foregroundPackage.matches(lastShownPackage)) {
                                // Example: on one tick X is locked and lastShownPackage is "", so
                                // the screen shows and X is stored. The next tick with X still in
                                // front skips. Once X leaves, hideLockScreen resets it to "".
                                showLockScreen();
                                lastShownPackage = foregroundPackage;
                            }
                        }
                    });
                }
            } else {
                // make sure to hide
                if (overlayView != null) {
                    overlayView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted on every tick with nothing locked in front. It dismisses only
                            // a showing dialog; otherwise it just clears lastShownPackage.
                            hideLockScreen();
                        }
                    });
                }
            }
        }
    };

    /**
     * Returns true and records the package and lock type of the first matching entry. It returns
     * false when nothing matches or when a NullPointerException surfaces on the newer path.
     */
    public boolean isForegroundLocked() {
        ActivityManager manager =
                (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList =
                manager.getRunningTasks(5);
        // KITKAT_WATCH is API 20, so this path is for versions before Lollipop; only the first
        // task's top activity is used.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            // before Lollipop
            if (taskList.size() > 0) {
                ComponentName componentName = taskList.get(0).topActivity;
                String currentRunningActivityName = componentName.getPackageName();
                String app[];
                for (int i = 0; lockedApps != null && i < lockedApps.size(); i++) {
                    app = lockedApps.get(i).split("<--->");
                    if (app.length == 0) {
                        continue;
                    }
                    // top-level package found
                    if (currentRunningActivityName.equals(app[0])) {
                        foregroundPackage = app[0];
                        foregroundLockType = app[1];
                        return true;
                    }
                }
            }
        } else {
            // Lollipop and above (detect top app)
            try{
                // The first running process name is the fallback, and it is used only when
                // queryUsageStats returns null.
                String currentApp = manager.getRunningAppProcesses().get(0).processName;
                UsageStatsManager usm = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
                long time = System.currentTimeMillis();
                // Asks for daily buckets from time 0 to now; when no stats come back the map stays
                // empty and currentApp becomes "", which matches no normal entry.
                List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,  0, time);
                if (appList != null) {
                    SortedMap<Long, UsageStats> usageByLastUsed = new TreeMap<Long, UsageStats>();
                    for (UsageStats usageStats : appList) {
                        // The TreeMap is keyed by last-used time in ascending order, so lastKey is
                        // the most recent. With A at 100 and B at 250, B is taken; equal times
                        // keep the later entry.
                        usageByLastUsed.put(usageStats.getLastTimeUsed(), usageStats);
                    }
                    if (!usageByLastUsed.isEmpty()) {
                        currentApp = usageByLastUsed.get(usageByLastUsed.lastKey()).getPackageName();
                    }else{
                        currentApp="";
                    }
                }

                for (int i = 0; lockedApps != null && i < lockedApps.size(); i++) {
                    String app[] = lockedApps.get(i).split("<--->");
                    if (app.length == 0) {
                        continue;
                    }
                    // top-level package found
                    if (currentApp.equals(app[0])) {
                        foregroundPackage = app[0];
                        foregroundLockType = app[1];
                        return true;
                    }
                }
            }catch (NullPointerException n){
            }

        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped first so no tick posts to the overlay after it is removed.
        checkTimer.cancel();
        checkTimer = null;
        if (overlayView != null) {
            // The overlay window would otherwise stay attached after the service ends.
            windowManager.removeView(overlayView);
        }

        try {
            if (lockDialog != null && lockDialog.isShowing()) {
                lockDialog.dismiss();
            }
            if(fakeAlertDialog != null && fakeAlertDialog.isShowing()){
                fakeAlertDialog.dismiss();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Digits after the fourth are ignored until the four entered have been checked.
        if (pinLength >= 4) {
            return;
        }
        int id = v.getId();
        if (id == R.id.img_big_circle_0) {
            enteredPin.append("0");
        } else if (id == R.id.img_big_circle_1) {
            enteredPin.append("1");
        } else if (id == R.id.img_big_circle_2) {
            enteredPin.append("2");
        } else if (id == R.id.img_big_circle_3) {
            enteredPin.append("3");
        } else if (id == R.id.img_big_circle_4) {
            enteredPin.append("4");
        } else if (id == R.id.img_big_circle_5) {
            enteredPin.append("5");
        } else if (id == R.id.img_big_circle_6) {
            enteredPin.append("6");
        } else if (id == R.id.img_big_circle_7) {
            enteredPin.append("7");
        } else if (id == R.id.img_big_circle_8) {
            enteredPin.append("8");
        } else if (id == R.id.img_big_circle_9) {
            enteredPin.append("9");
        }
        pinLength++;
        // update pin
        updatePinDots();
    }
    private void updatePinDots() {
        // Keypad vibration follows the same switch as the pattern view.
        final boolean patternInputVibe = prefs.getBoolean(PrefKeys.patternVibration, true);
        if(patternInputVibe) {
            PinLockDialog.vibrate(getApplicationContext());
        }
        if (pinLength == 0) {
            pinCircle1.setBackgroundResource(R.drawable.small_circle);
            pinCircle2.setBackgroundResource(R.drawable.small_circle);
            pinCircle3.setBackgroundResource(R.drawable.small_circle);
            pinCircle4.setBackgroundResource(R.drawable.small_circle);
        } else if (pinLength == 1) {
            pinCircle1.setBackgroundResource(R.drawable.small_circle_filled);
            pinCircle2.setBackgroundResource(R.drawable.small_circle);
            pinCircle3.setBackgroundResource(R.drawable.small_circle);
            pinCircle4.setBackgroundResource(R.drawable.small_circle);
        } else if (pinLength == 2) {
            pinCircle2.setBackgroundResource(R.drawable.small_circle_filled);
            pinCircle2.setBackgroundResource(R.drawable.small_circle_filled);
            pinCircle3.setBackgroundResource(R.drawable.small_circle);
            pinCircle4.setBackgroundResource(R.drawable.small_circle);
        } else if (pinLength == 3) {
            pinCircle3.setBackgroundResource(R.drawable.small_circle_filled);
            pinCircle2.setBackgroundResource(R.drawable.small_circle_filled);
            pinCircle3.setBackgroundResource(R.drawable.small_circle_filled);
            pinCircle4.setBackgroundResource(R.drawable.small_circle);
        } else if (pinLength == 4) {
            pinCircle4.setBackgroundResource(R.drawable.small_circle_filled);
            pinCircle2.setBackgroundResource(R.drawable.small_circle_filled);
            pinCircle3.setBackgroundResource(R.drawable.small_circle_filled);
            pinCircle4.setBackgroundResource(R.drawable.small_circle_filled);
            //Pin Lock Activity
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int type = prefs.getInt("lock", 0);
                    // Lock type 1 compares with the password from LockedAppStore.
                    if (type == 1) {
                        if (enteredPin.toString().equals(lockStore.getPassword(appContext))) {
                            lockDialog.dismiss();
                        } else {
                            wrongAttempts++;
                            if(wrongAttempts==3){
                                wrongAttempts=0;
                                new FailedAttemptLockout(appContext,true);
                            }
                            lockIcon.startAnimation(animShake);
                            AppUtils.showErrorText(appContext,titleText,getString(R.string.error_password));
                        }
                    } else {
                        // the PIN is the current time as HHmm
                        StringBuilder builder = new StringBuilder();
                        // Example: at 9:05 the builder gets "09" then "05", making "0905"; at
                        // 14:30 it gets "1430".
                        Calendar calendar = Calendar.getInstance();
                        int hours = calendar.get(Calendar.HOUR_OF_DAY);
                        if (hours < 10) {
                            builder.append("0").append(hours);
                        } else {
                            builder.append("").append(hours);
                        }
                        int minutes = calendar.get(Calendar.MINUTE);
                        if (minutes < 10) {
                            builder.append("0").append(minutes);
                        } else {
                            builder.append("").append(minutes);
                        }
                        String pass = builder.toString();
                        if(enteredPin.toString().equals(pass)) {
                            // exit
                            lockDialog.dismiss();
                        } else {
                            lockIcon.startAnimation(animShake);
                            AppUtils.showErrorText(appContext,titleText,getString(R.string.error_password));
                        }
                    }

                    // Runs after both success and failure, so each attempt starts from an empty
                    // buffer and four empty dots.
                    pinLength = 0;
                    enteredPin = new StringBuilder();
                    pinCircle1.setBackgroundResource(R.drawable.small_circle);
                    pinCircle2.setBackgroundResource(R.drawable.small_circle);
                    pinCircle3.setBackgroundResource(R.drawable.small_circle);
                    pinCircle4.setBackgroundResource(R.drawable.small_circle);
                }
            }, 250);

        }
    }
}
