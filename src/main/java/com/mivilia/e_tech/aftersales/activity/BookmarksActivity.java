/*
 * Lists the user's bookmarked articles one brand category at a time, chosen from a row of radio
 * buttons. Each button's id is its category id, so checking a button loads that category's
 * bookmarks into the ArticleAdapter. Categories come from prefs when cached, otherwise from the
 * server. Building the buttons checks the first one, which triggers the first load. Bookmark
 * toggles in the list go to the server, and sticky BookmarkUpdatedMsg events update rows changed
 * elsewhere.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonElement;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.adapter.ArticleAdapter;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.domain.Category;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.app.Prefs;
import com.mivilia.e_tech.databinding.ActivityBookmarksBinding;
import com.mivilia.e_tech.event.BookmarkUpdatedMsg;
import com.mivilia.e_tech.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookmarksActivity extends BaseActivity {
    public static final String EXTRA_HOUSE_ID = "extra_house_id";
    private ActivityBookmarksBinding binding;
    private ArticleAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();
        setTitle(R.string.my_bookmarks);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(llm);
        mAdapter = new ArticleAdapter();
        mAdapter.setNonFavMaskEnabled(true);
        binding.recyclerView.setAdapter(mAdapter);
        // This listener must be set before setRgCategories runs, because its check of the first
        // button is what fires the first request; checkedId is the category id.
        binding.rgCategories.setOnCheckedChangeListener((radioGroup, checkedId) -> ASApi.getApi(this).getUserBookmarkedArticles(checkedId)
                .subscribe(new Consumer<Article[]>() {
                    @Override
                    public void accept(Article[] articles) throws Exception {
                        mAdapter.setArticles(articles);
                    }
                }, Throwable::printStackTrace));
        // An empty cache sends the request to the server, and the result is stored in prefs before
        // the buttons are built.
        Category[] categories = Prefs.get(this).getBrandCategories();
        if (categories.length != 0) {
            setRgCategories(categories);
        } else {
            ASApi.getApi(this).getBrandCategories().subscribe(new Consumer<Category[]>() {
                @Override
                public void accept(Category[] categories) throws Exception {
                    mPrefs.setBrandCategories(categories);
                    setRgCategories(categories);
                }
            }, Throwable::printStackTrace);
        }
        mAdapter.setListener(new ArticleAdapter.Listener() {
            @Override
            public void onClick(Article article) {
                HashMap<String,String> map=new HashMap<>();
                map.put("article_id",String.valueOf(article.getId()));
                // Logs the "article_bookmark" analytics event, with the article id as a string,
                // before opening the article.
                MobclickAgent.onEvent(BookmarksActivity.this,"article_bookmark",map);
                Application.setTransactionArticle(article);
                Intent intent = new Intent(BookmarksActivity.this, ArticleActivity.class);
                startActivity(intent);
            }

            @Override
            public void onToggleBookmark(Article article, boolean bookmark) {
                // The article's favorite flag changes only after the server call succeeds; on
                // failure the model stays as it was and the error is printed.
                if (bookmark) {
                    ASApi.getApi(BookmarksActivity.this).bookmarkArticle(article.getId()).subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(JsonElement jsonElement) throws Exception {
                            article.setIsFavorite(true);
                        }
                    }, Throwable::printStackTrace);
                } else {
                    ASApi.getApi(BookmarksActivity.this).unBookmarkArticle(article.getId()).subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(JsonElement jsonElement) throws Exception {
                            article.setIsFavorite(false);
                        }
                    }, Throwable::printStackTrace);
                }
            }
        });
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityBookmarksBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * Rebuilds the radio row from scratch on each call; an empty array leaves the row empty and
     * checks nothing, so no articles are loaded.
     */
    private void setRgCategories(Category[] categories) {
        binding.rgCategories.removeAllViews();
        if (categories.length == 0) {
            return;
        }
        int space = ViewUtils.dp2px(this, 5);
        // Shared layout for every button after the first: width wraps the text, height is 30dp
        // (5dp × 2 × 3), with a 5dp margin on each side.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, space * 2 * 3);
        lp.setMargins(space, 0, space, 0);
        for (int i = 0; i < categories.length; i++) {
            Category category = categories[i];
            RadioButton rb = new RadioButton(this);
            rb.setBackgroundResource(R.drawable.toggle_category);
            // An empty StateListDrawable hides the radio circle, so only the toggle_category
            // background shows the checked state.
            rb.setButtonDrawable(new StateListDrawable());
            rb.setText(category.getName());
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            rb.setTextColor(Color.WHITE);
            rb.setTag(category.getId());
            // The id is the category id cast to int, the same value getUserBookmarkedArticles
            // later receives as checkedId.
            rb.setId((int) category.getId());
            ViewCompat.setElevation(rb, space * 2);

            // the first button gets a wider left margin
            if (i == 0) {
                RadioGroup.LayoutParams lp2 = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, space * 2 * 3);
                // The first button gets a 15dp left margin (5dp × 3) instead of 5dp.
                lp2.setMargins(space * 3, 0, space, 0);
                binding.rgCategories.addView(rb, lp2);
            } else {
                binding.rgCategories.addView(rb, lp);
            }

        }
        // Checking the first category fires the change listener, which loads that category's
        // bookmarks.
        binding.rgCategories.check((int) categories[0].getId());
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBookmarkChanged(BookmarkUpdatedMsg msg) {
        if (mAdapter != null) {
            mAdapter.updateArticle(msg.getArticle());
            EventBus.getDefault().removeStickyEvent(msg);
        }
    }
}
