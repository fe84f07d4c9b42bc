// Stand-in for com.huawei.hms.hmsscankit.RemoteView (Huawei HMS Scan Kit, served only by Huawei's
// own repository). The real view shows the camera preview and decodes codes through HMS Core;
// the camera is a device and HMS Core is absent here, so this view shows a plain camera
// placeholder and never reports a result.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class RemoteView extends FrameLayout {

    private final int format;
    private OnResultCallback onResultCallback;

    RemoteView(Context context, int format) {
        super(context);
        this.format = format;
        setBackgroundColor(Color.BLACK);
        ImageView camera = new ImageView(context);
        camera.setImageResource(android.R.drawable.ic_menu_camera);
        addView(camera, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.onResultCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        onResultCallback = null;
    }

    public static class Builder {

        private Activity context;
        private int format;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            int all = format;
            for (int f : formats) {
                all |= f;
            }
            this.format = all;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, format);
        }
    }
}
