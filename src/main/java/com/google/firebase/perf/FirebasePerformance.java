/*
 * Gives out one shared performance object taken from the default FirebaseApp, created lazily under
 * double-checked locking. The constructor reads the app's manifest meta-data into a zzbl, passes
 * it to the config resolver, and sets up the remote config and gauge managers with the app
 * context. It then caches the resolver's enabled flag. b() reports whether collection is enabled,
 * and c() hands out a snapshot of the attribute map.
 */
package com.google.firebase.perf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.internal.firebase_perf.zzaf;
import com.google.android.gms.internal.firebase_perf.zzbl;
import com.google.firebase.FirebaseApp;
import com.google.firebase.perf.internal.GaugeManager;
import com.google.firebase.perf.internal.RemoteConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebasePerformance {
    /**
     * Volatile so that a thread passing the unlocked null check sees a fully built instance and
     * not a partly published one.
     */
    private static volatile FirebasePerformance a;
    private final zzbl d;
    /**
     * A concurrent map, so c() can copy it without taking a lock of its own.
     */
    private final Map<String, String> b = new ConcurrentHashMap<>();
    private final zzaf c;
    /**
     * Null means no explicit setting, which makes b() fall back to the app-wide default.
     */
    private Boolean e = null;

    public static FirebasePerformance a() {
        if (a == null) {
            synchronized(FirebasePerformance.class) {
                // Checked again inside the lock so that two threads racing past the first check
                // fetch the instance only once.
                if (a == null) {
                    a = FirebaseApp.getInstance().a(FirebasePerformance.class);
                }
            }
        }

        return a;
    }

    FirebasePerformance(FirebaseApp app, FirebaseRemoteConfig configProvider) {
        this(app, configProvider, RemoteConfigManager.zzch(), zzaf.a(), GaugeManager.zzbx());
    }

    private FirebasePerformance(FirebaseApp firebaseApp, FirebaseRemoteConfig remoteConfigProvider, RemoteConfigManager remoteConfigManager, zzaf configResolver, GaugeManager gaugeManager) {
        // With no app there is no context, so collection is forced off and an empty Bundle stands
        // in for the manifest meta-data. The remote config and gauge setup are skipped.
        if (firebaseApp == null) {
            this.e = false;
            this.c = configResolver;
            this.d = new zzbl(new Bundle());
        } else {
            Context context = firebaseApp.a();
            this.d = a(context);
            remoteConfigManager.zza(remoteConfigProvider);
            this.c = configResolver;
            // The meta-data goes to the resolver before the context call and before c() is read
            // for the enabled flag.
            this.c.a(this.d);
            this.c.b(context);
            gaugeManager.zzc(context);
            this.e = configResolver.c();
        }
    }

    public boolean b() {
        // For example, if e is null and the app's data collection default is true, this returns
        // true.
        return this.e != null ? this.e : FirebaseApp.getInstance().isDataCollectionDefaultEnabled();
    }

    public final Map<String, String> c() {
        // Returns a copy, so callers cannot change the stored map and later writes do not show up
        // in the result.
        return new HashMap<>(this.b);
    }

    private static zzbl a(Context context) {
        Bundle metaData;

        try {
            // The flag 128 is PackageManager.GET_META_DATA. Without it, metaData would come back
            // null.
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
        } catch (PackageManager.NameNotFoundException | NullPointerException exception) {
            String message = String.valueOf(exception.getMessage());
            Log.d("isEnabled", message.length() != 0 ? "No perf enable meta data found ".concat(message) : new String("No perf enable meta data found "));
            metaData = null;
        }

        // Meta-data that is missing or unreadable yields the no-argument zzbl instead of a
        // Bundle-backed one.
        return metaData != null ? new zzbl(metaData) : new zzbl();
    }
}
