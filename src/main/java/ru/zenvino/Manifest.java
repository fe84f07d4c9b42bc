package ru.zenvino;

/**
 * Class for constant manifest variables
 */
public final class Manifest
{
    /**
     * Permission name string, kept in the app's own package namespace.
     */
    public static final class permission
    {
        public static final String C2D_MESSAGE = "ru.zenvino.permission.C2D_MESSAGE";
    }
}
