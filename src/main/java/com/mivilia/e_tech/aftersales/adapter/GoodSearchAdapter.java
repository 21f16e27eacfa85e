/*
 * Adapter for search results that also holds the search history terms. GoodSearchHistoryHeader
 * reads them through getHistory when it binds.
 */
package com.mivilia.e_tech.aftersales.adapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/**
 * 搜索结果-adapter
 */

public class GoodSearchAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
    private static final String TAG = "GoodSearchAdapter";
    private String[] history;

    public GoodSearchAdapter(List<AbstractFlexibleItem> items, Object listeners) {
        super(items, listeners);
    }

    /**
     * Only stores the array; the header shows it once it is next bound.
     */
    public void updateHistory(String[] history) {
        this.history = history;
    }

    public String[] getHistory() {
        return history;
    }
}
