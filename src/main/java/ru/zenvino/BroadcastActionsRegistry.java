/*
 * Names the local broadcast actions and extras and sends them through App.sendPrivateBroadcast, so
 * they stay inside the process. QuitAllScreens may carry the id of one activity to leave open.
 * ActivationSmsReceived carries the received code.
 */
package ru.zenvino;

import android.content.Intent;

import ru.zenvino.base.EnumActivity;

public class BroadcastActionsRegistry {
    public static final class QuitAllScreens {
        public static final String Action = "enum.closeallscreens";

        public static final class Extras
        {
            public static final String ExcludeFromClose_str = "exclude";
        }

        public static void broadcast(){
            App.sendPrivateBroadcast(new Intent(Action));
        }

        /**
         * exclude must not be null, because its activity id is read to fill the extra.
         */
        public static void broadcast(EnumActivity exclude){
            App.sendPrivateBroadcast(new Intent(Action)
                    .putExtra(Extras.ExcludeFromClose_str, exclude.getActivityId()));

        }
    }

    public static final class ActivationSmsReceived {
        /**
         * The activation code found in an incoming SMS. The activation and sign-up screens listen
         * for it while they are started. Sent only through LocalBroadcastManager.
         */
        public static final String Action = "enum.sms.activation";

        public static final class Extras
        {
            public static final String Code_str = "code";
        }

        /**
         * The code travels in the extra named by Extras.Code_str; a null code is sent as is.
         */
        public static void broadcast(String code){
            App.sendPrivateBroadcast(new Intent(Action)
                    .putExtra(Extras.Code_str, code));
        }
    }

}
