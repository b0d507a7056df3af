// Stand-in for the MaterialSearchView library view (com.search.material.library). Not served by a registry
// here: a small working search bar with the members the app and utils.SearchUtils call.
package com.search.material.library;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A search bar laid over the toolbar: hidden until opened from its menu item; what the user types filters
 * the adapter it was given ((Filterable) adapter).getFilter().filter(query).
 */
public class MaterialSearchView extends FrameLayout {

    /** Told when the search bar opens and closes. */
    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText searchText;
    private ListAdapter adapter;
    private SearchViewListener listener;
    private boolean open;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setHint(android.R.string.search_go);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setBackgroundColor(Color.TRANSPARENT);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        searchText.setPadding(pad, 0, pad * 6, 0);
        addView(searchText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        ImageButton close = new ImageButton(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setBackgroundColor(Color.TRANSPARENT);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                hideKeyboard();
                return true;
            }
        });
        setVisibility(GONE);
    }

    /** The adapter the typed query filters; null stops filtering. */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null && searchText.length() > 0) filter(searchText.getText());
    }

    /** Makes a click on the menu item open the search bar. */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    /** Sets who is told when the search bar opens and closes. */
    public void setOnSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    /** Whether the search bar is open. */
    public boolean isSearchOpen() {
        return open;
    }

    /** Opens the search bar with the focus in its text field. */
    public void showSearch() {
        if (open) return;
        open = true;
        setVisibility(VISIBLE);
        searchText.requestFocus();
        if (listener != null) listener.onSearchViewShown();
    }

    /** Clears the query (the adapter shows everything again), hides the bar and tells the listener. */
    public void closeSearch() {
        if (!open) return;
        searchText.setText("");
        filter("");
        open = false;
        hideKeyboard();
        searchText.clearFocus();
        setVisibility(GONE);
        if (listener != null) listener.onSearchViewClosed();
    }

    /** Puts a query into the bar (which filters the adapter); submit also hides the keyboard. */
    public void setQuery(CharSequence query, boolean submit) {
        searchText.setText(query);
        if (query != null) searchText.setSelection(searchText.length());
        if (submit) hideKeyboard();
    }

    private void filter(CharSequence query) {
        if (adapter instanceof Filterable) ((Filterable) adapter).getFilter().filter(query);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }
}
