/*
 * Checks that an order parsed by Gson from snake_case JSON, with lower-case-with-underscores field
 * naming, totals price times count over its goods.
 */
package com.mivilia.e_tech.order;

import static org.junit.Assert.assertEquals;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.mivilia.e_tech.aftersales.domain.Order;

import org.junit.Test;

public class OrderTotalTest {

    @Test
    public void totalCountsEachPriceToTheNearestCent() {
        Order order = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson("{\"order_goods\":[{\"price\":1.05,\"count\":1},{\"price\":0.53,\"count\":3}]}", Order.class);
        // 1.05 × 1 + 0.53 × 3 = 1.05 + 1.59 = 2.64, and the zero delta requires the float total to
        // equal 2.64 exactly.
        assertEquals(2.64f, order.getTotal(), 0f);
    }
}
