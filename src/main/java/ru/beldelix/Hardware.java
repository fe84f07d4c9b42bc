/*
 * Device-environment checks: whether external storage is mounted, where app files go, and whether
 * the screen counts as a tablet.
 */
package ru.beldelix;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;

public final class Hardware {

    public static boolean isSdCardPresent() {

        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * The external path is only built here and not created on disk.
     */
    public static File getDataFileDir(Context context) {
        if (isSdCardPresent())
            return new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/files");
        else
            return context.getFilesDir();
    }

    /**
     * Returns false for every context.
     */
    public static boolean isTablet(Context context){
        return false;
    }

    /**
     * Computes the diagonal in inches from pixels over dpi, and 6 inches or more counts as a
     * tablet. For 1080x1920 at 420 dpi, 2.57 and 4.57 inches give about 5.24, so false. Any error
     * also gives false.
     */
    private static boolean isTablet2(Context ctx) {

        try {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            if (size >= 6) {
                return true;
            }
        } catch (Throwable t) {

        }
        return false;
    }

}
