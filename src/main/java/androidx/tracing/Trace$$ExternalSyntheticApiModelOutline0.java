/*
 * Static helpers that, apart from three empty methods, each forward to a single platform, Material
 * or JDK call: four build new objects, two read a value from a view, and three pass their
 * arguments to a view method. They keep no state, so calls need no set order.
 */
package androidx.tracing;

import android.adservices.measurement.DeletionRequest;
import android.adservices.topics.GetTopicsRequest;
import android.view.ViewStructure;
import android.view.WindowInsets;
import android.view.autofill.AutofillId;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.textfield.TextInputLayout;

import dalvik.system.DelegateLastClassLoader;

import java.util.Comparator;
import java.util.PriorityQueue;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static DeletionRequest.Builder m() {
        return new DeletionRequest.Builder();
    }

    public static GetTopicsRequest.Builder m_3() {
        return new GetTopicsRequest.Builder();
    }

    public static WindowInsets m(BaseTransientBottomBar.SnackbarBaseLayout snackbarBaseLayout) {
        return snackbarBaseLayout.getRootWindowInsets();
    }

    public static AutofillId m(TextInputLayout textInputLayout) {
        return textInputLayout.getAutofillId();
    }

    /**
     * str goes to the loader as its path and classLoader as its parent; this loader searches its
     * own path before asking the parent.
     */
    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    /**
     * Elements come out in the order the comparator gives; the raw type leaves element typing to
     * the caller.
     */
    public static PriorityQueue m(Comparator comparator) {
        return new PriorityQueue(comparator);
    }

    // No-op
    public static void m_4() {
    }

    /**
     * Sets or clears the app bar's keyboard navigation cluster flag, as keyboardNavigationCluster
     * says.
     */
    public static void m(AppBarLayout appBarLayout, boolean keyboardNavigationCluster) {
        appBarLayout.setKeyboardNavigationCluster(keyboardNavigationCluster);
    }

    /**
     * flags reach the view unchanged; m$1 with the same arguments calls the virtual-structure
     * variant instead.
     */
    public static void m(TextInputLayout textInputLayout, ViewStructure viewStructure, int flags) {
        textInputLayout.onProvideAutofillStructure(viewStructure, flags);
    }

    // No-op
    public static void m$1() {
    }

    public static void m$1(TextInputLayout textInputLayout, ViewStructure viewStructure, int flags) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, flags);
    }

    // No-op
    public static void m$2() {
    }
}
