/*
 * A list widget that wraps a ListView with an optional footer, three text stubs for the empty,
 * loading and error states, and quick-scroll buttons to the top and bottom. setAdapter connects an
 * RTListAdapter both as a data-set observer and as an event listener, so the refresh callbacks and
 * data changes decide which stub is visible. A scroll listener records the visible range and shows
 * or hides the quick buttons. Two Timer objects delay work off the UI thread, and the handler
 * posts their view changes back to it.
 */
package com.zalvolia.my.components.lists;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvolia.my.base.ScaleChangeCapable;
import com.zalvolia.my.data.events.WMEventScaleFactorChanged;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.zenvino.App;
import ru.zenvino.R;

@Deprecated
public class WMMaterialListView extends FrameLayout implements RTListAdapter.RTListAdapterEventListener, ScaleChangeCapable {

    /**
     * Default for noProgressPeriod: a refresh shorter than this never shows the loading stub.
     */
    private static final long DEFAULT_NOPROGRESS_PERIOD_MS = 300;
    /**
     * Time after scrolling goes idle before the quick buttons fade out.
     */
    private static final long SWITCHOFF_DELAY_MS = 1500;

    private long noProgressPeriod = DEFAULT_NOPROGRESS_PERIOD_MS;


    private RTListAdapter adapter;
    private DataSetObserver adapterObserver;

    private ListView list;
    private FrameLayout listFooterRoot;
    private TextView stubEmpty;
    private TextView stubLoading;
    private TextView stubError;
    private View btnTop;
    private View btnBottom;
    /**
     * Pending auto-hide countdown for the quick buttons. It is replaced or cleared only through
     * cancelSwitchOffTimer.
     */
    private Timer buttonsSwitchOffTimer;
    /**
     * Index just past the last visible row, taken from onScroll. For example, first row 10 with 8
     * visible rows gives 18.
     */
    private int lastVisibleItem;
    private int visibleItemsCount;
    private boolean quickTopEnabled = true;
    private boolean quickBottomEnabled = true;
    /**
     * Handler() binds to the looper of the thread that builds the view. Timer tasks run on their
     * own threads, so they post view changes here instead of touching views directly.
     */
    private final Handler handler = new Handler();
    /**
     * While true, the first data change that leaves the adapter empty does not show the empty
     * stub, only clears this flag.
     */
    private boolean initialEmptyListState = true;
    private boolean showLoadingStubs;
    /**
     * One-shot countdown that reveals the loading stub once noProgressPeriod has passed.
     */
    private Timer progressMessageSilentPeriodTimer;

    /**
     * Set by the refresh callbacks and read by the delayed runnable, so a refresh that has already
     * ended or failed never shows the loading stub.
     */
    private final AtomicBoolean adapterBeingLoaded = new AtomicBoolean(false);

    public WMMaterialListView(final Context context) {
        super(context);
        initUI(null);
    }

    public WMMaterialListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public WMMaterialListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }

    private void initUI(final AttributeSet attrs) {

        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.view_material_list, this, true);

        list = (ListView) findViewById(R.id.view_list);
        listFooterRoot = (FrameLayout) findViewById(R.id.listFooter);
        stubEmpty = (TextView) findViewById(R.id.view_list_message_empty);
        stubLoading = (TextView) findViewById(R.id.view_list_message_loading);
        stubError = (TextView) findViewById(R.id.view_list_message_error);
        btnTop = findViewById(R.id.view_list_btn_top);
        btnBottom = findViewById(R.id.view_list_btn_bottom);

        // No dividers, and a transparent cache colour hint so the background behind rows shows
        // through while scrolling.
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setCacheColorHint(0x00000000);
        setShadowVisible(App.isTablet(getContext()));

        setupPullToRefresh();

        stubError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                refresh();
            }
        });

        btnTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Long lists jump instantly and short ones scroll smoothly. For example, 50 rows
                // means setSelection(0), while 20 rows animate to the top.
                if (list.getAdapter().getCount() > 30) {
                    list.setSelection(0);
                } else {
                    list.smoothScrollToPosition(0);
                }
            }
        });
        btnBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Does nothing without an adapter or with no rows. Otherwise it uses the same
                // 30-row threshold as the top button and targets position count.
                if (WMMaterialListView.this.list.getAdapter() != null && WMMaterialListView.this.list.getAdapter().getCount() > 0) {
                    if (WMMaterialListView.this.list.getAdapter().getCount() > 30) {
                        WMMaterialListView.this.list.setSelection(WMMaterialListView.this.list.getAdapter().getCount());
                    } else {
                        WMMaterialListView.this.list.smoothScrollToPosition(WMMaterialListView.this.list.getAdapter().getCount());
                    }
                }
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
                // Going idle starts the hide countdown. Any touch scroll or fling reevaluates
                // which buttons to show.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        onListScrollingStopped();
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        onListScrollingStarted();
                        break;
                }
            }

            @Override
            public void onScroll(final AbsListView absListView, final int firstItem, final int visibleCount, final int totalCount) {
                lastVisibleItem = firstItem + visibleCount;
                visibleItemsCount = visibleCount;
            }
        });
    }


    private void setupPullToRefresh() {
    }


    /**
     * No-op until an adapter is set. Tapping the error stub retries through this method.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }


    /**
     * Starts a countdown only if none is stored. The task cancels its own timer, which ends that
     * thread, and posts the hide to the UI thread. The field still holds the finished timer
     * afterwards, so a new countdown starts only after cancelSwitchOffTimer has cleared it, which
     * happens when a button is shown.
     */
    private void onListScrollingStopped() {

        if (buttonsSwitchOffTimer == null) {
            final Timer timer = new Timer(false);
            buttonsSwitchOffTimer = timer;
            buttonsSwitchOffTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    WMMaterialListView.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideView(btnTop, true);
                            hideView(btnBottom, true);
                        }
                    });
                }
            }, SWITCHOFF_DELAY_MS);
        }
    }

    /**
     * The top button appears only when the first visible row lies more than one screenful down.
     * With 8 visible rows, first position 9 shows it and position 5 hides it.
     */
    private void onListScrollingStarted() {

        // Вытащим кнопки
        if (quickTopEnabled && list.getFirstVisiblePosition() > visibleItemsCount) {
            // Shown buttons must not be hidden by an earlier countdown, so any pending one is
            // dropped first.
            cancelSwitchOffTimer();
            displayView(btnTop, false);
        } else {
            hideView(btnTop, true);
        }
        // The bottom button appears while the end of the list is not yet visible, that is,
        // lastVisibleItem < count.
        if (quickBottomEnabled && list.getAdapter() != null && lastVisibleItem < list.getAdapter().getCount()) {
            // Same as for the top button: dropping the countdown keeps a countdown started earlier
            // from hiding the bottom button just shown.
            cancelSwitchOffTimer();
            displayView(btnBottom, false);
        } else {
            hideView(btnBottom, true);
        }
    }

    /**
     * Acts only on a visible view, so repeated calls do not replay the fade. The animation is
     * started just before the view is set GONE.
     */
    private void hideView(final View view, final boolean animate) {
        if (view.getVisibility() == View.VISIBLE) {
            if (animate) {
                final Animation animation = AnimationUtils.loadAnimation(App.getContext(), R.anim.fade_out_fast);
                view.startAnimation(animation);
            }
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Synchronized so the stored timer is cancelled and cleared as one step. Clearing it lets the
     * next idle state schedule a fresh countdown.
     */
    synchronized private void cancelSwitchOffTimer() {
        if (buttonsSwitchOffTimer != null) {
            try {
                buttonsSwitchOffTimer.cancel();
            } catch (Throwable e) {
            }
            buttonsSwitchOffTimer = null;
        }
    }

    private void displayView(final View view, final boolean animate) {
        if (view.getVisibility() != View.VISIBLE) {
            if (animate) {
                final Animation animation = AnimationUtils.loadAnimation(App.getContext(), R.anim.fade_in_fast);
                view.startAnimation(animation);
            }
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Replaces any earlier footer. Passing null empties the container and hides it.
     */
    public void setFooter(final View view) {
        listFooterRoot.removeAllViews();
        if (view != null) {
            listFooterRoot.addView(view);
            listFooterRoot.setVisibility(View.VISIBLE);
        } else {
            listFooterRoot.setVisibility(View.GONE);
        }
    }


    public long getNoProgressPeriod() {
        return noProgressPeriod;
    }

    /**
     * May be useful to set some timeout for long time updates, used to initiate silent
     * progress indication. In other words, if progress takes, say, 5 seconds, progress view will not be
     * displayed until this timeout elapses. If progress in progress, it will be shown immediately after this
     * timeout elapses
     */
    public void setNoProgressPeriod(long noProgressPeriod) {
        this.noProgressPeriod = noProgressPeriod;
    }

    public RTListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Detaches this view's listener and observer from the previous adapter before attaching them
     * to the new one. The argument must be non-null, since the listener is set on it directly.
     */
    public void setAdapter(final RTListAdapter adapter) {

        if (this.adapter != null) {
            this.adapter.setListAdapterEventListeners(null);
            if (adapterObserver != null) {
                this.adapter.unregisterDataSetObserver(adapterObserver);
                adapterObserver = null;
            }
        }

        this.adapter = adapter;
        this.adapter.setListAdapterEventListeners(this);

        adapterObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // An empty adapter shows the empty stub, except on the first empty change while
                // initialEmptyListState is still true. Any non-empty count hides all three stubs.
                if (adapter.getCount() == 0) {
                    if (!initialEmptyListState) {
                        displayView(stubEmpty, false);
                    } else {
                        initialEmptyListState = false;
                    }
                    hideView(stubLoading, false);
                    hideView(stubError, false);

                } else {
                    hideView(stubEmpty, false);
                    hideView(stubLoading, false);
                    hideView(stubError, false);
                }
            }
        };
        this.adapter.registerDataSetObserver(adapterObserver);
        list.setAdapter(this.adapter);
    }

    /**
     * Passing true clears initialEmptyListState, so the very first empty change already shows the
     * empty stub.
     */
    public void setShowEmptyMessageImmideately(boolean showImmideately) {
        this.initialEmptyListState = !showImmideately;
    }

    public void setEmptyText(final int resourceId) {
        setEmptyText(getResources().getString(resourceId));
    }

    public void setEmptyText(final int resourceId, final int drawableId) {
        setEmptyText(getResources().getString(resourceId), drawableId);
    }

    public void setEmptyText(final String text) {
        stubEmpty.setText(text);
    }

    public void setEmptyText(final String text, final int drawableId) {
        stubEmpty.setText(text);
        // The drawable is placed above the text; the other three sides are left without a
        // drawable.
        stubEmpty.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
    }

    public void setLoadingText(final int resourceId) {
        setLoadingText(getResources().getString(resourceId));
    }

    public void setLoadingText(final String emptyText) {
        stubLoading.setText(emptyText);
    }

    public void setErrorText(final int resourceId) {
        setErrorText(getResources().getString(resourceId));
    }

    public void setErrorText(final String emptyText) {
        stubError.setText(emptyText);
    }

    public void enableQuickTopButton(final boolean enable) {
        quickTopEnabled = enable;
    }

    public void enableQuickBottomButton(final boolean enable) {
        quickBottomEnabled = enable;
    }

    public void setSelection(final int position) {
        list.setSelection(position);
    }

    public ListView getOriginalListView() {
        return list;
    }

    public ListAdapter getOriginalListViewAdapter() {
        return list.getAdapter();
    }

    /**
     * If true then this view (materiallistview) will display loading progress instead of empty list
     */
    public void setDisplayLoadingStubs(boolean showLoadingStubs) {
        this.showLoadingStubs = showLoadingStubs;
    }

    /**
     * Every refresh callback returns at once unless loading stubs are enabled, so the observer
     * alone then drives the stubs.
     */
    @Override
    public void onDataRefreshStarted() {

        if (!showLoadingStubs) {
            return;
        }

        adapterBeingLoaded.set(true);

        // A timer left over from an earlier refresh is cancelled so only one delayed reveal is
        // pending.
        cancelSilentProgressPeriodTimer();

        hideView(stubError, false);
        hideView(stubEmpty, false);

        // After noProgressPeriod, for example the default 300 ms, the task posts the loading stub
        // to the UI thread.
        progressMessageSilentPeriodTimer = new Timer(false);
        progressMessageSilentPeriodTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked on the UI thread because the refresh may have ended between
                        // the timer firing and this runnable running.
                        if (adapterBeingLoaded.get()) {
                            displayView(stubLoading, false);
                        }
                    }
                });
            }
        }, noProgressPeriod);

    }

    private synchronized void cancelSilentProgressPeriodTimer() {
        if (progressMessageSilentPeriodTimer != null) {
            try {
                progressMessageSilentPeriodTimer.cancel();
            } catch (Throwable t) {
            }
            progressMessageSilentPeriodTimer = null;
        }
    }

    /**
     * Clearing the flag before cancelling the timer means a reveal that is already posted also
     * finds nothing to show.
     */
    @Override
    public void onDataRefreshEnded() {

        if (!showLoadingStubs) {
            return;
        }

        adapterBeingLoaded.set(false);

        cancelSilentProgressPeriodTimer();

        hideView(stubLoading, false);
        hideView(stubError, false);

        // With rows, the empty stub is hidden. With none, it is shown and the list is also made
        // visible.
        if (adapter.getCount() > 0) {
            hideView(stubEmpty, false);
        } else {
            displayView(stubEmpty, false);
            displayView(list, false);
        }

    }

    /**
     * Stops the pending loading reveal and leaves only the error stub showing; tapping it calls
     * refresh.
     */
    @Override
    public void onDataRefreshFailed(final Throwable error) {

        if (!showLoadingStubs) {
            return;
        }

        adapterBeingLoaded.set(false);

        cancelSilentProgressPeriodTimer();

        hideView(stubLoading, false);
        hideView(stubEmpty, false);
        displayView(stubError, false);
    }

    public ListView getListView() {
        return list;
    }

    private void setShadowVisible(final boolean shadowVisible) {
    }

    /**
     * Only redraws this view; children are not remeasured here.
     */
    @Override
    public void onApplyNewFontScaleFactor(final WMEventScaleFactorChanged event) {
        invalidate();
    }


    public interface PullToRefreshListener {
        void onPullToRefreshPerformed(final WMMaterialListView listView);
    }


}
