/*
 * Shows a paged list of the user's orders. getOrders loads one page through ASApi: page 1 replaces
 * the adapter contents and scrolls to the top, and later pages are appended. Scrolling near the
 * bottom asks for the next page unless a load is running or a short page has marked the end.
 * Pull-to-refresh resets both of those. Tapping an order refetches it by id and opens
 * OrderDetailsActivity with it as JSON, and the back button returns to MainActivity's store home.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Order;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.databinding.ActivityAsOrdersBinding;
import com.mivilia.e_tech.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class OrdersActivity extends BaseActivity {
    public static final String EXTRA_RELOAD = "extra_reload";
    private ActivityAsOrdersBinding binding;
    private OrderAdapter mAdapter;
    private LinearLayoutManager llm;
    /**
     * Number of the last page that returned at least one order; it starts at 1.
     */
    private int page = 1;
    /**
     * True for the whole request, so scroll events cannot start a second concurrent load.
     */
    private boolean loading;
    /**
     * Set once a page returns fewer than 10 orders; only refresh clears it.
     */
    private boolean reachTheEnd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();
        setTitle(R.string.my_orders);

        llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(llm);

        mAdapter = new OrderAdapter();
        binding.recyclerView.setAdapter(mAdapter);

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checked when the scroll state changes, not on every pixel. For example, with 20
                // items and index 18 as the last visible one, 20 - 18 = 2 triggers the next page.
                if (mAdapter.getItemCount() - llm.findLastVisibleItemPosition() <= 2) {
                    if (!loading && !reachTheEnd) {
                        getOrders(page + 1);
                    }
                }
            }
        });

        binding.swiperefresh.setOnRefreshListener(() -> refresh());

        binding.btnBack.setOnClickListener(v -> shopOnline());

        getOrders(page);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Refetches the current value of page. Only page 1 replaces the list; any other value goes
        // through the append path in setOrders.
        boolean reload = intent.getBooleanExtra(EXTRA_RELOAD, false);
        if (reload) {
            getOrders(page);
        }
    }

    private void refresh() {
        // Clearing reachTheEnd lets scrolling load further pages again after a refresh.
        reachTheEnd = false;
        page = 1;
        getOrders(page);
    }

    private void getOrders(final int pageNo) {
        loading = true;
        ASApi.getApi(this).getOrders(pageNo)
                .subscribe(pagenize -> {
                    loading = false;
                    binding.swiperefresh.setRefreshing(false);
                    // A page shorter than 10 ends paging. For example, 7 orders sets reachTheEnd,
                    // while exactly 10 orders needs one more request to discover the end.
                    if (pagenize.getData().length < 10) {
                        reachTheEnd = true;
                    }
                    // page advances only for a non-empty result, so the next scroll asks for the
                    // following number.
                    if (pagenize.getData().length > 0) {
                        page = pageNo;
                    }

                    mAdapter.setOrders(pagenize.getData(), pageNo == 1);

                    // The empty view reflects the whole list, not just the page that arrived.
                    binding.emptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    if (pageNo == 1) {
                        smoothScrollToPosition(0);
                    }
                }, e -> {
                    // On failure, page and reachTheEnd stay unchanged, so the next scroll near the
                    // bottom retries the same page.
                    loading = false;
                    binding.swiperefresh.setRefreshing(false);
                    e.printStackTrace();
                });
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityAsOrdersBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    private void shopOnline() {
        finish();
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("extra_show_jl_home", true);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    private void smoothScrollToPosition(final int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START aligns the target item with the top of the list rather than the
                // nearest edge.
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(position);
        llm.startSmoothScroll(smoothScroller);
    }

    private void showOrderDetail(final long id) {
        // A fresh copy of the order is fetched by id instead of reusing the list item, so the
        // details screen gets current data.
        ASApi.getApi(this).getOrder(id)
                .subscribe(order -> {
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra(OrderDetailsActivity.EXTRA_ORDER, new Gson().toJson(order));
                    startActivity(intent);
                }, Throwable::printStackTrace);
    }

    private class OrderAdapter extends RecyclerView.Adapter<VH> {
        ArrayList<Order> orders = new ArrayList<>();
        String[] status;

        public OrderAdapter() {
            status = getResources().getStringArray(R.array.order_status);
        }

        /**
         * Replaces the first order with the same trade number and redraws every row. With no
         * match, the list is unchanged but still fully redrawn.
         */
        public void updateOrder(Order order) {
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).getTradeNo().equals(order.getTradeNo())) {
                    orders.set(i, order);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        public void setOrders(Order[] orders, boolean overwrite) {
            if (overwrite) {
                this.orders.clear();
            }
            // The size is taken after any clear and before the add, and marks where insertion
            // starts. For example, 10 existing orders plus 10 new ones notify the range starting
            // at 10 with count 10.
            int size = this.orders.size();

            this.orders.addAll(Arrays.asList(orders));
            if (overwrite) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(size, orders.length);
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_as_order, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            Order order = orders.get(position);
            // The bound order is stored as the tag and read at click time, so a recycled holder
            // always opens the order it currently shows.
            holder.item.setTag(order);

            holder.brand.setText(order.getBrand().getName());
            // The paid price is rounded up before formatting; for example, 199.2 becomes 200.0.
            holder.total.setText(getString(R.string.just_total, Math.ceil(order.getPaidPrice())));
            holder.status.setText(status[order.getStatus()]);

            // Only PAID orders get the aftersale support label, but both labels open the same
            // detail screen.
            if (order.getStatus() == Order.Status.PAID.value()) {
                holder.btn.setText(R.string.aftersale_support);
            } else {
                holder.btn.setText(R.string.view_detail);
            }

            showItems(holder.itemsContainer, order);

            View.OnClickListener onClickListener = v -> {
                Order o = (Order) holder.item.getTag();
                showOrderDetail(o.getId());
            };
            holder.btn.setOnClickListener(onClickListener);
            holder.item.setOnClickListener(onClickListener);
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        private void showItems(LinearLayout container, Order order) {
            // Covers are 50 dp squares with side margins of a tenth of that, 5 dp. The container
            // is cleared first because holders are reused.
            int width = ViewUtils.dp2px(getBaseContext(), 50);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            int margin = width / 10;
            params.leftMargin = margin;
            params.rightMargin = margin;

            container.removeAllViews();
            Order.OrderGood[] goods = order.getGoods();

            // A 0.5 dp border and a 2 dp corner radius are converted to pixels for the current
            // display.
            float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getBaseContext().getResources().getDisplayMetrics());
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getBaseContext().getResources().getDisplayMetrics());

            for (int i = 0; i < goods.length; i++) {
                RoundedImageView imageView = new RoundedImageView(OrdersActivity.this);
                imageView.setBorderColor(0x66979797);
                imageView.setBorderWidth(borderWidth);
                imageView.setCornerRadius(radius);

                String cover = goods[i].getCover();

                // Picasso keys its cache on Util.stableUrl(cover) instead of the raw URL, and
                // shows a placeholder until the image loads.
                Picasso.get().load(cover).stableKey(Util.stableUrl(cover))
                        .placeholder(R.mipmap.as_holder_2).fit().centerCrop()
                        .into(imageView);

                container.addView(imageView, params);

                // with more than four goods, show three covers and a "more items" label
                if (goods.length > 4 && i == 2) {
                    // For example, with 6 goods the covers at indexes 0 to 2 are shown, then a
                    // label for 6 - 3 = 3 more. With exactly 4 goods all four covers appear and no
                    // label is added.
                    TextView textView = new TextView(OrdersActivity.this);
                    textView.setTypeface(ViewUtils.getRegularFont(OrdersActivity.this));
                    textView.setText(getString(R.string.num_more_items, goods.length - 3));
                    textView.setTextColor(getResources().getColor(R.color.textBlack));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                    container.addView(textView);
                    break;
                }
            }

        }
    }

    /**
     * Holds the view lookups for one item_as_order row so binding does not search the layout
     * again.
     */
    private class VH extends RecyclerView.ViewHolder {
        View item;
        TextView brand, total, status;
        LinearLayout itemsContainer;
        Button btn;

        public VH(View v) {
            super(v);
            item = v;
            brand = v.findViewById(R.id.brand);
            total = v.findViewById(R.id.total);
            btn = v.findViewById(R.id.btn);
            status = v.findViewById(R.id.status);
            itemsContainer = v.findViewById(R.id.items_container);
        }
    }
}
