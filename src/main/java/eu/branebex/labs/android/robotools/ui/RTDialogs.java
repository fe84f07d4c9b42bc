package eu.branebex.labs.android.robotools.ui;

/**
 * Listeners of the modal dialogs.
 */
public final class RTDialogs
{

    private RTDialogs()
    {
    }

    /**
     * Told when a message or error dialog has been closed.
     */
    public interface RTModalDialogResultListener
    {
        void onDialogClosed();
    }

    /**
     * Told which answer a yes/no question got.
     */
    public interface RTYesNoDialogResultListener
    {
        void onYes();

        void onNo();
    }
}
