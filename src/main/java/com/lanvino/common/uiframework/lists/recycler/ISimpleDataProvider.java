package com.lanvino.common.uiframework.lists.recycler;

import java.util.Collection;

/**
 * Items shown by a list adapter.
 */
public interface ISimpleDataProvider<T> {
    /** Drops any transient state (such as a search) of the provider. */
    void clean();

    Collection<? extends T> getData();

    T getItemAt(int position);
}
