package com.lanvino.common.customelements.internal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/** v7 Toolbar that can carry a filter spinner next to its title. */
public class Toolbar extends android.support.v7.widget.Toolbar {

    private Spinner mSpinner;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the items in the spinner (made on first use) and sets its listener. */
    public void setSpinner(Context context, List<String> items, AdapterView.OnItemSelectedListener listener) {
        if (mSpinner == null) {
            mSpinner = new Spinner(context);
            addView(mSpinner);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(listener);
    }

    /** Null until setSpinner. */
    public Spinner getSpinner() {
        return mSpinner;
    }

    public void showSpinner() {
        if (mSpinner != null) {
            mSpinner.setVisibility(VISIBLE);
        }
    }

    public void hideSpinner() {
        if (mSpinner != null) {
            mSpinner.setVisibility(GONE);
        }
    }
}
