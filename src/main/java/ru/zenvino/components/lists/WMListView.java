/*
 * A FrameLayout that inflates a ListView together with empty, loading and error messages and two
 * quick-scroll buttons. The attached adapter's refresh events decide which of these is visible. A
 * refresh that finishes within noProgressPeriod never shows the loading message, because the
 * delayed task checks adapterBeingLoaded first. Scroll state drives the buttons: they appear when
 * scrolling starts, and a timer hides them SWITCHOFF_DELAY_MS after it stops. The timers run on
 * their own threads and post view changes through handler.
 */
package ru.zenvino.components.lists;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.zenvino.App;
import ru.zenvino.R;

/**
 * Заменяет обычный <code>ListView</code> для наглядной индикации состояния списочных данных, расширяет функционал прокрутки списков.
 */
public class WMListView extends FrameLayout implements RTListAdapter.RTListAdapterEventListener {

    private ListView list;
    private TextView stubEmpty;
    private TextView stubLoading;
    private TextView stubError;
    private View btnTop;
    private View btnBottom;

    /**
     * Set only through setAdapter; refresh and onDataRefreshEnded use it without a null check.
     */
    private RTListAdapter adapter;
    private boolean quickTopEnabled = true;
    private boolean quickBottomEnabled = true;
    /**
     * Both values come from the latest onScroll call and are read when scrolling starts.
     */
    private int visibleItemsCount;
    private int lastVisibleItem;
    private Timer buttonsSwitchOffTimer;
    /**
     * Delay before the loading message replaces the list; no setter is shown, so it stays at 300
     * ms.
     */
    private long noProgressPeriod=DEFAULT_NOPROGRESS_PERIOD_MS;
    /**
     * Created on the constructing thread's looper, so posted runnables run there, not on the Timer
     * threads.
     */
    private Handler handler=new Handler();
    private Timer progressMessageSilentPeriodTimer;
    /**
     * Atomic because it is written by refresh callbacks and read inside runnables that a Timer
     * thread posts.
     */
    private AtomicBoolean adapterBeingLoaded =new AtomicBoolean(false);

    /**
     * After scrolling stops, the quick buttons stay visible for 1.5 s.
     */
    private final static long SWITCHOFF_DELAY_MS = 1500;
    private final static long DEFAULT_NOPROGRESS_PERIOD_MS = 300;


    public WMListView(final Context context) {
        super(context);
        initUI(null);
    }

    public WMListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public WMListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }


    /**
     * Привязывает адаптер данных к списку
     */
    public void setAdapter(final RTListAdapter adapter) {
        // The old adapter is unhooked so that its later refresh events cannot change this view's
        // state.
        if (this.adapter != null) {
            this.adapter.setListAdapterEventListeners(null);
        }

        this.adapter = adapter;
        // The adapter must not be null, because its listener is set right away.
        this.adapter.setListAdapterEventListeners(this);
        list.setAdapter(adapter);
    }

    public void setEmptyText(final int text) {
        setEmptyText(getResources().getString(text));
    }

    public void setEmptyText(final String text) {
        stubEmpty.setText(text);
    }

    public void setLoadingText(final int text) {
        setLoadingText(getResources().getString(text));
    }

    public void setLoadingText(final String text) {
        stubLoading.setText(text);
    }

    public void setErrorText(final int text) {
        setErrorText(getResources().getString(text));
    }

    public void setErrorText(final String text) {
        stubError.setText(text);
    }

    public void enableQuickTopButton(final boolean status) {
        quickTopEnabled = status;
    }

    public void enableQuickBottomButton(final boolean status) {
        quickBottomEnabled = status;
    }

    public void refresh() {
        // setAdapter must have been called first.
        adapter.refresh();
    }

    public ListView getOriginalListView() {
        return list;
    }

    private void initUI(final AttributeSet attrs) {
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this FrameLayout, so every findViewById below looks among its
        // children.
        layoutInflater.inflate(R.layout.view_list, this, true);

        list = (ListView) findViewById(R.id.view_list);
        stubEmpty = (TextView) findViewById(R.id.view_list_message_empty);
        stubLoading = (TextView) findViewById(R.id.view_list_message_loading);
        stubError = (TextView) findViewById(R.id.view_list_message_error);
        btnTop = findViewById(R.id.view_list_btn_top);
        btnBottom = findViewById(R.id.view_list_btn_bottom);

        list.setDivider(null);
        list.setDividerHeight(0);
        list.setCacheColorHint(Color.TRANSPARENT);

        // Tapping the empty or error message starts a reload through the adapter.
        stubEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                refresh();
            }
        });
        stubError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                refresh();
            }
        });


        btnTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With more than 30 items the list jumps to the top at once; with 30 or fewer it
                // scrolls smoothly.
                if (list.getAdapter().getCount() > 30) {
                    list.setSelection(0);
                } else {
                    list.smoothScrollToPosition(0);
                }
            }
        });
        btnBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Unlike the top button, this one does nothing if the adapter is missing or empty.
                if ((list.getAdapter() != null) && (list.getAdapter().getCount() > 0)) {
                    if (list.getAdapter().getCount() > 30) {
                        list.setSelection(list.getAdapter().getCount());
                    } else {
                        list.smoothScrollToPosition(list.getAdapter().getCount());
                    }
                }
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                switch (scrollState) {
                    // Idle starts the hide timer, while touch scrolling and flinging show the
                    // buttons; no other states are handled.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        onListScrollingStopped();
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        onListScrollingStarted();
                        break;
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // This is the position just past the last visible row. For example, with first 20
                // and 8 visible it is 28, so a 28-item list has its last row on screen.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
                WMListView.this.visibleItemsCount = visibleItemCount;
            }
        });

    }

    private void onListScrollingStarted() {

        // The top button shows only after more than one screen has been scrolled: with 10 rows
        // visible, first position 12 shows it and 8 hides it.
        if (quickTopEnabled && list.getFirstVisiblePosition() > visibleItemsCount) {
            // A pending hide from the previous stop is cancelled so that it cannot remove the
            // button in the middle of a scroll.
            cancelSwitchOffTimer();
            displayView(btnTop, false);

        } else {
            hideView(btnTop, true);
        }

        // With 15 as computed above and 16 items, 15 < 16, so the button shows.
        if (quickBottomEnabled && list.getAdapter() != null && lastVisibleItem < list.getAdapter().getCount()) {
            cancelSwitchOffTimer();
            displayView(btnBottom, false);
        } else {
            hideView(btnBottom, true);
        }

    }

    /**
     * Only a change in visibility does anything, so repeated calls neither restart the animation
     * nor re-set the view.
     */
    private void displayView(final View view, final boolean withAnimation) {
        if (view.getVisibility() != View.VISIBLE) {
            if (withAnimation) {
                final Animation fadeIn = AnimationUtils.loadAnimation(App.getContext(), R.anim.fade_in_fast);
                view.startAnimation(fadeIn);
            }
            view.setVisibility(VISIBLE);
        }
    }

    private void hideView(final View view, final boolean withAnimation) {
        if (view.getVisibility() == View.VISIBLE) {
            if (withAnimation) {
                final Animation fadeOut = AnimationUtils.loadAnimation(App.getContext(), R.anim.fade_out_fast);
                view.startAnimation(fadeOut);
            }
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The field is cleared so that the next scroll stop schedules a new timer.
     */
    private synchronized void cancelSwitchOffTimer() {
        if (buttonsSwitchOffTimer != null) {
            try {
                buttonsSwitchOffTimer.cancel();
            } catch (final Throwable ignored) {
            }
            buttonsSwitchOffTimer = null;
        }
    }

    /**
     * The field is cleared so that the next refresh start creates a new timer.
     */
    private synchronized void cancelSilentProgressPeriodTimer() {
        if (progressMessageSilentPeriodTimer != null) {
            try {
                progressMessageSilentPeriodTimer.cancel();
            } catch (final Throwable ignored) {
            }
            progressMessageSilentPeriodTimer = null;
        }
    }


    private void onListScrollingStopped() {
        // A timer is scheduled only while the field is null, and only cancelSwitchOffTimer sets it
        // back to null.
        if (buttonsSwitchOffTimer == null) {

            final Timer timer = new Timer(false);
            buttonsSwitchOffTimer = timer;
            buttonsSwitchOffTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling from inside the task stops the timer's thread after this single
                    // run.
                    timer.cancel();
                    // View changes are posted through handler because this task runs on the Timer
                    // thread.
                    handler.post(new Runnable() {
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

    @Override
    public void onDataRefreshStarted() {
        // The flag is set before the timer is scheduled so that the delayed check sees this
        // refresh as still running.
        adapterBeingLoaded.set(true);
        // Any timer left from an earlier refresh is dropped, so only the latest one can show the
        // loading message.
        cancelSilentProgressPeriodTimer();
        hideView(stubError, false);
        hideView(stubEmpty, false);
        // the loading stub is shown only if loading lasts longer than noProgressPeriod
        progressMessageSilentPeriodTimer=new Timer(false);
        progressMessageSilentPeriodTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh that ended or failed after the task was already posted leaves
                        // the flag false, so the message stays hidden. With 300 ms, a load
                        // finishing at 200 ms never shows it.
                        if (adapterBeingLoaded.get()) {
                            hideView(list, false);
                            displayView(stubLoading, false);
                        }
                    }
                });
            }
        }, noProgressPeriod);
    }

    @Override
    public void onDataRefreshEnded() {
        // Clearing the flag first stops any delayed task already posted from showing the loading
        // message.
        adapterBeingLoaded.set(false);
        cancelSilentProgressPeriodTimer();
        hideView(stubLoading, false);
        hideView(stubError, false);


        // An empty result shows the empty message instead of the list, and tapping it refreshes
        // again.
        if (adapter.getCount() > 0) {
            displayView(list, false);
            hideView(stubEmpty, false);
        } else {
            displayView(stubEmpty, false);
            hideView(list, false);
        }
    }

    @Override
    public void onDataRefreshFailed(final Throwable err) {
        // The flag is cleared and the timer cancelled, as on success, so the loading message
        // cannot appear over the error.
        adapterBeingLoaded.set(false);
        cancelSilentProgressPeriodTimer();
        hideView(stubLoading, false);
        hideView(list, false);
        hideView(stubEmpty, false);
        // Only the error message stays visible, and tapping it retries through refresh.
        displayView(stubError, false);
    }
}
