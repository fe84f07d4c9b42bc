package ru.zenvino.components.pagers;

import android.view.View;

/**
 * Supplies a page's view, button icon and title, plus callbacks for opening and refreshing.
 */
public interface ContentPagerPage {
	
	public View getView();
	
	public int getIcon();

	public String getTitle();

	public void onPageOpened();

	void onUpdateInformation();
}
