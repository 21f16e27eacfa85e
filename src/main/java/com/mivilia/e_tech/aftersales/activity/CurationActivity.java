/*
 * Shows one curation as a horizontal pager of product cards, with a strip of thumbnails and a row
 * of indicator points that both follow the selected page. The curation arrives as JSON in the
 * launching intent. Its id is used to fetch the full curation, whose goods feed both the pager
 * Adapter and the ThumbnailAdapter. Page changes update the thumbnails and points through
 * onPageSelected. In the other direction, letting the thumbnail strip settle or tapping a
 * thumbnail moves the pager. Tapping a card's image, name or price fetches the good and then its
 * brand before opening the product screen, and the preparing flag blocks a second request in the
 * meantime.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Curation;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.aftersales.widget.CurationThumbnailDecoration;
import com.mivilia.e_tech.databinding.ActivityCurationBinding;
import com.mivilia.e_tech.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.HttpException;

public class CurationActivity extends BaseActivity {
    private static final String TAG = "CURATION";
    private ActivityCurationBinding binding;
    public static final String EXTRA_CURATION = "extra_curation";
    private Curation mCuration;
    /**
     * True while goToPDP's requests are in flight; each of its success and error paths clears it,
     * so a later tap can start a new lookup.
     */
    private boolean preparing;
    /**
     * Index of the indicator point highlighted last; onPageSelected deselects it before
     * highlighting the new one, and setPoint resets it to 0 when it rebuilds the row.
     */
    private int lastPosition = 0;
    private LinearLayoutManager thumbnailLLM;
    private int screenWidth;
    /**
     * Pixel width used to turn the thumbnail strip's accumulated scroll distance into a page
     * index.
     */
    private int itemWidth;
    private int thumbnailScrollOffset;
    private ThumbnailAdapter thumbnailAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String curationString = getIntent().getStringExtra(EXTRA_CURATION);
        if (curationString != null) {
            mCuration = new Gson().fromJson(curationString, Curation.class);
        }

        enableNavBack();

        // Everything below needs a curation id, so without one the screen stops after enabling
        // back navigation and fetches nothing.
        if (mCuration == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("curation_id", String.valueOf(mCuration.getId()));
        MobclickAgent.onEvent(this, "Collection_Clicks", map);
        setTitle(mCuration.getTitle());
        // binding is dereferenced right after super.onCreate, so initViewBinding must already have
        // assigned it by this point.
        binding.pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The thumbnail adapter exists only after the collection request succeeds, so
                // earlier page events skip it.
                if (thumbnailAdapter != null) {
                    thumbnailAdapter.setSelected(position);
                }

                if (thumbnailLLM != null) {
                    // Places the selected thumbnail at the fixed offset computed at the end of
                    // onCreate; page 0 stays flush with the start of the strip instead.
                    thumbnailLLM.scrollToPositionWithOffset(position, position == 0 ? 0 : thumbnailScrollOffset);
                }
                // the indicator has no points when there are fewer than two goods
                View lastPoint = binding.indicator.getChildAt(lastPosition);
                if (lastPoint != null) {
                    lastPoint.setSelected(false);
                }
                View currentPoint = binding.indicator.getChildAt(position);
                if (currentPoint != null) {
                    currentPoint.setSelected(true);
                }
                lastPosition = position;
            }
        });
        thumbnailLLM = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        binding.recyclerView.setLayoutManager(thumbnailLLM);
        binding.recyclerView.addItemDecoration(new CurationThumbnailDecoration());
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of every dx, so it holds the strip's distance from its start in pixels;
            // it is never reset.
            int scrollX = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollX += dx;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Integer division maps the settled distance to a page. For example, 370 px
                    // scrolled with a 150 px itemWidth gives page 2. When the page changes, the
                    // jump without animation fires onPageSelected, which then snaps the strip to
                    // that thumbnail.
                    int page = scrollX / itemWidth;
                    binding.pager.setCurrentItem(page, false);
                }
            }
        });

        // The server's curation replaces the one from the intent. The pager height measured at
        // this moment fixes every page's image size. The points and thumbnails are rebuilt from
        // the same goods array, so their indices match the pages. Errors are only printed.
        ASApi.getApi(this).getCollection(mCuration.getId()).subscribe(curation -> {
            mCuration = curation;
            binding.pager.setAdapter(new Adapter(mCuration.getGoods(), binding.pager.getMeasuredHeight()));
            setPoint(mCuration.getGoods().length);
            ArrayList<String> covers = new ArrayList<>();
            for (Good good : mCuration.getGoods()) {
                covers.add(good.getCover());
            }
            thumbnailAdapter = new ThumbnailAdapter(covers.toArray(new String[0]));
            binding.recyclerView.setAdapter(thumbnailAdapter);
        }, Throwable::printStackTrace);

        screenWidth = ViewUtils.getScreenWidth(this);
        itemWidth = ViewUtils.dp2px(this, 50);
        // Example: on a 1080 px screen where 117 dp converts to 351 px, 540 - 175 gives a 365 px
        // offset; the halving uses integer division.
        thumbnailScrollOffset = screenWidth / 2 - ViewUtils.dp2px(this, 117) / 2;
    }

    @Override
    protected void initViewBinding() {
        // Must run before onCreate touches binding, since every view in this activity is reached
        // through it.
        binding = ActivityCurationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.curation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the cart item is handled here; any other item goes to the base class.
        if (item.getItemId() == R.id.cart) {
            startActivity(new Intent(this, CartActivity.class));
            HashMap<String, String> map = new HashMap<>();
            map.put("curation_id", String.valueOf(mCuration.getId()));
            MobclickAgent.onEvent(this, "cart_from_collection");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the good first, then its brand, and opens ProductActivity with both passed as JSON
     * extras. A good whose status is 0, or a 404 on the good request, shows the not-available
     * toast. Other HTTP errors on the good are silent, and other failures are printed. The click
     * event is logged on each call that passes the guard, whatever the requests later return.
     */
    private void goToPDP(long brandId, long id) {
        if (preparing) return;
        preparing = true;
        ASApi.getApi(this).getGood(brandId, id).subscribe(good -> {
            if (good.getStatus() == 0) {
                preparing = false;
                showCustomToast(R.string.product_not_available);
                return;
            }
            ASApi.getApi(CurationActivity.this).getBrand(brandId).subscribe(brand -> {
                preparing = false;
                Intent i = new Intent(CurationActivity.this, ProductActivity.class);
                i.putExtra("extra_brand", new Gson().toJson(brand));
                i.putExtra("extra_good", new Gson().toJson(good));
                startActivity(i);
            }, e -> {
                preparing = false;
                e.printStackTrace();
            });
        }, e -> {
            preparing = false;
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                if (httpException.code() == 404) {
                    showCustomToast(R.string.product_not_available);
                }
            } else {
                e.printStackTrace();
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("good_id", String.valueOf(id));
        MobclickAgent.onEvent(this, "Good_Clicks_From_Collection", map);
    }

    /**
     * Clears the row first, so calling it again for a new curation never stacks points. The row is
     * only filled when there are at least two goods.
     */
    public void setPoint(int length) {
        binding.indicator.removeAllViews();
        if (length < 2) return;

        lastPosition = 0;
        // One shared params object with weight 1 spreads the points evenly across the row.
        LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorLp.weight = 1;
        for (int i = 0; i < length; i++) {
            ImageView image = new ImageView(this);
            image.setLayoutParams(indicatorLp);
            image.setBackgroundResource(R.drawable.point_bg_2);
            if (i == 0) {// highlight the first point
                image.setSelected(true);
            } else {
                image.setSelected(false);
            }
            binding.indicator.addView(image);
        }
    }


    /**
     * Pager pages, one product card per good, sized against the pager height captured when the
     * adapter was created.
     */
    class Adapter extends RecyclerView.Adapter<VH> {
        private Good[] goods;
        private int pagerHeight;

        public Adapter(Good[] goods, int pagerHeight) {
            this.goods = goods;
            this.pagerHeight = pagerHeight;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_curation_product, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Posted so the item has been measured before its width is read; the size is therefore
            // applied after bind has already set the content.
            holder.itemView.post(() -> {
                int width = holder.itemView.getMeasuredWidth();
                // Narrow pages get a square image as wide as the page; otherwise the image height
                // is the pager height minus 195 dp. Example at 3x density: width 900 with
                // pagerHeight 1500 gives 0.6, below the threshold, so the image is 900 x 900.
                // Width 1080 gives 0.72, so the image is 1080 x (1500 - 585) = 1080 x 915.
                if ((float) width / pagerHeight < 0.65789473f) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
                    holder.image.setLayoutParams(lp);
                } else {
                    int height = ViewUtils.dp2px(CurationActivity.this, 195);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, pagerHeight - height);
                    holder.image.setLayoutParams(lp);
                }
            });
            holder.bind(goods[position]);
        }

        @Override
        public int getItemCount() {
            return goods.length;
        }
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView image;
        TextView brand;
        TextView name;
        View priceBlock;
        TextView price;
        TextView priceVip;
        TextView priceHidden;
        TextView soldOut;

        public VH(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            brand = itemView.findViewById(R.id.brand);
            name = itemView.findViewById(R.id.name);
            priceBlock = itemView.findViewById(R.id.price_block);
            price = itemView.findViewById(R.id.price);
            priceVip = itemView.findViewById(R.id.vip_price);
            priceHidden = itemView.findViewById(R.id.hidden_price);
            soldOut = itemView.findViewById(R.id.sold_out);
        }

        /**
         * Holders are recycled, so listeners, the image, the sold-out badge and the price views
         * are set again on each bind, and each branch sets visibility explicitly.
         */
        public void bind(Good g) {
            final Context context = itemView.getContext();
            View.OnClickListener c = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToPDP(g.getBrandId(), g.getId());
                }
            };
            image.setOnClickListener(c);
            name.setOnClickListener(c);
            priceBlock.setOnClickListener(c);

            if (!TextUtils.isEmpty(g.getCover())) {
                Picasso.get().load(g.getCover()).stableKey(Util.stableUrl(g.getCover())).fit().centerInside().into(image);
            } else {
                // Cancelling stops an earlier load for a recycled holder from later overwriting
                // the placeholder.
                Picasso.get().cancelRequest(image);
                image.setImageResource(R.mipmap.as_holder_2);
            }

            // The badge shows only at exactly zero stock.
            soldOut.setVisibility(g.getStocks() == 0 ? View.VISIBLE : View.GONE);
            name.setText(g.getName());
            brand.setText(g.getBrandName());

            boolean isSpecial = g.isSpecial();
            // Special goods hide the whole price block and show the hidden-price text instead,
            // returning before any price is formatted.
            if (isSpecial) {
                priceBlock.setVisibility(View.GONE);
                priceHidden.setVisibility(View.VISIBLE);
                return;
            }

            priceHidden.setVisibility(View.GONE);
            priceBlock.setVisibility(View.VISIBLE);
            // The price is passed rounded up, e.g. 19.2 becomes 20.0.
            price.setText(context.getString(R.string.price, Math.ceil(g.getPrice().floatValue())));

            final boolean loggedIn = mPrefs.isLoggedIn();
            // The VIP price appears only for a logged-in user and a good that carries one.
            if (loggedIn && g.getVipPrice() != null) {
                priceVip.setVisibility(View.VISIBLE);
                priceVip.setText(context.getString(R.string.vip_price_num, Math.ceil(g.getVipPrice().floatValue())));
            } else {
                priceVip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The item view is the ImageView that ThumbnailAdapter creates, so the cast holds.
     */
    class ThumbnailVH extends RecyclerView.ViewHolder {
        ImageView iv;

        public ThumbnailVH(@NonNull View itemView) {
            super(itemView);
            iv = (ImageView) itemView;
        }
    }

    /**
     * selected starts at 0, so the first thumbnail is drawn wide until a page is chosen.
     */
    class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailVH> {
        private String[] covers;
        private int selected;
        private int last;

        public ThumbnailAdapter(String[] covers) {
            this.covers = covers;
        }

        @NonNull
        @Override
        public ThumbnailVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new ThumbnailVH(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull ThumbnailVH holder, int position) {
            final int size = ViewUtils.dp2px(holder.iv.getContext(), 100);
            RecyclerView.LayoutParams lp;
            // The selected thumbnail is a 100 dp square, and the others are half as wide but
            // equally tall. The bitmap is loaded square either way and center-cropped into the
            // view.
            if (selected == position) {
                lp = new RecyclerView.LayoutParams(size, size);
            } else {
                lp = new RecyclerView.LayoutParams(size / 2, size);
            }

            holder.iv.setLayoutParams(lp);
            Picasso.get().load(covers[position]).stableKey(Util.stableUrl(covers[position])).resize(size, size).centerCrop().into(holder.iv);
            // Smooth-scrolls the pager to the tapped page; its callback then updates the selection
            // and the strip position.
            holder.iv.setOnClickListener(v -> {
                binding.pager.setCurrentItem(position, true);
            });

        }

        @Override
        public int getItemCount() {
            return covers.length;
        }

        /**
         * Rebinds both the old and the new position so their widths swap; selecting the current
         * page again just rebinds it twice.
         */
        public void setSelected(int position) {
            last = selected;
            selected = position;
            notifyItemChanged(last);
            notifyItemChanged(selected);
        }
    }
}
