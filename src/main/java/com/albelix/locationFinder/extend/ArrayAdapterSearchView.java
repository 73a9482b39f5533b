package com.albelix.locationFinder.extend;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * A search box whose text field shows the suggestions of an ArrayAdapter as a drop-down under it.
 */
public class ArrayAdapterSearchView extends SearchView {

    private SearchView.SearchAutoComplete searchAutoComplete;

    public ArrayAdapterSearchView(Context context) {
        super(context);
        initialize();
    }

    public ArrayAdapterSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        searchAutoComplete = (SearchView.SearchAutoComplete) findViewById(android.support.design.R.id.search_src_text);
        setIconifiedByDefault(false);
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        searchAutoComplete.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        searchAutoComplete.setOnItemClickListener(listener);
    }

    /**
     * Shows the text without filtering the suggestions or submitting a query.
     */
    public void setQueryText(String text) {
        searchAutoComplete.setText(text, false);
    }
}
