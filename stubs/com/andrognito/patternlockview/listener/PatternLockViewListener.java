// Stand-in for com.andrognito.patternlockview.listener.PatternLockViewListener (patternlockview,
// not served by any registry): the callbacks of PatternLockView.
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {

    /**
     * A new pattern was begun.
     */
    void onStarted();

    /**
     * A dot was added; the list holds the dots drawn so far.
     */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /**
     * The finger was lifted; the list holds the finished pattern in drawing order.
     */
    void onComplete(List<PatternLockView.Dot> pattern);

    /**
     * The pattern was cleared.
     */
    void onCleared();
}
