/*
 * A step-by-step wizard that shows a sequence of WizardPage objects in a pager with a page
 * indicator and a single next button. Pages are added first, then start attaches the adapter and
 * shows page 0, after which the page list is fixed. Each next tap asks the current page for
 * approval and then either advances one page or reports completion on the last page. Every page
 * change runs displayPage to relabel the button and notify both the page and the Callback. Pages
 * can also install a temporary home-button action on a host app bar, and this action is cleared on
 * every step forward.
 */
package com.zalvolia.my.v3.component.wizard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.pagers.WMViewPager;
import com.zalvolia.my.v3.component.button.WMActionButton;
import com.zalvolia.my.v3.screen.BaseActivity;
import com.zalvolia.my.view.common.IntroIconPageIndicator;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;

public class WizardPager extends FrameLayout
{
    @BindView(R.id.wz_pager)
    WMViewPager pager;

    @BindView(R.id.wz_indicator)
    IntroIconPageIndicator indicator;

    @BindView(R.id.wz_btn_next)
    WMActionButton btnNext;

    /**
     * Holds the page list; it is built in configure but only attached to the pager in start.
     */
    WizardAdapter adapter;
    Callback callback;
    TempHomeAction temporaryHomeAction;

    /**
     * Set once start succeeds; addPage refuses new pages from then on.
     */
    boolean wizardStarted;

    AppBar hostAppbar;

    public WizardPager(Context context)
    {
        super(context);
        configure();
    }

    public WizardPager(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        configure();
    }

    public void addPage(WizardPage page)
    {
        // Throws once started, so the page list stays the same as the one the pager already
        // displays.
        if (wizardStarted) throw new IllegalStateException("Wizard has already been started, cannot add new pages now then.");
        adapter.data.add(page);
    }

    public void setHostAppbar(AppBar hostAppbar)
    {
        this.hostAppbar = hostAppbar;
    }

    public void setNextBtnVisible(boolean visible)
    {
        btnNext.setVisibility(visible ? VISIBLE : GONE);
    }

    public int getCurrentPage()
    {
        return pager.getCurrentItem();
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    /**
     * A second call returns without effect, and the call throws if no page was added.
     */
    public synchronized void start()
    {
        if (!wizardStarted)
        {
            if (adapter.getCount() == 0) throw new IllegalStateException("Add at least one page to start the wizard");

            pager.setAdapter(adapter);
            indicator.setViewPager(pager);
            // Page 0 is shown directly because it is already the current item when the adapter is
            // set, so the page-change listener does not report it.
            displayPage(0);
            wizardStarted = true;
        }
    }

    @OnClick(R.id.wz_btn_next)
    void onNextBtnClick()
    {
       // Any throwable from the page's approval check is handed to the callback, or dropped when
       // no callback is set; a false result keeps the wizard on the current page.
       try {
           if (adapter.data.get(pager.getCurrentItem()).onApproveStepForward(this)) proceedNextPage();
       } catch (Throwable e)
       {
           if (callback!=null) callback.onWizardError(e);
       }
    }

    public void proceedNextPage()
    {
        // Each step forward drops any temporary home action and shows the next button again, so a
        // page that hides the button or installs an action must do so again in onPageShown.
        removeTemporaryHomeAction();
        setNextBtnVisible(true);
        final int currentPage = pager.getCurrentItem();

        // On the last page, for example index 2 of 3 pages, the pager is not moved and
        // onWizardFinished fires instead.
        if (currentPage < adapter.getCount()-1)
        {
            pager.setCurrentItem(currentPage+1, true);
        } else if (callback !=null) {
            callback.onWizardFinished();
        }
    }

    private void configure()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_view_wizardpager, this, true);
        ButterKnife.bind(this);

        adapter = new WizardAdapter();

        indicator.setWizardMode(true);
        pager.setPagingEnabled(false);
        // Fades pages during the transition: a page at offset -0.25 gets alpha 0.75, one at 0.4
        // gets 0.6, and pages more than one width away are invisible.
        pager.setPageTransformer(false, (page, position) -> {

            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else if (position <= 0 || position <= 1) {
                // Fade the page in when entering, out when leaving.
                page.setAlpha(position <= 0 ? 1 + position : 1 - position);
            } else {
                if (position == 0) page.setAlpha(1);
            }

        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            // Every selection, whether from proceedNextPage, goPreviousPage or goLastPage,
            // refreshes the button and notifies both the page and the callback.
            @Override public void onPageSelected(int position) {
                displayPage(position);
            }
            @Override public void onPageScrollStateChanged(int state) {}
        });
    }

    private void displayPage(int position)
    {
        WizardPage page = adapter.data.get(position);
        // An empty next-button text falls back to the R.string.next text with a forward arrow
        // icon; a custom text is shown with no icon.
        btnNext.setTitle( TextUtils.isEmpty(page.getNextButtonText()) ? getContext().getString(R.string.next) : page.getNextButtonText(), TextUtils.isEmpty(page.getNextButtonText()) ? R.drawable.ic_arrow_forward_24px : 0 );
        page.onPageShown(this);
        if (callback !=null) callback.onWizardPageOpened(page);
    }

    /**
     * Shows a yes/no question in the active activity and advances only on yes; if no activity is
     * active, nothing is shown and the wizard stays put.
     */
    public void askForConfirmationAndContinueNextPageOnPositiveAnswer(String question)
    {
        BaseActivity activity = (BaseActivity) App.getActiveActivity();
        if (activity != null)
        {
            final RTDialogs.RTYesNoDialogResultListener listener = new RTDialogs.RTYesNoDialogResultListener()
            {
                @Override
                public void onYes() {
                    proceedNextPage();
                }

                @Override
                public void onNo() {
                }
            };

            activity.showQuestion( question, listener );
        }
    }

    public void goPreviousPage()
    {
        // Clamped at page 0, so calling it on the first page keeps the wizard there.
        pager.setCurrentItem( getCurrentPage()>0 ? getCurrentPage()-1 : 0 );
    }

    /**
     * Marks all indicator steps as read and jumps to the last page; it relies on the adapter that
     * start attaches.
     */
    public void goLastPage() {
        indicator.markAllRead();
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);

    }

    public boolean isStarted() {
        return wizardStarted;
    }

    /**
     * Uses each WizardPage as its own page key: instantiateItem adds the page's view to the
     * container and returns the page, and isViewFromObject matches by view identity. Because of
     * this, each page view can be in the container only once.
     */
    static class WizardAdapter extends PagerAdapter
    {
        List<WizardPage> data = new ArrayList<>();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((WizardPage)object).getPageView() == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(data.get(position).getPageView());
            return data.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView( ((WizardPage)object).getPageView() );
        }
    }

    public interface Callback
    {
        void onWizardFinished();

        void onWizardPageOpened(WizardPage page);

        void onWizardError(Throwable e);
    }


    /**
     * Restores the app bar's close-mode home button when an app bar is set, and forgets the stored
     * action.
     */
    public void removeTemporaryHomeAction() {
        if (hostAppbar != null) {
            hostAppbar.setCloseModeHomeButton();
        }

        this.temporaryHomeAction = null;
    }

    /**
     * Shows iconRes as the home button and stores the action; without a host app bar, only the
     * action is stored.
     */
    public void setTemporaryHomeAction(TempHomeAction temporaryHomeAction, int iconRes) {
        if (hostAppbar != null) {
            hostAppbar.setHomeButton(iconRes);
        }

        this.temporaryHomeAction = temporaryHomeAction;
    }

    public boolean hasTemporaryHomeAction() {
        return temporaryHomeAction != null;
    }

    /**
     * Runs the stored action if there is one; hasTemporaryHomeAction tells the caller whether this
     * call will do anything.
     */
    public void onTemporaryHomeAction() {
        if(temporaryHomeAction != null) {
            temporaryHomeAction.onWizardHomeButtonPressed();
        }
    }

    public interface TempHomeAction {
        void onWizardHomeButtonPressed();
    }
}
