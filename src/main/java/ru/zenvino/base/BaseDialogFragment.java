/*
 * Base for fragments that show as a dialog on tablets and as an embedded view on other devices.
 * onCreateView inflates the subclass layout, removing the window title on tablets. onViewCreated
 * then picks dialog mode, shows or hides the app bar, and calls inflateUI, onFragmentReady and,
 * when state was saved, onRecoverSavedInstanceState, in that order. The app bar is kept only on
 * tablets, so the title and icon setters do nothing elsewhere. The dialog window size is
 * readjusted on resume and after configuration changes.
 */
package ru.zenvino.base;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.zenvino.App;
import ru.zenvino.R;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import ru.zenvino.util.EnumUtils;

/**
 * Основной класс для фрагментов диалогов
 *
 */
public abstract class BaseDialogFragment extends DialogFragment implements AppBar.AppBarEventsListener {

	/**
	 * Cleared on each onViewCreated and set only after inflateUI returns, so subclasses can tell
	 * whether their views exist yet.
	 */
	protected AtomicBoolean fragmentInitialized = new AtomicBoolean(false);
	protected View root;
	private AppBar appBar;

	protected BaseDialogFragment() {}

	abstract protected void onRecoverSavedInstanceState(Bundle savedInstanceState);
	abstract protected void inflateUI(View root);
	abstract protected int getFragmentLayoutResource();
	abstract protected void onFragmentReady();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		boolean isTablet = App.isTablet(view.getContext());
		setShowsDialog(isTablet);

		root = view;
		fragmentInitialized.set(false);
		appBar = (AppBar) root.findViewById(R.id.fragment_appbar);

		if (appBar != null) {
			if (isTablet) {
				appBar.setVisibility(View.VISIBLE);
				appBar.setAppBarEventsListener(this);
			} else {
				appBar.setVisibility(View.GONE);
				// With the field cleared, setTitle, setIcon and getAppBar behave as if the layout
				// had no app bar.
				appBar = null;
			}
		}

		inflateUI(root);
		fragmentInitialized.set(true);

		if (!isTablet) {
			try {
				// Any failure here is ignored so onFragmentReady still runs. An embedded view has no
				// dialog and stays in place.
				if (getDialog() != null) {
					dismiss();
				}
			} catch (Throwable e) {}
		}

		onFragmentReady();

		// This runs after onFragmentReady, so restored values can replace whatever onFragmentReady
		// set up.
		if (savedInstanceState != null) {
			onRecoverSavedInstanceState(savedInstanceState);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (App.isTablet(App.getContext())) {
			// requestFeature must run before the window content is set, which is why it happens
			// here before inflation.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		return inflater.inflate(getFragmentLayoutResource(), container, false);
	}

	protected WMBaseActivity getWMActivity() {
		return (WMBaseActivity) getActivity();
	}

	// Борьба с ошибкой 19917
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// A fixed entry is added before the superclass saves, so the bundle always holds at least
		// one key.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
	
	public void setTitle(String title){
		if (appBar != null) {
			appBar.setTitle(title);
		}
	}

	public void setTitle(int titleRes) {
		if (appBar != null) {
			appBar.setTitle(titleRes);
		}
	}
	
	public void setIcon(int iconRes){
		if (appBar != null) {
			appBar.setHomeButton(iconRes);
		}
	}

	public AppBar getAppBar() {
		return appBar;
	}

	@Override
	public void onAction(AppBar bar, AppBarAction action) {}

	@Override
	public void onHomeAction(AppBar bar) {}

	@Override
	public void onTitleAction(AppBar bar) {}

	public void onPrepareAppbarMenu(AppBar bar) {}

	public void onToggleAppbarMenu(AppBar bar, boolean show) {}

	@Override
	public void onTabSelected(AppBar bar, AppBarAction tab) {}

	@Override
	public void onTabLongTapped(AppBar bar, AppBarAction tab) {}

	@Override
	public void onSearchStatusChanged(AppBar.SearchState state, String searchText, List<Object> suggestions) {}

	@Override
	public void onSearchAutocompleteObjectSubmitted(Object suggestionObject) {}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Any failure, such as a null dialog when the fragment is embedded, is ignored.
			EnumUtils.adjustDialogWindowSize(getDialog().getWindow());
		} catch (Throwable e) {}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// The size is recomputed because the new configuration may change the available screen
			// space.
			EnumUtils.adjustDialogWindowSize(getDialog().getWindow());
		} catch (Throwable e) {}
	}
}
