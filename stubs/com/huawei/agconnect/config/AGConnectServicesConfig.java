// Stand-in for com.huawei.agconnect.config.AGConnectServicesConfig (Huawei AppGallery Connect
// core, served only by Huawei's own repository). It reads values from the app's
// assets/agconnect-services.json by a '/'-separated path, as the SDK does; when the file or the
// path is missing it gives null.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AGConnectServicesConfig {

    private static final String CONFIG_FILE = "agconnect-services.json";

    private final JSONObject config;

    private AGConnectServicesConfig(JSONObject config) {
        this.config = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(read(context));
    }

    private static JSONObject read(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // No file or not JSON: every lookup gives null.
            return null;
        }
    }

    /**
     * For example "client/app_id" reads config.client.app_id. Returns null when absent.
     */
    public String getString(String path) {
        if (config == null || path == null) {
            return null;
        }
        JSONObject node = config;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            node = node.optJSONObject(parts[i]);
            if (node == null) {
                return null;
            }
        }
        Object value = node.opt(parts[parts.length - 1]);
        return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
    }
}
