// Stand-in for com.miguelcatalan.materialsearchview.MaterialSearchView (not served by any
// registry). A search bar laid over its parent: a close button and a text box. It stays hidden
// until showSearch, reports typed text and submits to OnQueryTextListener, and its opening and
// closing to SearchViewListener.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Shows a search bar over its parent that stays hidden until showSearch and hides again on
 * closeSearch or its close button, passing typed text and submitted queries to OnQueryTextListener
 * and its opening and closing to SearchViewListener. This stub has only a close button and a text
 * box, while the library's view also has a back button, voice search and a list of suggestions.
 */
public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        /**
         * Returning false closes the search.
         */
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final LinearLayout searchLayout;
    private final EditText searchText;

    private OnQueryTextListener onQueryChangeListener;
    private SearchViewListener searchViewListener;

    private boolean searchOpen;
    private CharSequence oldQueryText;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        searchLayout = new LinearLayout(context);
        searchLayout.setOrientation(LinearLayout.HORIZONTAL);
        searchLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Opaque, because the bar is shown over the views under it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        searchLayout.setBackgroundColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
        searchLayout.setVisibility(GONE);

        ImageButton closeButton = new ImageButton(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setBackgroundColor(0);
        closeButton.setOnClickListener(v -> closeSearch());
        searchLayout.addView(closeButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setHint(android.R.string.search_go);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onQueryTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            onSubmitQuery();
            return true;
        });
        searchLayout.addView(searchText, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        addView(searchLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryChangeListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    /**
     * Opens the bar with an empty query and focuses it. The bar appears at once, with or without
     * animate.
     */
    public void showSearch(boolean animate) {
        if (searchOpen) {
            return;
        }
        searchText.setText(null);
        searchLayout.setVisibility(VISIBLE);
        searchText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchText, 0);
        }
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
        searchOpen = true;
    }

    /**
     * Clears the query, hides the bar and the keyboard.
     */
    public void closeSearch() {
        if (!searchOpen) {
            return;
        }
        searchText.setText(null);
        searchText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
        searchLayout.setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
        searchOpen = false;
    }

    private void onQueryTextChanged(CharSequence newText) {
        if (onQueryChangeListener != null && !TextUtils.equals(newText, oldQueryText)) {
            onQueryChangeListener.onQueryTextChange(newText.toString());
        }
        oldQueryText = newText.toString();
    }

    /**
     * A blank query is not submitted.
     */
    private void onSubmitQuery() {
        CharSequence query = searchText.getText();
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            if (onQueryChangeListener == null || !onQueryChangeListener.onQueryTextSubmit(query.toString())) {
                closeSearch();
            }
        }
    }
}
