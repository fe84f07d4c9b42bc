/*
 * Process-wide application object that creates the shared settings, data controller, login
 * manager, wearable controller and biometric helper in onCreate. It exposes them through static
 * getters that all read the single instance field. Lifecycle callbacks track the foreground
 * activity, so dialogs, queued success messages and biometry updates can find a window. Success
 * messages become toasts, or they are queued and shown one at a time through this class's Handler
 * callback. The rest are stand-alone helpers for vibration, local broadcasts, clipboard, dialog
 * sizing, lock detection and build-type parsing, and every static getter throws
 * NullPointerException before onCreate or after onTerminate.
 */
package ru.zenvino;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.zalvolia.my.data.model.SuccessStyle;
import com.zalvolia.my.support.AppSupport;
import com.zalvolia.my.util.WindowsLocaleMapper;
import com.zalvolia.my.v3.screen.BaseActivity;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;
import eu.branebex.labs.android.robotools.compat.v1.device.RTDevice;

import java.util.Locale;
import java.util.Queue;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentLinkedQueue;

import moxy.MvpAppCompatActivity;

import org.xbill.DNS.config.AndroidResolverConfigProvider;

import ru.zenvino.data.EnumLoginManager;
import ru.zenvino.data.EnumSettings;
import ru.zenvino.data.dao.EnumDataController;
import ru.zenvino.fingerprint.FingerPrintInterfaceBuilder;
import ru.zenvino.fingerprint.FingerPrintType;
import ru.zenvino.fingerprint.IBiometryData;
import ru.zenvino.fingerprint.IFingerPrint;
import ru.zenvino.gcm.EnumNotification;
import ru.zenvino.gcm.PushProcessor;
import ru.zenvino.wear.EnumWearableController;
import ru.beldelix.HuaweiHMSUtil;

public class App extends Application implements Handler.Callback,Application.ActivityLifecycleCallbacks {

    /**
     * Holds sign-up progress for the life of the process; handed out by getSignupSettings.
     */
    private SignupRuntimeSettings signupSettings = new SignupRuntimeSettings();
    /**
     * Foreground activity. The created and resumed callbacks and registerTopActivity set it; pause
     * and a matching unregisterTopActivity clear it, so it is null while no activity is resumed.
     */
    private Activity lastRegisteredActivity;
    /**
     * Assigned in onCreate and nulled in onTerminate; every static accessor dereferences it.
     */
    private static App instance;

    private EnumDataController controller;
    private EnumLoginManager loginManager;
    private IFingerPrint fingerPrint;
    EnumSettings settings;

    /**
     * Messages waiting to be shown inside the current screen when the success style is not a
     * toast; handleMessage drains them.
     */
    private final Queue<String> pendingSuccessMessages = new ConcurrentLinkedQueue<>();
    /**
     * Bound to the looper of the thread that constructs App, with this class as callback, so
     * MSG_SHOW_ALERT_QUEUE is handled in handleMessage.
     */
    private final Handler handler = new Handler(this);

    public static String scannerCode;
    public static EnumLoginManager getLoginManager() {
        return instance.loginManager;
    }
    public PushProcessor pushProcessor = new PushProcessor();


    public static IFingerPrint getFingerPrint(){
        return instance.fingerPrint;
    }

    /**
     * Disposes the current helper but leaves the field set, so getFingerPrint still returns the
     * disposed object afterward.
     */
    public static void disposeFingerPrint(){
        IFingerPrint fp = instance.fingerPrint;
        if(fp !=null){
            fp.dispose();
        }
    }

    public static EnumSettings getSettings() {
        return instance.settings;
    }
    public static Context getContext() {
        return instance;
    }
    public static EnumDataController getController() {
        return instance.controller;
    }
    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so secondary dex files are loadable before onCreate touches any class in
        // them.
        MultiDex.install(this);
    }

    public static Activity getLastRegisteredActivity() {
        return instance.lastRegisteredActivity;
    }

    public static Activity getDialogContext(){ return instance.lastRegisteredActivity;}

    /**
     * Synchronized on App.class together with unregisterTopActivity, so a set and a conditional
     * clear cannot interleave.
     */
    public static synchronized void registerTopActivity(MvpAppCompatActivity activity) {
        instance.lastRegisteredActivity = activity;
    }

    private EnumWearableController wearableController;

    public static EnumWearableController getWearable(){
        return instance.wearableController;
    }

    public static synchronized void unregisterTopActivity(MvpAppCompatActivity activity) {
        // Clears only when the caller is still the registered activity, so a late unregister from
        // an older screen does not wipe a newer one.
        if (activity != null && activity == instance.lastRegisteredActivity)
            instance.lastRegisteredActivity = null;
    }

    public static void sendPrivateBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
    }

    public static void registerPrivateBroadcastReceiver(BroadcastReceiver receiver,IntentFilter... filters) {
        // Unregistering first means a repeat call with the same receiver replaces its filters
        // rather than adding duplicate registrations.
        App.unregisterPrivateBroadcastReceiver(receiver);
        for(IntentFilter intentFilter : filters) {
            LocalBroadcastManager.getInstance(instance).registerReceiver(receiver, intentFilter);
        }
    }

    public static void unregisterPrivateBroadcastReceiver(BroadcastReceiver receiver) {
        // Any failure is swallowed, so this may be called whether or not the receiver is
        // registered.
        try {
            LocalBroadcastManager.getInstance(instance).unregisterReceiver(receiver);
        } catch (Throwable ignore) {}
    }

    public static boolean isTablet(Context context){
        // Uses the application's configuration; the argument is not read. A 411dp-wide phone gives
        // false, an 800dp tablet true.
        Configuration config = App.getContext().getResources().getConfiguration();
        return config.smallestScreenWidthDp>=600;
    }
    public static boolean isTabletTab(){
        Configuration config = App.getContext().getResources().getConfiguration();
        return config.smallestScreenWidthDp>=600;
    }

    public static void vibrateOnTap()
    {
        vibrateOnTap(false);
    }

    public static void vibrateOnTap(boolean force)
    {
        // Vibrates for 90 ms when forced or when the user setting allows it; any failure, such as
        // a missing vibrator service, is ignored.
        if(force || getSettings().shouldVibrateOnTap())
            try{((Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(90);}catch(Throwable t){}
    }

    public static void vibrate(boolean strong) {
        // Strong means 500 ms, otherwise 100 ms.
        vibrate(true,strong?500:100);
    }

    /**
     * Returns the Vibrator it used, or null when vibrate is false or the service call throws.
     */
    public static  Vibrator vibrate(boolean vibrate,int delay) {
        if(vibrate) {
            try {
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(delay);
                return v;
            } catch (Throwable ignore) {
            }
        }
        return null;
    }
    public boolean isHmsOnlyDevice = false;

    @Override
    public void onCreate() {
        super.onCreate();
        isHmsOnlyDevice = HuaweiHMSUtil.INSTANCE.isHmsOnlyDevice(this);
        // Must precede the getSettings() call below, which goes through instance.
        instance = this;
        EnumNotification.setupNotificationChannels(this);
        registerActivityLifecycleCallbacks(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Settings come first because the night-mode default, the biometry callbacks and
        // buildFingerPrint all read them.
        settings = new EnumSettings(this);
        controller = new EnumDataController(this);
        loginManager = new EnumLoginManager(this);
        int defaultMode = AppCompatDelegate.MODE_NIGHT_NO;
        // Above Android 9 the fallback follows the system theme, on 9 and below it is light; the
        // fallback is passed to the stored theme choice.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P) defaultMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        AppCompatDelegate.setDefaultNightMode(getSettings().getSystemSettings().getTheme(defaultMode));
        try {
            // A failure here is reported to Crashlytics and startup continues.
            AndroidResolverConfigProvider.setContext(this);
        } catch (Throwable ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        wearableController = new EnumWearableController(this);
        buildFingerPrint(settings.getFingerPrintType());
        loadAnalytics();
    }

    /**
     * Replaces fingerPrint with a helper for the given type. The anonymous IBiometryData reads the
     * allow flag and stored data from settings on every call and writes new data back to system
     * settings. The previous helper is not disposed here.
     */
    public void buildFingerPrint(FingerPrintType fp){
        fingerPrint = FingerPrintInterfaceBuilder.build(fp, this, new IBiometryData() {

            @Override
            public boolean isBiometryAllowed() {
                return settings.isBiometryAllowed();
            }

            @Override
            public String getBiometryData() {
                return settings.getSystemSettings().getBiometryData();
            }

            @Override
            public void setBiometryData(String bd) {
                settings.getSystemSettings().setBiometryData(bd);
            }
        }, new BiometricPromptDialogBuilder());
    }

    public static boolean isLandscape(Context context){
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // From here on the static getters throw NullPointerException; getActiveActivity is the
        // only null-checked one.
        instance=null;
    }

    public SignupRuntimeSettings getSignupSettings() {
        return signupSettings;
    }

    /**
     * A toast is shown only for a non-empty toastText, and any failure, including a missing
     * clipboard service, is swallowed.
     */
    static public void copyToClipboard(String text, String toastText) {
        try {
            Context applicationContext = App.getContext();
            ClipboardManager clipboard = (ClipboardManager)applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            if(!TextUtils.isEmpty(toastText))
                App.showToast(TextUtils.isEmpty(toastText)?applicationContext.getString(R.string.default_clipboardcopy_toast):toastText);
        } catch (Throwable ignore) {}
    }

    /**
     * ShortToast and LongToast show a platform toast. Every other style queues the message and
     * re-arms a 500 ms delayed drain, removing any pending one first. A burst of calls therefore
     * starts one drain pass 500 ms after the last call.
     */
    public  static void showToast(String message) {
        SuccessStyle successStyle = App.getSettings().getSuccessStyle();
        switch (successStyle) {
            case ShortToast:
            case LongToast:
                Toast.makeText(App.getContext(), message, successStyle == SuccessStyle.LongToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                break;
            default:
                instance.pendingSuccessMessages.add(message);
                instance.handler.removeMessages(App.MSG_SHOW_ALERT_QUEUE);
                instance.handler.sendEmptyMessageDelayed(App.MSG_SHOW_ALERT_QUEUE, 500);
                break;
        }

    }

    /**
     * The what value that routes the queue drain to handleMessage.
     */
    private static final int MSG_SHOW_ALERT_QUEUE = 1;

    private WindowsLocaleMapper windowsLocaleMapper;
    /**
     * Created on first call and reused after that.
     */
    public WindowsLocaleMapper getWindowsLocaleMapper() {
        if (windowsLocaleMapper == null)
            windowsLocaleMapper = new WindowsLocaleMapper(this);
        return windowsLocaleMapper;
    }

    public static String getApiLocaleString() {
        // For example ru_RU gives "ru"; a default locale with no country gives an empty string.
        return Locale.getDefault().getCountry().toLowerCase();
    }

    public static Activity getActiveActivity() {
        // Null-safe form of getLastRegisteredActivity, usable even after onTerminate.
        return instance!=null?instance.lastRegisteredActivity:null;
    }



    public static void displayImage(ImageView view, String avatarUrl) {
        // Picasso loads the URL and scales it to fit the view's measured size.
        Picasso.with(view.getContext()).load(avatarUrl).fit().into(view);
    }

    /**
     * Each pass shows one queued message on the foreground BaseActivity and re-arms after 500 ms
     * while more remain. With no BaseActivity in front, the message stays queued and the pass
     * retries after 1000 ms. It returns false for any other what, so the Handler ignores it here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case App.MSG_SHOW_ALERT_QUEUE:
                // An empty queue ends the pass without rescheduling.
                if (pendingSuccessMessages.peek() != null) {
                    Activity activity = lastRegisteredActivity;
                    if (activity != null && activity instanceof BaseActivity) {
                        ((BaseActivity)activity).showMessage(pendingSuccessMessages.poll());
                        if (pendingSuccessMessages.peek() != null)
                            handler.sendEmptyMessageDelayed(App.MSG_SHOW_ALERT_QUEUE, 500);
                    } else {
                        handler.sendEmptyMessageDelayed(App.MSG_SHOW_ALERT_QUEUE, 1000);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Formats version name and code through settings_version_summary; returns an empty string if
     * the package lookup or formatting fails.
     */
    public static String getVersionString()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                sb.append(getContext().getString(R.string.settings_version_summary, pi.versionName, "" + pi.versionCode));
        }catch(Throwable e){}
        return sb.toString();
    }

  /**
   * Returns 0 after logging when the package lookup fails.
   */
  public static int getVersionCode() {
        try {
           return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            Log.e("APP",e.getMessage(),e);
            return 0;
        }
    }

    /**
    True if current device is Tablet
    * */
     public static boolean isTablet()
     {
         // Uses the stored setting, while isTabletTab checks the 600dp smallest width.
         return getSettings().isTablet();
     }

    /**
     * Sizes the window as a portrait box. Height is the shorter screen side in px, and width is
     * height divided by 1.618034 plus the tablet fix dimension. Example: a 1200 px shorter side
     * gives a width of about 742 px plus the fix.
     */
    public static void adjustDialogWindowSizeHorizontalOnly(Window window){
        Context context = window.getContext();
        Resources resources = context.getResources();
        float height = Math.min(RTDevice.dp2px(context, resources.getConfiguration().screenWidthDp), RTDevice.dp2px(context, resources.getConfiguration().screenHeightDp)) - 0;
        float width = (height / 1.618034f) + resources.getDimension(R.dimen.wm_response_height_tablet_fix);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = (int) width;
        lp.height = (int) height;
        window.setAttributes(lp);
    }

    /**
     * Acts on tablets only. v is the shorter side minus 2.5 times half the app bar height, and the
     * window becomes v/1.3333334 wide and v tall. Example: 1600 px and a 112 px app bar give
     * padding 56, v = 1460 and a width of about 1095.
     */
    public static void adjustDialogWindowSize(Window window){
        if(window != null && isTablet() ){
            float requiredWidth = RTDevice.dp2px(App.getContext(), App.getContext().getResources().getConfiguration().screenWidthDp);
            float requiredHeight = RTDevice.dp2px(App.getContext(), App.getContext().getResources().getConfiguration().screenHeightDp);
            float padding = App.getContext().getResources().getDimension(R.dimen.wm_appbar_height)/2;

            float v = Math.min(requiredWidth,requiredHeight) - padding * 2.5f;
            window.setLayout((int) (v / 1.3333334f), (int) v);
        }
    }

    /**
     * Returns true unconditionally.
     */
    public static boolean isProduction() {
        return true;
    }

    /**
     * Checks in order: device locked, keyguard restricted input, then screen not interactive; the
     * first true wins, and any exception yields false.
     */
    public static boolean isDeviceLocked(Context context){
        boolean locked;
        try{
            KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // The version check short-circuits, so isDeviceLocked is only called on API 22 and
            // later.
            locked = Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1 && myKM.isDeviceLocked();
            if(locked)return true;

            locked = myKM.inKeyguardRestrictedInputMode();
            if(!locked) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                locked = !powerManager.isInteractive();
            }
        }catch(Throwable e){
            locked = false;
        }
        return locked;
    }

    /**
     * Passes the new data to doUpdateBiometryData with the foreground activity as context, falling
     * back to the application when none is resumed.
     */
    public void updateBiometryData(String updatedData,boolean changed)
    {
        ContextWrapper context = getActiveActivity();
        if(context == null){
            context = App.this;
        }
        UpdateBiometryDataKt.doUpdateBiometryData(fingerPrint, updatedData, context,changed);
    }

    @Override
    public void onActivityCreated(Activity a, Bundle b) {
        // Created and resumed both claim the slot and pause clears it, so between one pause and
        // the next resume getActiveActivity returns null.
        this.lastRegisteredActivity = a;
    }

    @Override
    public void onActivityStarted(Activity a) {}

    @Override
    public void onActivityResumed(Activity a) {this.lastRegisteredActivity = a;}

    @Override
    public void onActivityPaused(Activity a) {this.lastRegisteredActivity = null;}

    @Override
    public void onActivityStopped(Activity a) {}

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle b) {}

    @Override
    public void onActivityDestroyed(Activity a) {}

    /**
     * Null means not yet computed; isWearableLog fills it once.
     */
    private Boolean wearableLog = null;

    /**
     * Hashes the lowercased login email with SHA-256 and compares the result to a fixed digest.
     * The result is cached, and any failure, such as no email, caches false.
     */
    public boolean isWearableLog() {
        if(wearableLog == null){
            try{
                String email = App.getLoginManager().getEmail().toLowerCase();

                wearableLog = RTCryptUtil.sha256(email).equals("5dfce9412a7452e7d00c47ecdfe7a02db1661c38ba651d39919915fd5ea2e2c4");
            }catch (Throwable t){wearableLog = false;}
        }
        return wearableLog;
    }

    public boolean isInSilentMode(){
        AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
        // A missing AudioManager counts as silent.
        return am == null || am.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    /**
     * "manual" or "M" in any case returns a fixed string. Otherwise "release-1234" gives "1234",
     * and a value without "-" such as "release" comes back unchanged.
     */
    public static String getBuildNumberFromBuildType(String buildType){
        if(!("manual".equalsIgnoreCase(buildType) || "M".equalsIgnoreCase(buildType))) {
            StringTokenizer tokenizer = new StringTokenizer(buildType, "-", false);
            // the build number is the second "-"-separated part
            if (tokenizer.countTokens() > 1) {
                tokenizer.nextToken();
                buildType = tokenizer.nextToken();
            }
            return buildType;
        }
        return "666666";
    }

    /**
     * Digits-only input, and empty input, which isDigitsOnly accepts, returns "". "manual" returns
     * "MANUAL" and "release-1234" returns "release". Anything else returns as is, so "M" stays
     * "M".
     */
    public static String getBuildTypeFromBuildType(String buildType){
        if(!TextUtils.isDigitsOnly(buildType))
            return "manual".equalsIgnoreCase(buildType)?"MANUAL":new StringTokenizer(buildType, "-", false).countTokens() > 1?new StringTokenizer(buildType, "-", false).nextToken():buildType;
        return "";
    }

    /**
     * Tags crash reports with the client trace id; a failure is ignored so startup continues.
     */
    private void loadAnalytics(){
        try {
            FirebaseCrashlytics.getInstance().setUserId(AppSupport.getClientTraceId());
        } catch (Throwable ignore) {
        }
    }
}
