/*
 * Lets the user pick one option from a list, either as a fragment dialog with an app bar, a
 * scrolling item list and optional extra buttons, or, through showAsNativeChooser, as a
 * MaterialDialog list. The options list is filled with addOption, addOptions and addSeparator.
 * Flags such as chooserMode, searchable and the alternative button titles are read when the view
 * is created, so they need to be set before then. Tapping a row, one of its actions or a search
 * result hands that WMDialogOption to the listener's onOptionSelected and closes the dialog. The
 * home button, back, an outside touch or a native cancel report onOptionSelectionCancelled. Both
 * list adapters and the native chooser read the same options list.
 */
package com.zalvolia.my.components.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.items.HeaderItem;
import com.zalvolia.my.components.items.StandardItem;
import com.zalvolia.my.components.lists.WMItemizedListView;
import com.zalvolia.my.components.lists.WMItemizedListViewBaseAdapter;
import com.zalvolia.my.util.WMDialogUtil;

import eu.branebex.labs.android.robotools.compat.v1.device.RTDevice;
import eu.branebex.labs.android.robotools.ui.RTKeyboard;
import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;
import eu.branebex.labs.android.robotools.ui.lists.RTListHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;

public class WMOptionsDialog extends DialogFragment implements AppBar.AppBarEventsListener, StandardItem.StandardItemListener
{

   public interface WMOptionsDialogResultListener {

      public void onOptionSelected(WMOptionsDialog dialog, WMDialogOption selected);

      public void onOptionSelectionCancelled();

   }

   /**
    * Tag for app bar actions; onAction casts each action's tag to this type, so only actions
    * tagged with it should reach this dialog.
    */
   public static enum Action {Search}

   protected String title;
   /**
    * Shared source for the list adapter, the search filter and the native chooser. It keeps
    * separators, which each consumer treats differently.
    */
   protected List<WMDialogOption> options = new ArrayList<WMDialogOption>();
   protected AppBar titleBar;
   protected WMOptionsDialogResultListener listener;
   protected WMItemizedListView list;
   /**
    * Read when option holders are created and bound, and by showAsNativeChooser. In chooser mode,
    * rows show radio buttons and the native dialog gets OK and cancel buttons.
    */
   protected boolean chooserMode = true;
   /**
    * Only read in onCreateView, so changing it after the view exists does not add or remove the
    * search action.
    */
   protected boolean searchable = false;
   protected TextView btnNegative, btnPositive;
   protected View buttonsRoot;
   /**
    * Created with the instance, so options added before the view exists are already loaded into it
    * by addOption's refresh.
    */
   protected WMOptionsDialogOptionsAdapter adapter = new WMOptionsDialogOptionsAdapter();
   private boolean nativeMode = true;
   private String altNegativeBtnTitle, altPositiveBtnTitle;
   private WMDialogOption positiveOption;

   public static WMOptionsDialog newInstance(int title, WMOptionsDialogResultListener listener)
   {
      // A resource id of 0 or less gives an empty title. For example, newInstance(0, l) creates a
      // dialog whose native chooser shows no title.
      return newInstance(title > 0 ? App.getContext().getString(title) : "", listener);
   }

   public static WMOptionsDialog newInstance(String title, WMOptionsDialogResultListener listener)
   {
      final WMOptionsDialog dialog = new WMOptionsDialog();
      dialog.title = title;
      dialog.setListener(listener);
      return dialog;
   }

   public void setAltNegativeBtnTitle(String title)
   {
      this.altNegativeBtnTitle = title;
   }

   public void setAltPositiveBtnTitle(String title)
   {
      this.altPositiveBtnTitle = title;
   }

   public WMOptionsDialogResultListener getListener()
   {
      return listener;
   }

   public void setListener(WMOptionsDialogResultListener listener)
   {
      this.listener = listener;
   }

   public void setSearchable(boolean searchable)
   {
      this.searchable = searchable;
   }

   public boolean isChooserMode()
   {
      return chooserMode;
   }

   public void setChooserMode(boolean chooserMode)
   {
      this.chooserMode = chooserMode;
   }

   public List<WMDialogOption> getOptions()
   {
      return options;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // Drops the window title and background so the inflated layout's own app bar and background
      // make up the whole dialog.
      getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      getDialog().getWindow().setBackgroundDrawable(null);
      setStyle(DialogFragment.STYLE_NO_FRAME, 0);

      final View root = inflater.inflate(R.layout.view_dialog_options, container, false);

      titleBar = root.findViewById(R.id.dialog_appbar);
      list = root.findViewById(R.id.dialog_optionslist);
      buttonsRoot = root.findViewById(R.id.altButtonsRoot);
      btnPositive = root.findViewById(R.id.btnAltPositive);
      btnNegative = root.findViewById(R.id.btnAltNegative);
      titleBar.setReturnModeHomeButton();

      titleBar.setTitle(title);
      titleBar.setAppBarEventsListener(this);
      // The action is tagged with Action.Search, which is what onAction switches on.
      if (searchable)
         titleBar.addAction(new AppBarAction(Action.Search, R.drawable.wm_ic_find));

      list.setItemClickListener(this);
      list.setAdapter(adapter);

      // Replaces the home icon with a close icon; tapping it goes through onHomeAction and counts
      // as a cancel.
      titleBar.setHomeButton(R.drawable.ic_close_white_24px);

      btnPositive.setOnClickListener(view -> onAltBtnPositive());
      btnNegative.setOnClickListener(view -> onAltBtnNegative());

      // The button bar is shown only if at least one alternative title is non-empty, and each
      // button only if its own title is. Both buttons just dismiss, without calling either
      // listener method.
      if(!TextUtils.isEmpty(altPositiveBtnTitle) || !TextUtils.isEmpty(altNegativeBtnTitle)){
         buttonsRoot.setVisibility(View.VISIBLE);
         if(!TextUtils.isEmpty(altPositiveBtnTitle)){
            btnPositive.setText(altPositiveBtnTitle);
            btnPositive.setVisibility(View.VISIBLE);
         }
         if(!TextUtils.isEmpty(altNegativeBtnTitle)){
            btnNegative.setText(altNegativeBtnTitle);
            btnNegative.setVisibility(View.VISIBLE);
         }
      }

      // Back and outside touches cancel the dialog, which reaches onCancel and reports
      // onOptionSelectionCancelled.
      getDialog().setCanceledOnTouchOutside(true);
      getDialog().setCancelable(true);

      // Scrolls to the first selected option. The index refers to the adapter's data, which has no
      // separators. With nothing selected, -1 is passed.
      list.setSelection(adapter.getSelectedIndex());

      return root;
   }

   /**
    * Closes the dialog without telling the listener anything.
    */
   private void onAltBtnPositive()
   {
      dismiss();
   }

   /**
    * Same as the positive button: dismisses only, and no result or cancel is reported.
    */
   private void onAltBtnNegative()
   {
      dismiss();
   }

   /**
    * Reached on back or outside-touch cancellation. A plain dismiss() does not come through here.
    */
   @Override
   public void onCancel(DialogInterface dialog)
   {
      if (listener != null) listener.onOptionSelectionCancelled();
   }

   @Override
   public void onResume()
   {
      super.onResume();

      final Window window = getDialog().getWindow();
      if (window != null)
      {
         final float width, height;

         width = RTDevice.dp2px(App.getContext(), App.getContext().getResources().getConfiguration().screenWidthDp);
         height = RTDevice.dp2px(App.getContext(), App.getContext().getResources().getConfiguration().screenHeightDp);
         // Row heights stop adding up once the screen height is reached, and the result is at
         // least 300dp, so short lists still get a tall dialog.
         final float itemSize = getItemHeightofListView(list.getListView(), adapter.getCount(), height);

         final RelativeLayout.LayoutParams listLp = (RelativeLayout.LayoutParams) list.getLayoutParams();
         // The list is made two app bar heights taller than its rows. This does not depend on the
         // option count, unlike the window height below.
         listLp.height = (int) ((getResources().getDimension(R.dimen.wm_appbar_height) * 2) + itemSize);
         listLp.width = (int) width;
         listLp.rightMargin = 0;
         listLp.leftMargin = 0;

         list.setLayoutParams(listLp);

         titleBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
         // Example: 10 options, rows measuring 60px each, 300dp = 600px, app bar = 112px. The rows
         // give 600, so itemSize is 600. Since 10 > 7, dialogHeight is 600 + 336 = 936.
         final float dialogHeight = itemSize + (int) (getResources().getDimension(R.dimen.wm_appbar_height) * (adapter.getCount() > 7 ? 3 : 2));
         // The Math.min keeps the dialog inside the area between the status and navigation bars on
         // short screens.
         window.setLayout((int) width, Math.min((int) dialogHeight, (int) height - RTDevice.getNavigationBarHeight(getActivity()) - RTDevice.getStatusBarHeight(getActivity())));

      }
   }

   /**
    * Builds a fresh view for each of the first count items from the list view's own adapter and
    * measures it without size limits. The loop stops as soon as the total reaches heightRestrict,
    * so it can go past the limit by one row. Example: rows of 100px and a limit of 250 stop after
    * three rows, giving 300. The sum is raised to 300dp when smaller.
    */
   public static int getItemHeightofListView(ListView listView, int count, float heightRestrict)
   {
      float totalItemsHeight = 0;
      final ListAdapter mAdapter = listView.getAdapter();

      for(int i = 0 ; i < count ; i++){
         View mView = mAdapter.getView(i, null, listView);

         mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

         totalItemsHeight += mView.getMeasuredHeight();
         if(heightRestrict <= totalItemsHeight)
            break;
      }
      float min_size = RTDevice.dp2px(App.getContext(), 300);
      return totalItemsHeight < min_size ? (int) min_size : (int) totalItemsHeight;
   }

   public synchronized boolean isTablet()
   {
      // 600dp or more on the smallest screen side counts as a tablet, whatever the current
      // orientation.
      final float width = App.getContext().getResources().getConfiguration().smallestScreenWidthDp;
      return width >= 600;
   }

   @Override
   public void onAction(AppBar appBar, AppBarAction action)
   {
      switch ((Action) action.getTag()) {
         case Search:
            // Each search starts with an empty term and a new filterable adapter, so results come
            // only from the current options.
            titleBar.enterSearchMode("", new WMOptionsDialogOptionsFilterableAdapter(), false, false);
            return;

      }
   }

   @Override
   public void onHomeAction(AppBar appBar)
   {
      // Dismisses first and then reports a cancel. Unlike back or outside touch, this path does
      // not go through onCancel.
      dismiss();
      if (listener != null) listener.onOptionSelectionCancelled();
   }

   @Override
   public void onSearchStatusChanged(AppBar.SearchState startedOrFinished, String oldTerm, List<Object> foundObjects)
   {
   }

   @Override
   public void onSearchAutocompleteObjectSubmitted(Object autocompleteObject)
   {
      // The submitted object comes from the filterable adapter, so it is a WMDialogOption. Without
      // a listener the dialog stays open.
      if (autocompleteObject != null && listener != null)
      {
         listener.onOptionSelected(this, (WMDialogOption) autocompleteObject);
         dismiss();
      }
   }

   @Override
   public void onTitleAction(AppBar appBar)
   {

   }

   @Override
   public void onTabSelected(AppBar appBar, AppBarAction tab)
   {

   }

   @Override
   public void onTabLongTapped(AppBar appBar, AppBarAction tab)
   {

   }

   @Override
   public void onBadgeClick(StandardItem standardItem)
   {
      // A badge tap, a row tap, an action tap and a value change, such as a radio button toggle,
      // all count as choosing that row's option.
      finishDialog(standardItem);
   }

   @Override
   public void onItemClick(StandardItem standardItem)
   {
      finishDialog(standardItem);
   }

   @Override
   public void onActionClick(StandardItem standardItem, AppBarAction action)
   {
      finishDialog(standardItem);
   }

   @Override
   public void onActionValueChanged(StandardItem standardItem)
   {
      finishDialog(standardItem);
   }

   /**
    * The payload is the WMDialogOption that the holder's set() attached to the row. Without a
    * listener nothing is reported and the dialog stays open.
    */
   private void finishDialog(StandardItem standardItem)
   {
      if (listener != null)
      {
         listener.onOptionSelected(this, (WMDialogOption) (standardItem.getPayload()));
         dismiss();
      }
   }

   /**
    * Adds the options one at a time, so the adapter refreshes once per option.
    */
   public void addOptions(List<WMDialogOption> options)
   {
      for (WMDialogOption option : options)
         addOption(option);
   }

   /**
    * Refreshes the list right away so an open dialog shows the new option. Returns this so calls
    * can be chained.
    */
   public WMOptionsDialog addOption(WMDialogOption option)
   {
      options.add(option);
      if (adapter != null)
         adapter.refresh();

      return this;
   }

   public WMOptionsDialog addSeparator()
   {
      // In the fragment list, separators are dropped by the adapter's refresh. In the native
      // chooser they become empty, unselectable rows.
      options.add(WMDialogOption.buildSeparator());
      if (adapter != null)
         adapter.refresh();

      return this;
   }

   public void setNativeMode(boolean nativeMode)
   {
      this.nativeMode = nativeMode;
   }

   public boolean isNativeMode()
   {
      return nativeMode;
   }

   public void showAsNativeChooser(final Activity activity)
   {
      // Hides the soft keyboard before showing the dialog.
      RTKeyboard.hideSoftKeyboardFor(activity, null);

      final MaterialDialog.Builder builder = WMDialogUtil.createMaterialDialogBuilder(activity);
      // Without a builder nothing is shown and the listener is not called.
      if (builder == null) return;

      builder.contentColorRes(R.color.wm_item_title_n);
      builder.positiveColorRes(R.color.wm_brand);

      final List<WMDialogOption> currentOptions = new ArrayList<>(options);
      int currentSelectedOptionIndex = -1;
      List<String> strings = new ArrayList<>();

      // strings stays parallel to options, with separators as empty strings, so callback positions
      // can index options directly. If several options are selected, the last one's index is kept.
      for (final WMDialogOption option : options)
      {
         if (option.isSeparator())
         {
            strings.add("");
         }
         else
         {
            strings.add(!TextUtils.isEmpty(option.getCompactModeTitle()) ? option.getCompactModeTitle() : option.getTitle());

            if (option.isSelected())
               currentSelectedOptionIndex = options.indexOf(option);
         }
      }


      if (!TextUtils.isEmpty(title))
      {
         builder.title(title);
         builder.titleColorRes(R.color.wm_item_dialog_title_n);
      }

      builder.items(strings);
      builder.contentColorRes(R.color.wm_item_title_n);
      // Taps do not close the dialog on their own; each callback below dismisses it only when it
      // accepts the tap.
      builder.autoDismiss(false);
      builder.onPositive((dialog, which) -> {
         if (positiveOption != null && listener != null)
         {
            dialog.dismiss();
            listener.onOptionSelected(WMOptionsDialog.this, positiveOption);
         }
      });
      // Reports a cancel whenever a listener is set.
      builder.onNegative((dialog, which) -> {
         dialog.dismiss();
         if (listener != null)
         {
            dialog.dismiss();
            listener.onOptionSelectionCancelled();
         }
      });
      if (chooserMode)
      {
         // In chooser mode OK does nothing; a choice is reported only by tapping an item.
         builder.onPositive((dialog, which) -> {});
         // Returning false rejects the tap, so separators cannot be chosen and nothing happens
         // without a listener.
         builder.itemsCallbackSingleChoice(currentSelectedOptionIndex, (dialog1, itemView, which, text) -> {
            if (listener != null && which >= 0 && options.size() > 0 && !options.get(which).isSeparator())
            {
               dialog1.dismiss();
               listener.onOptionSelected(this, options.get(which));
               return true;
            }
            return false;
         });
         builder.positiveText(R.string.ok);
         builder.negativeText(R.string.wm_cancel);
      }
      else
      {
         // Plain list mode has no buttons. A tap on a non-separator reports that option, and
         // separator taps are ignored.
         builder.itemsCallback((dialog1, view, position, text) -> {
            if (listener != null && !options.get(position).isSeparator())
            {
               dialog1.dismiss();
               listener.onOptionSelected(WMOptionsDialog.this, options.get(position));
            }
         });
      }

      // Covers back and outside-touch cancellation of the native dialog.
      builder.cancelListener(dialog -> {
         WMOptionsDialogResultListener aListener = WMOptionsDialog.this.listener;
         if (aListener != null)
            aListener.onOptionSelectionCancelled();
      });

      builder.show();
   }

   /**
    * Backs the app bar search. Its rows come only from the filter's results, so it starts empty
    * and fills in once a term is applied.
    */
   private class WMOptionsDialogOptionsFilterableAdapter extends WMItemizedListViewBaseAdapter<WMDialogOption> implements Filterable
   {

      public WMOptionsDialogOptionsFilterableAdapter()
      {
         super(App.getContext());
         setDefaultActionMode(StandardItem.ActionMode.Off);
      }

      @Override
      public Filter getFilter()
      {
         return new Filter()
         {

            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
               FilterResults results = new FilterResults();
               final List<WMDialogOption> found = new ArrayList<WMDialogOption>();

               if (constraint != null)
               {
                  // Matching is a case-insensitive substring test on title or subtitle. For
                  // example, "vi" matches a title of "Visa". A null constraint returns every
                  // option, separators included.
                  final String term = ("" + constraint).toLowerCase();
                  for (WMDialogOption option : options)
                  {
                     if ((option.getTitle() != null && option.getTitle().toLowerCase().contains(term)) || (option.getSubtitle() != null && option.getSubtitle().toLowerCase().contains(term)))
                        found.add(option);
                  }

               }
               else
               {
                  found.addAll(options);
               }

               results.count = found.size();
               results.values = found;

               return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
               // Replaces the shown rows with the filter's result list and redraws.
               data.clear();
               data.addAll((List<WMDialogOption>) (results.values));
               notifyDataSetChanged();

            }
         };
      }

      @Override
      public void refresh()
      {
         //do nothing, filterable
      }

      @Override
      protected Collection<WMDialogOption> loadDataInBackgroundThread()
      {
         return new ArrayList<WMDialogOption>();
      }

      @Override
      protected RTListHolder<WMDialogOption> createListHolder(int i)
      {
         // view type 1 is a header row
         if (i != 1)
            return new WMOptionsDialogOptionHolder();
         return new WMOptionsDialogHeaderHolder();
      }

      @Override
      protected boolean isHeader(int position)
      {
         // Separators that match the search are shown as header rows.
         return data.get(position).isSeparator();
      }

      @Override
      protected StandardItem.ActionMode getDefaultActionModeForItem(int position)
      {
         final WMDialogOption option = getItem(position);
         if (option.isActionMode())
            return StandardItem.ActionMode.Action;
         else
            return getDefaultActionMode();
      }

      public class WMOptionsDialogOptionHolder extends RTListHolder<WMDialogOption>
      {

         StandardItem item;

         @Override
         public void inflateControlsFromView(View view)
         {
            item = (StandardItem) view;
         }

         @Override
         public void set(WMDialogOption option, int position, RTListAdapter<WMDialogOption> adapter)
         {
            item.setPayload(option);

            // Icon choice: no icon but a background gives text on the background; no background
            // gives a plain icon; otherwise the icon is drawn on the background.
            if (option.getIcon() == 0 && option.getBackgroundIconRes() != 0)
               item.setIconWithTextBackground(option.getIconText(), option.getBackgroundIconRes());
            else
            if (option.getBackgroundIconRes() == 0)
               item.setIcon(option.getIcon());
            else
               item.setIconWithBackground(option.getIcon(), option.getBackgroundIconRes());

            item.setTitle(option.getTitle());
            // Empty subtitle and right-side texts are passed as null.
            item.setSubtitle(TextUtils.isEmpty(option.getSubtitle()) ? null : option.getSubtitle());
            item.setRightInfo(TextUtils.isEmpty(option.getRightInfo()) ? null : option.getRightInfo());
            item.setRightInfoExtra(TextUtils.isEmpty(option.getRightInfoExtra()) ? null : option.getRightInfoExtra());
            item.setTitleBigMode(option.isBoldTitle());
            item.setSubtitleLinesCount(option.isMultilinedSubtitle() ? 2 : 1);
            item.setTitleSuffix(option.getTitleSuffix());
            item.setTitleSuper(option.getTitleSuper());
            // Search rows never show an action control, so a tap selects the option directly.
            item.setActionMode(StandardItem.ActionMode.Off);

         }


      }

      public class WMOptionsDialogHeaderHolder extends RTListHolder<WMDialogOption>
      {

         HeaderItem item;

         @Override
         public void inflateControlsFromView(View view)
         {
            item = (HeaderItem) view;
         }

         @Override
         public void set(WMDialogOption option, int position, RTListAdapter<WMDialogOption> adapter)
         {
            item.setTitle(option.getTitle());
         }


      }

   }

   /**
    * Adapter for the main list. Its rows are the options without separators, rebuilt on each
    * refresh.
    */
   private class WMOptionsDialogOptionsAdapter extends WMItemizedListViewBaseAdapter<WMDialogOption>
   {

      public WMOptionsDialogOptionsAdapter()
      {
         super(App.getContext());
      }

      @Override
      public void refresh()
      {
         // Keeps only non-separators, so indexes here can differ from indexes in options when
         // separators exist.
         data.clear();
         for (WMDialogOption option : options)
            if (!option.isSeparator())
               data.add(option);

         notifyDataSetChanged();
      }

      @Override
      protected boolean isHeader(int position)
      {
         return data.get(position).isSeparator();
      }

      /**
       * Returns the position in data of the first selected option, or -1 if none is selected.
       */
      public int getSelectedIndex()
      {
         for (WMDialogOption option : data)
         {
            if (option.isSelected())
               return data.indexOf(option);
         }

         return -1;
      }

      @Override
      protected Collection<WMDialogOption> loadDataInBackgroundThread()
      {
         // Returns a copy of the full options list, separators included, unlike refresh.
         return new ArrayList<WMDialogOption>(options);
      }

      @Override
      protected RTListHolder<WMDialogOption> createListHolder(int i)
      {
         // view type 1 is a header row
         if (i != 1)
            return new WMOptionsDialogOptionHolder();
         return new WMOptionsDialogHeaderHolder();
      }

      @Override
      protected StandardItem.ActionMode getDefaultActionModeForItem(int position)
      {
         final WMDialogOption option = getItem(position);
         if (option.isActionMode())
            return StandardItem.ActionMode.Action;
         else
            return getDefaultActionMode();
      }

      public class WMOptionsDialogOptionHolder extends RTListHolder<WMDialogOption>
      {

         StandardItem item;

         public WMOptionsDialogOptionHolder()
         {
            // Uses chooserMode as it is when the holder is created.
            setDefaultActionMode(chooserMode ? StandardItem.ActionMode.Radiobutton : StandardItem.ActionMode.Off);
         }


         @Override
         public void inflateControlsFromView(View view)
         {
            item = (StandardItem) view;
         }

         @Override
         public void set(WMDialogOption option, int position, RTListAdapter<WMDialogOption> adapter)
         {
            item.setPayload(option);

            if (option.getIcon() == 0 && option.getBackgroundIconRes() != 0)
               item.setIconWithTextBackground(option.getIconText(), option.getBackgroundIconRes());
            else
            if (option.getBackgroundIconRes() == 0)
               item.setIcon(option.getIcon());
            else
               item.setIconWithBackground(option.getIcon(), option.getBackgroundIconRes());

            item.setTitle(option.getTitle());
            // Titles may wrap over up to 100 lines instead of being cut to one.
            item.getTitleView().setSingleLine(false);
            item.getTitleView().setMaxLines(100);
            item.setSubtitle(TextUtils.isEmpty(option.getSubtitle()) ? null : option.getSubtitle());
            item.setRightInfo(TextUtils.isEmpty(option.getRightInfo()) ? null : option.getRightInfo());
            item.setRightInfoExtra(TextUtils.isEmpty(option.getRightInfoExtra()) ? null : option.getRightInfoExtra());
            item.setTitleBigMode(option.isBoldTitle());
            item.setSubtitleLinesCount(option.isMultilinedSubtitle() ? 2 : 1);
            item.setTitleSuffix(option.getTitleSuffix());
            item.setTitleSuper(option.getTitleSuper());

            // In chooser mode every row shows a radio button checked from isSelected. Otherwise a
            // row shows an action only if its option asks for one.
            if (chooserMode)
            {
               item.setActionMode(StandardItem.ActionMode.Radiobutton);
               item.setActionValue(option.isSelected());
            }
            else
               item.setActionMode(option.isActionMode() ? StandardItem.ActionMode.Action : StandardItem.ActionMode.Off);
         }


      }

      public class WMOptionsDialogHeaderHolder extends RTListHolder<WMDialogOption>
      {

         HeaderItem item;

         @Override
         public void inflateControlsFromView(View view)
         {
            item = (HeaderItem) view;
         }

         @Override
         public void set(WMDialogOption option, int position, RTListAdapter<WMDialogOption> adapter)
         {
            item.setTitle(option.getTitle());
         }


      }

   }
}
