/*
 * Formatting and device helpers. Amounts, currencies and purses are normalised for display, and
 * push data is assembled into dialog text from string resources.
 * buildIncomingPushDialogNotification uses the amount, currency and purse formatters.
 * adjustDialogWindowSize and its horizontal-only variant resize a window only when isTablet is
 * true, and isTablet caches its first answer in a static field. The remaining methods read package
 * and configuration data through App.
 */
package ru.zenvino.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import eu.branebex.labs.android.robotools.compat.v1.device.RTDevice;

import ru.zenvino.App;
import ru.zenvino.R;

public class EnumUtils
{
    /**
     * Null until the first isTablet call; after that the cached answer is reused for every
     * Context.
     */
    private static Boolean isTablet = null;

    /**
     * Normalises commas to dots and pads to two decimals: "12" gives "12.00" and "12,5" gives
     * "12.50", while "12.345" keeps all three digits. The decimal part is cut from the original
     * string, which works because the replacement keeps every index.
     */
    public static String formatTextAmount(String amount)
    {
        String realAmount = amount.replace(",", ".");
        String decimal = realAmount.lastIndexOf(".") >= 0 ? amount.substring(realAmount.lastIndexOf(".")) : "";

        if (TextUtils.isEmpty(decimal))
        {
            realAmount = realAmount + ".00";
        } else if (decimal.length() == 2)
        {
            realAmount = realAmount + "0";
        }
        return realAmount;
    }

    /**
     * A single-letter currency gets the WM prefix, e.g. "Z" becomes "WMZ"; any other value,
     * including null, is returned unchanged.
     */
    public static String formatWMCurrency(String curr)
    {
        if (!TextUtils.isEmpty(curr))
        {
            if (curr.length() == 1)
            {
                curr = "WM" + curr;
            }
        }
        return curr;
    }

    /**
     * A three-character currency contributes only its last character, e.g. "WMZ" with "123" gives
     * "Z123"; other non-empty currencies are prepended whole, and an empty one leaves the purse as
     * it is.
     */
    public static String formatWMPurse(String purse, String curr)
    {
        if (!TextUtils.isEmpty(curr))
        {
            if (curr.length() != 3)
            {
                purse = String.format("%s%s", curr, purse);
            } else
            {
                purse = String.format("%s%s", "" + curr.charAt(2), purse);
            }
        }
        return purse;
    }

    /**
     * Picks one of three layouts: a wallet means a payment, no URL and no amount means a program
     * login, and anything else means a site login. Each layout ends with its own closing string.
     */
    public static String buildIncomingPushDialogNotification(final EnumPushData pushData)
    {
        final StringBuffer text = new StringBuffer();
        if (!TextUtils.isEmpty(pushData.wallet))
        {
            //most likely payment
            if (!TextUtils.isEmpty(pushData.operationDescription))
            {
                text.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_description, pushData.operationDescription));
            }
            if (!TextUtils.isEmpty(pushData.seller))
            {
                text.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_seller, pushData.seller));
            }
            if (!TextUtils.isEmpty(pushData.wallet))
            {
                text.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_purse, formatWMPurse(pushData.wallet, pushData.currency)));
            }
            if (!TextUtils.isEmpty(pushData.amount))
            {
                text.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_amount, formatAmountFromPush(pushData)));
            }

            text.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_finish_payment));
        } else if (TextUtils.isEmpty(pushData.targetUrl) && TextUtils.isEmpty(pushData.amount))
        {
            // most likely desktop apps login
            text.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_programname, pushData.operationDescription));
            if (!TextUtils.isEmpty(pushData.challenge))
            {
                text.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_challenge, pushData.challenge));
            }

            text.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_finish_program));
        } else
        {
            //most likely site login
            if (!TextUtils.isEmpty(pushData.operationDescription))
            {
                text.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_sitename, pushData.operationDescription));
            }
            if (!TextUtils.isEmpty(pushData.targetUrl))
            {
                text.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_url, pushData.targetUrl));
            }
            if (!TextUtils.isEmpty(pushData.challenge))
            {
                text.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_challenge, pushData.challenge));
            }

            text.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_finish_login));
        }

        return (text.toString());
    }

    /**
     * Formatted amount followed by a space and the WM-style currency, e.g. amount "5" with
     * currency "Z" gives "5.00 WMZ".
     */
    private static Object formatAmountFromPush(EnumPushData pushData)
    {
        final StringBuffer text = new StringBuffer();
        text.append(EnumUtils.formatTextAmount(pushData.amount));

        if (!TextUtils.isEmpty(pushData.currency))
        {
            text.append(" ").append(EnumUtils.formatWMCurrency(pushData.currency));
        }
        return text.toString();
    }

    /**
     * The first Context decides the answer for the whole process; from HONEYCOMB_MR2 on the
     * smallest screen width is used, on older releases the physical diagonal.
     */
    public static boolean isTablet(final Context ctx)
    {
        if (isTablet == null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            {
                isTablet = isTabletHoneyComb(ctx);
            } else
            {
                isTablet = isTabletDonut(ctx);
            }
        }

        return (isTablet);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static boolean isTabletHoneyComb(final Context ctx)
    {
        boolean result = false;

        try
        {
            // A smallest width of 600dp is the tablet threshold; if the field cannot be read, the
            // diagonal test is used instead.
            result = ctx.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        } catch (Throwable err)
        {
            result = isTabletDonut(ctx);
        }

        return result;
    }

    private static boolean isTabletDonut(final Context context)
    {
        boolean isTablet = false;
        try
        {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Pixels divided by dots per inch give inches per side, e.g. 1080x1920 at 480 dpi is
            // 2.25 by 4 inches, a 4.59-inch diagonal, below 6 and so not a tablet; any error also
            // yields false.
            double x = dm.widthPixels / dm.xdpi;
            double y = dm.heightPixels / dm.ydpi;
            double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            isTablet = (screenInches >= 6);
        } catch (Throwable err)
        {

        }
        return isTablet;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static void adjustDialogWindowSizeHoneyComb(final Window window)
    {
        final float w, h;
        final Context context = window.getContext();
        final Resources resources = context.getResources();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            w = RTDevice.dp2px(context, resources.getConfiguration().screenWidthDp);
            h = RTDevice.dp2px(context, resources.getConfiguration().screenHeightDp);
        } else
        {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            w = metrics.widthPixels;
            h = metrics.heightPixels;
        }

        // With zero padding the popover height is the shorter screen side, and the width is that
        // height divided by the golden ratio plus a dimension resource, e.g. a 1600x2560 px screen
        // gives height 1600 and width about 989 px plus the resource.
        final float paddingVert = 0.0f;
        final float screenRatio = 1.618034f;
        final float popoverHeight = Math.min(w, h) - 2.5f * paddingVert;
        final float popoverWidth = popoverHeight / screenRatio + resources.getDimension(R.dimen.wm_response_height_tabled_fix);

        window.setLayout((int) popoverWidth, (int) popoverHeight);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static void adjustDialogWindowSizeHorizontalOnlyHoneyComb(final Window window)
    {
        final float w, h;
        final Context context = window.getContext();
        final Resources resources = context.getResources();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            w = RTDevice.dp2px(context, resources.getConfiguration().screenWidthDp);
            h = RTDevice.dp2px(context, resources.getConfiguration().screenHeightDp);
        } else
        {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            w = metrics.widthPixels;
            h = metrics.heightPixels;
        }

        final float paddingVert = 0.0f;
        final float screenRatio = 1.618034f;
        final float popoverHeight = Math.min(w, h) - 2.5f * paddingVert;
        final float popoverWidth = popoverHeight / screenRatio + resources.getDimension(R.dimen.wm_response_height_tabled_fix);

        // Only the width is changed, on a copy of the current attributes, so the height and other
        // layout parameters stay as they were.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = (int) popoverWidth;

        window.setAttributes(lp);
    }

    public static void adjustDialogWindowSize(final Window window)
    {
        // Phones, a null window and releases before HONEYCOMB_MR2 leave the window untouched.
        if (window != null && EnumUtils.isTablet(window.getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            adjustDialogWindowSizeHoneyComb(window);
        }
    }

    public static void adjustDialogWindowSizeHorizontalOnly(final Window window)
    {
        if (window != null && EnumUtils.isTablet(window.getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            adjustDialogWindowSizeHorizontalOnlyHoneyComb(window);
        }
    }

    /**
     * Returns the package versionName, or an empty string if the lookup fails.
     */
    public static String buildVersionInfoString()
    {
        String version = "";
        try
        {
            PackageManager pm = App.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(App.getContext().getPackageName(), 0);
            version = pi.versionName;
        } catch (Throwable err)
        {
            err.printStackTrace();
        }

        return version;
    }

    public static boolean isLandscape(final Context context)
    {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True for a debuggable build or when the installer package name contains crashlytics.
     */
    public static boolean isDeveloperDevice()
    {
        boolean debug=(App.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;

        PackageManager pm = App.getContext().getPackageManager();
        // Concatenating with "" turns a null installer name into "null", so contains never
        // receives null.
        String installationSource=""+pm.getInstallerPackageName(App.getContext().getPackageName());
        boolean crls=installationSource.contains("crashlytics");

        return debug || crls;
    }
}
