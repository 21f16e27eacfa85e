/*
 * Holds flexible items for a RecyclerView, passing the listeners on to FlexibleAdapter along with
 * true, so the adapter reports stable item ids.
 */
package com.mivilia.e_tech.aftersales.adapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class GoodAdapterV2 extends FlexibleAdapter<AbstractFlexibleItem> {

    private static final String TAG = "GoodAdapterV2";
    private boolean isBrandVip;
    private boolean isUserVip;

    public GoodAdapterV2(List<AbstractFlexibleItem> items, Object listeners) {
        super(items, listeners, true);
    }
}
