/*
 * Shows a brand's about page: a header with name, slogan and cover image for brands the user has
 * not followed, and a carousel of brand cards fetched from the server. The brand arrives as a JSON
 * string in the arguments and is parsed in onCreate into mBrand, and every later step reads that
 * object, so onCreateView expects it to be set. Selecting a card dispatches on its entity type:
 * one article id opens the article screen, several ids open an article list fragment, goods open
 * the store activity, and about swaps in an HTML page. After the cards load and on each resume,
 * the carousel scrolls to a start position chosen from the card count.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.activity.AfterSaleActivity;
import com.mivilia.e_tech.aftersales.activity.ArticleActivity;
import com.mivilia.e_tech.aftersales.activity.BrandGoodsActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.BrandCard;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.databinding.FragmentBrandAboutBinding;
import com.mivilia.e_tech.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.HttpException;

public class BrandAboutFragment extends BaseFragment {

    /**
     * Argument key whose value is the Gson JSON of the Brand, written by newInstance and read back
     * in onCreate.
     */
    public static final String EXTRA_BRAND = "extra_brand";
    private Brand mBrand;
    private FragmentBrandAboutBinding binding;
    /**
     * Set when an article card is tapped and cleared by a one-second timer or by a failed request;
     * taps while it is set are ignored, so rapid taps do not start duplicate article requests.
     */
    private boolean articleOpening;
    /**
     * Holds the pending reset timer so a new tap can cancel the previous one before scheduling its
     * own.
     */
    private Timer timer;
    /**
     * Stays null until the card request succeeds; properPosition returns early while it is null.
     */
    RandomPageAdapter randomPageAdapter;


    /**
     * The brand is stored as a JSON string rather than as an object, so it must be something Gson
     * can serialize and parse back.
     */
    public static BrandAboutFragment newInstance(Brand brand) {
        BrandAboutFragment fragment = new BrandAboutFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_BRAND, new Gson().toJson(brand));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String brandJson = args.getString(EXTRA_BRAND);
            if (brandJson != null){
                // mBrand stays null when the arguments or the JSON string are absent.
                mBrand = new Gson().fromJson(brandJson, Brand.class);
                if (mBrand != null){
                    if (mBrand.getLiveChat() != null){
                       mBrand.getLiveChat();
                    }
                }
            }
        }



    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentBrandAboutBinding.inflate(inflater);
        setTitle(mBrand.getName());
        // Followed brands hide the whole header block; only unfollowed brands get name, slogan and
        // cover bound.
        if (mBrand.hasFollowed()){
            binding.brandBlock.setVisibility(View.GONE);
        } else {
            binding.name.setText(mBrand.getName());
            String slogan = mBrand.getInformation().getSlogan();
            binding.slogan.setText(slogan);
            String coverImage = mBrand.getInformation().getCoverImage();
            // The cache key comes from Util.stableUrl(coverImage) rather than the raw URL, and
            // fit() with centerCrop() defers loading until the logo view is measured, then crops
            // the image to its size.
            Picasso.get().load(coverImage).stableKey(Util.stableUrl(coverImage)).fit().centerCrop().into(binding.logo);

        }
        // Only installs the selection listener and starts the asynchronous card request; the view
        // is returned before any cards arrive.
        initCardsView();
        return binding.getRoot();
    }

    /**
     * Reports that the about page was opened; the response is ignored and errors are only printed,
     * and the subscription is not added to the activity's composite.
     */
    private void brandAboutViewed() {
        ASApi.getApi(getContext()).brandAboutViewed(mBrand.getId())
                .subscribe(s -> {

                }, Throwable::printStackTrace);
    }

    /**
     * The tag is shown only when the brand has VIP data that is not pending; the host activity
     * must be a BaseActivity.
     */
    @Override
    public void showVipTag() {
        if (mBrand != null && mBrand.getVip() != null && !mBrand.getVip().isPending()) {
            ((BaseActivity) getActivity()).setVipTag(mBrand.getVip().getVipLevel());
        }
    }

    /**
     * The cart is visible only for a loaded brand with its store enabled; the host must be an
     * AfterSaleActivity or the cast fails.
     */
    @Override
    public void checkAndShowCart() {
        if (mBrand != null && mBrand.isStoreEnabled()) {
            ((AfterSaleActivity) getActivity()).showCart(true);
        } else {
            ((AfterSaleActivity) getActivity()).showCart(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        properPosition();
    }

    /**
     * Chooses the start card from the count: 2 cards start at 0, 3 at 1 (the middle), 4 or more at
     * 2; with 0 or 1 card the position is left unchanged.
     */
    private void properPosition() {
        if (randomPageAdapter == null) {
            return;
        }
        if (randomPageAdapter.getItemCount() == 2) {
            binding.cardsContainer.scrollToPosition(0);
        } else if (randomPageAdapter.getItemCount() == 3) {
            binding.cardsContainer.scrollToPosition(1);
        } else if (randomPageAdapter.getItemCount() > 3) {
            binding.cardsContainer.scrollToPosition(2);
        }
    }

    private void initCardsView() {
        // Selection of a carousel item, not a plain click, drives cardOnClick with the card at the
        // selected position.
        binding.cardsContainer.setOnItemSelectedListener((view, previous, position, adapter) ->
                cardOnClick(((RandomPageAdapter) adapter).getItem(position)));
        ASApi.getApi(getContext()).getBrandCards(mBrand.getId())
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .subscribe(cards -> {
                    randomPageAdapter = new RandomPageAdapter(cards);
                    // Card side is min(container height / 1.6, screen width - 100) px: a 800 px
                    // container on a 1080 px screen gives min(500, 980) = 500; if the container is
                    // not measured yet the height is 0, size becomes 0 and onCreateViewHolder
                    // falls back to its own width.
                    float height = binding.cardsContainer.getMeasuredHeight() / 1.6f;
                    int sizeTemp = ViewUtils.getScreenWidth(getContext()) - 100;
                    int size = Math.min((int) height, sizeTemp);
                    randomPageAdapter.setCardSize(size);
                    binding.cardsContainer.setAdapter(randomPageAdapter);
                    // Needed here because the call from onResume ran while the adapter was still
                    // null.
                    properPosition();

                }, Throwable::printStackTrace);
    }

    /**
     * Dispatches on the card's entity type string: "article", "good" or "about"; any other type
     * does nothing, as does an article card with an empty id array.
     */
    private void cardOnClick(BrandCard card) {
        if (card.getEntityType().equals("article")) {
            if (card.getEntityId().length == 0) return;
            if (articleOpening) {
                return;
            }
            articleOpening = true;
            if (timer != null) {
                timer.cancel();
            }
            // Replaces any pending reset with a fresh one-second window; the TimerTask runs on the
            // Timer's own background thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    articleOpening = false;
                }
            }, 1000);
            // A single id fetches the article directly; ids are strings, and Long.parseLong throws
            // NumberFormatException on a non-numeric one.
            if (card.getEntityId().length == 1) {
                ASApi.getApi(getContext()).getArticle(Long.parseLong(card.getEntityId()[0]))
                        .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                        .subscribe(article -> {
                            // Status 0 is treated as unavailable and only shows a toast.
                            if (article.getStatus() == 0) {
                                ((BaseActivity) getActivity()).showCustomToast(R.string.content_not_available);
                            } else {
                                HashMap<String, String> arguments = new HashMap<>();
                                arguments.put("article_id", String.valueOf(article.getId()));
                                arguments.put("brand_id", String.valueOf(mBrand.getId()));
                                MobclickAgent.onEvent(getContext(), "article_article", arguments);
                                // The article is handed over through
                                // Application.setTransactionArticle, since the Intent below
                                // carries no extras.
                                Application.setTransactionArticle(article);
                                startActivity(new Intent(getContext(), ArticleActivity.class));
                            }
                        }, e -> {
                            // Failure clears the guard at once so the user can retry without
                            // waiting for the timer; a 404 shows the unavailable toast, other HTTP
                            // errors are silent and non-HTTP errors are printed.
                            articleOpening = false;
                            if (e instanceof HttpException){
                                if (((HttpException) e).code() == 404){
                                    ((BaseActivity) getActivity()).showCustomToast(R.string.content_not_available);
                                }
                            } else {
                                e.printStackTrace();
                            }
                        });
            } else {
                // Several ids are converted into a long array for ArticlesFragment, which lists
                // them under the card's title.
                long[] ids = new long[card.getEntityId().length];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = Long.parseLong(card.getEntityId()[i]);
                }
                ArticlesFragment fragment = ArticlesFragment.newInstance(card.getTitle(), mBrand, ids);
                // Added to the back stack under the fragment's class name, so Back returns to this
                // page.
                getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(ArticlesFragment.class.getName()).commit();
            }
        } else if (card.getEntityType().equals("good")) {
            HashMap<String, String> arguments = new HashMap<>();
            arguments.put("brand_id", String.valueOf(mBrand.getId()));
            MobclickAgent.onEvent(getContext(), "digital_store", arguments);
            Intent intent = new Intent(getContext(), BrandGoodsActivity.class);
            // Same key and JSON format as this fragment's own argument, with the card title passed
            // under "extra_title".
            intent.putExtra("extra_brand", new Gson().toJson(mBrand));
            intent.putExtra("extra_title", card.getTitle());
            startActivity(intent);
        } else if (card.getEntityType().equals("about")) {
            AboutFragment fragment = AboutFragment.newInstance(card.getTitle(), mBrand.getInformation().getHtml());
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(AboutFragment.class.getName()).commit();
            // Reported after the transaction is committed.
            brandAboutViewed();
        }

    }


    /**
     * Backs the carousel with the fetched card array, indexing it directly by adapter position; it
     * is an inner class because it calls the fragment's getContext().
     */
    public class RandomPageAdapter extends RecyclerView.Adapter<VH> {
        BrandCard[] cards;
        /**
         * Side of each square card in pixels; 0 means not set yet.
         */
        private int cardSize;

        public RandomPageAdapter(BrandCard[] infos) {
            this.cards = infos;
        }

        public void setCardSize(int cardSize) {
            this.cardSize = cardSize;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context mContext = parent.getContext();
            // Unset size falls back to screen width - 200, e.g. 880 px on a 1080 px screen.
            if (cardSize == 0) {
                cardSize = ViewUtils.getScreenWidth(getContext()) - 200;
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_brand_card, parent, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardSize, cardSize);
            view.setLayoutParams(params);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            BrandCard card = cards[position];
            Picasso.get().load(card.getImage()).stableKey(Util.stableUrl(card.getImage())).into(holder.image);
            holder.title.setText(card.getTitle());
            holder.desc.setText(card.getBrief());
        }

        @Override
        public int getItemCount() {
            return cards.length;
        }

        /**
         * Returns null for a position outside the array instead of throwing.
         */
        public BrandCard getItem(int position) {
            if (position >= 0 && position < cards.length) {
                return cards[position];
            }
            return null;
        }
    }

    /**
     * Caches the image, title and description views, looked up once per inflated card.
     */
    private static class VH extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        TextView desc;

        public VH(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);

        }
    }
}
