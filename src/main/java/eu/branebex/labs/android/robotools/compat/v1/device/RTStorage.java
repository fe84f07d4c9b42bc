package eu.branebex.labs.android.robotools.compat.v1.device;

import android.os.Environment;

import java.io.File;

public class RTStorage
{

    /**
     * Checks whether the external storage is present and mounted
     *
     * @return false if the external storage is removed, badly removed, unmountable or unmounted
     */
    public static boolean isExternalStorageReady()
    {
        final String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_REMOVED.equals(state) || Environment.MEDIA_BAD_REMOVAL.equals(state) || Environment.MEDIA_UNMOUNTABLE.equals(state) || Environment.MEDIA_UNMOUNTED.equals(state))
        {
            return false;
        }

        return true;
    }


    /**
     * Returns the public external storage folder without a media type. Creates folder if it is not present on storage.
     *
     * @return public external storage folder
     */
    public static File getExternalStorage()
    {
        return getExternalStorage(null);
    }


    /**
     * Returns the public external storage folder according to mediatype. Creates folder if it is not present on storage.
     *
     * @param mediaType document type as the reference to standard Android media type
     * @return public external storage folder for the given media type
     */
    public static File getExternalStorage(final String mediaType)
    {
        final File result = Environment.getExternalStoragePublicDirectory(mediaType);
        if (!result.exists())
        {
            result.mkdirs();
        }
        return result;
    }

}
