/*
 * Pairs a view pager with a row of equal-width segmented buttons, one per page, kept in the same
 * index order. addPage appends a button tagged with its page and adds the page to the adapter; the
 * first page added is selected and opened at once. Tapping a button moves the pager to that index.
 * Each page change marks the matching button selected and, 300 ms later, calls the page's
 * onPageOpened and the listener. Pages supply their own views, which the adapter attaches and
 * detaches as the pager asks.
 */
package ru.zenvino.components.pagers;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import com.zalvolia.my.components.pagers.WMViewPager;

import ru.zenvino.R;
import ru.zenvino.components.buttons.SegmentedButton;

public class ContentPager extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener{

	private WMViewPager   pager;
	private LinearLayout  buttonsContainer;
	/**
	 * Created with the field so initUI can attach it; its page order must match the order of
	 * buttonsContainer's children.
	 */
	private ContentPagerAdapter adapter = new ContentPagerAdapter();
	
	public interface ContentPagerListener{
		void onPageOpened(ContentPagerPage page);
	}

	private ContentPagerListener contentPagerListener;
	
	public ContentPager(Context context) {
		super(context);
		initUI();
	}
	
	public ContentPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public void setContentPagerListener(ContentPagerListener contentPagerListener) {
		this.contentPagerListener = contentPagerListener;
	}

	/**
	 * Button index equals page index because both are appended in one call; clear removes both so
	 * the match holds.
	 */
	public ContentPagerPage addPage(ContentPagerPage page){
		SegmentedButton button = new SegmentedButton(getContext());
		button.setTag(page);
		button.setIcon(page.getIcon());
		button.setOnClickListener(this);
		
		buttonsContainer.addView(button);
				
		// The params exist only after addView, so they are read back and edited: weight 1 splits
		// the row equally, e.g. three buttons take a third each.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
		params.weight = 1.0f;
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;		
		button.setLayoutParams(params);
		button.forceLayout();
		buttonsContainer.forceLayout();
		
		adapter.addPage(page);
		
		// Only the first page is opened here, since the pager reports no selection for its initial
		// item 0.
		if(adapter.getCount() == 1){
			button.setSelected(true);
			page.onPageOpened();

			if(contentPagerListener != null){
				contentPagerListener.onPageOpened(page);
			}
		}
		
		return page;
	}

	/**
	 * Refreshes every page, shown or not.
	 */
	public void updatePages(){
		for(int i = 0; i < adapter.getCount(); i++){
			adapter.getPages().get(i).onUpdateInformation();
		}
	}

	public void updateCurrentPage(){
		int selectedPage = pager.getCurrentItem();
		// Guards the empty case after clear, where the current item is 0 but the count is 0.
		if(selectedPage >= 0 && selectedPage < adapter.getCount()) {
			adapter.getPages().get(selectedPage).onUpdateInformation();
		}
	}
	
	private void initUI(){
		final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_pager_contentpager, this, true);
		
		pager            = (WMViewPager) findViewById(R.id.view_pager_contentpager_pager);
		buttonsContainer = (LinearLayout) findViewById(R.id.view_pager_contentpager_buttonscontainer);
		
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		// A limit of 10 keeps up to ten pages on either side attached, so page views are rarely
		// destroyed and rebuilt.
		pager.setOffscreenPageLimit(10);
	}

	// ----------------------------------------------
	//  Контролы страниц
	// ----------------------------------------------

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Walks the buttons by index, relying on one button per page at the same index.
	 */
	@Override
	public void onPageSelected(int page) {		
		for(int i = 0; i < adapter.getCount(); i++){

			final View btn = buttonsContainer.getChildAt(i);
			btn.setSelected(page == i);

			// Only the newly selected page is opened, 300 ms after selection on the UI thread;
			// each selection posts its own delayed open.
			if(page == i){

				// делаем задержку на активацию
				postDelayed( new Runnable() {
					@Override
					public void run() {

						((ContentPagerPage)btn.getTag()).onPageOpened();

						if(contentPagerListener != null){
							contentPagerListener.onPageOpened((ContentPagerPage)btn.getTag());
						}
					}
				}, 300L);

			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	@Override
	public void onClick(View v) {
		// indexOfChild maps the tapped button to its page index; the smooth scroll then fires
		// onPageSelected, which opens the page.
		pager.setCurrentItem(buttonsContainer.indexOfChild(v), true);	
	}

	/**
	 * Empties pages and buttons together so their indices stay aligned.
	 */
	public void clear() {
		adapter.clear();
		buttonsContainer.removeAllViews();
	}

	// ----------------------------------------------
	//  Адаптер страниц
	// ----------------------------------------------

	class ContentPagerAdapter extends PagerAdapter{
		
		/**
		 * Exposed through getPages; ContentPager reads it by index.
		 */
		public List<ContentPagerPage> pages = new ArrayList<ContentPagerPage>();
					
		public ContentPagerAdapter() {
		}
		
		public ContentPagerPage addPage(ContentPagerPage page){
			pages.add(page);
			notifyDataSetChanged();
			
			return page;
		}
		
		@Override
		public int getCount() {
			return pages.size();
		}

		/**
		 * POSITION_NONE for a view no longer in the list makes the pager drop it after
		 * notifyDataSetChanged, e.g. after clear.
		 */
		@Override
		public int getItemPosition(Object object) {
			for(int i = 0; i < pages.size(); i++){
				if(pages.get(i).getView().equals(object)){
					return i;
				}
			}
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page's single view is both added and returned as the key object, which is why
			// isViewFromObject compares the view itself.
			container.addView(pages.get(position).getView());
			return pages.get(position).getView();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the page keeps it for a later instantiateItem.
			container.removeView((View) object);
		}

		public List<ContentPagerPage> getPages() {
			return pages;
		}

		public void clear() {
			pages.clear();
			notifyDataSetChanged();
		}
	}
}
