package com.lanvino.common.uireusable;

import android.widget.Filter;

import com.lanvino.common.uiframework.lists.recycler.ISimpleDataProvider;

/**
 * A data provider whose items can be narrowed in memory by a search text.
 */
public interface IFilterableSimpleDataProvider<T> extends ISimpleDataProvider<T> {
    Filter getFilter();
}
