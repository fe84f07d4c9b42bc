package eu.branebex.labs.android.robotools.compat.v1.device;

import android.os.Environment;

import java.io.File;

public class RTStorage
{

    /**
     * Checks whether the external storage is present and mounted
     *
     * @return false if the external storage is not mounted
     */
    public static boolean isExternalStorageReady()
    {
        final String state = Environment.getExternalStorageState();

        if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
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
        final File result = mediaType == null ? Environment.getExternalStorageDirectory() : Environment.getExternalStoragePublicDirectory(mediaType);
        if (!result.exists())
        {
            result.mkdirs();
        }
        return result;
    }

}
