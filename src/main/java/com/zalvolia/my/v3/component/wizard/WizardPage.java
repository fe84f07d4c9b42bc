package com.zalvolia.my.v3.component.wizard;

import android.view.View;

/**
 * A wizard step. getPageView must return the same view instance on every call.
 */
public interface WizardPage
{
    View getPageView();

    String getTitle();

    String getNextButtonText();

    void onPageShown(WizardPager owner);

    boolean onApproveStepForward(WizardPager owner); // true allows to proceed, false prevents.
}
