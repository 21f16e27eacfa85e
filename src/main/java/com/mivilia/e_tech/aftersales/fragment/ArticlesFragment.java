/*
 * Shows a list of articles fetched one request per id from its arguments, and turns taps on an
 * article, a product, a brand or a bookmark toggle into network lookups followed by activity
 * launches. The factory packs a title, a brand as JSON and the id array into the arguments.
 * onCreate unpacks them, and onCreateView builds the list and starts the load. Two flags drop
 * repeat taps while a lookup is pending: preparing for product and brand lookups, articleOpening
 * for articles. onDestroyView cancels the tracked requests and resets both flags, and a sticky
 * bookmark event updates the matching list entry.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.activity.AfterSaleActivity;
import com.mivilia.e_tech.aftersales.activity.ArticleActivity;
import com.mivilia.e_tech.aftersales.activity.BrandGoodsActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.adapter.JLArticleAdapter;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.databinding.FragmentArticlesBinding;
import com.mivilia.e_tech.event.BookmarkUpdatedMsg;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

public class ArticlesFragment extends BaseFragment {

  public static final String EXTRA_ARTICLES = "extra_articles";
  /**
   * EXTRA_TITLE and EXTRA_BRAND are used both as argument keys for this fragment and as intent
   * extra keys when launching other activities, so a brand travels under the same key name in both
   * places.
   */
  public static final String EXTRA_TITLE = "extra_title";
  public static final String EXTRA_BRAND = "extra_brand";
  public static final String EXTRA_ARTICLE_IDS = "extra_article_ids";

  private FragmentArticlesBinding binding;
  private JLArticleAdapter adapter;
  private Brand mBrand;
  /**
   * Fetched in array order by getArticles, and the adapter receives the results in that same
   * order.
   */
  private long[] articleIds;
  private String mTitle;
  /**
   * Handle of the article list load, kept apart from requests so onDestroyView can check and
   * dispose it on its own.
   */
  private Disposable disposable;
  /**
   * Holds the product, brand and article lookups so onDestroyView can cancel them together; clear
   * leaves the container usable for lookups added after a new view is built.
   */
  private final CompositeDisposable requests = new CompositeDisposable();
  /**
   * Each successful article lookup replaces it, so only the latest one-second countdown can
   * release articleOpening.
   */
  private Timer timer;
  private boolean articleOpening;
  private boolean preparing;

  /**
   * The brand is stored as a JSON string because a Bundle cannot hold an arbitrary object;
   * onCreate parses it back with Gson.
   */
  public static ArticlesFragment newInstance(String title, Brand brand, long[] ids) {
    ArticlesFragment fragment = new ArticlesFragment();
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_TITLE, title);
    bundle.putString(EXTRA_BRAND, new Gson().toJson(brand));
    bundle.putLongArray(EXTRA_ARTICLE_IDS, ids);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle arg = getArguments();
    if (arg != null) {
      String json = arg.getString(EXTRA_BRAND);
      if (json != null) {
        mBrand = new Gson().fromJson(json, Brand.class);
        // A null brand passed to newInstance is stored as the JSON text null, which parses back to
        // null, hence the check.
        if (mBrand != null) mBrand.getLiveChat();
      }
      articleIds = arg.getLongArray(EXTRA_ARTICLE_IDS);
      mTitle = arg.getString(EXTRA_TITLE);
      // The arguments are kept, so a fragment restored from saved state reads them again.
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Registration spans attach to detach, so a sticky bookmark event can be delivered before
    // onCreateView has created the adapter.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDetach() {
    EventBus.getDefault().unregister(this);
    super.onDetach();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = FragmentArticlesBinding.inflate(inflater);
    if (mTitle != null) {
      setTitle(mTitle);
    }
    binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new JLArticleAdapter();
    binding.recyclerView.setAdapter(adapter);
    adapter.setListener(new JLArticleAdapter.Listener() {
      @Override
      public void onClick(Article article) {
        showArticle(article.getId());
      }

      @Override
      public void onClickGood(long brandId, long goodId) {
        // preparing is shared with showBrand, so while a product lookup is pending, brand and more
        // taps are ignored too, and the other way round.
        if (preparing) return;
        preparing = true;
        requests.add(ASApi.getApi(getContext()).getGood(brandId, goodId).subscribe(good -> {
          // A status of 0 marks the product as unavailable; any other status goes on to fetch the
          // brand, and ProductActivity gets both as JSON extras.
          if (good.getStatus() == 0) {
            preparing = false;
            ((BaseActivity) getActivity()).showCustomToast(R.string.product_not_available);
          } else {
            requests.add(ASApi.getApi(getContext()).getBrand(brandId)
                .subscribe(brand -> {
                  preparing = false;
                  Intent intent = new Intent(getContext(), ProductActivity.class);
                  intent.putExtra(EXTRA_BRAND, new Gson().toJson(brand));
                  intent.putExtra("extra_good", new Gson().toJson(good));
                  startActivity(intent);
                }, e -> {
                  preparing = false;
                  e.printStackTrace();
                }));
          }
        }, e -> {
          preparing = false;
          // Only a 404 response shows the unavailable toast; other HTTP codes end silently, and
          // non-HTTP errors are printed.
          if (e instanceof HttpException) {
            if (((HttpException) e).code() == 404) {
              ((BaseActivity) getActivity()).showCustomToast(R.string.product_not_available);
            }
          } else {
            e.printStackTrace();
          }
        }));
      }

      @Override
      public void onClickMore(long id) {
        showBrand(id, true);
      }

      @Override
      public void onClickBrand(long id) {
        showBrand(id, false);
      }

      @Override
      public void onToggleBookmark(Article article, boolean action) {
        // The article's favorite flag changes only after the server call succeeds; on failure it
        // keeps its old value and the error is printed.
        if (action) {
          ASApi.getApi(getContext()).bookmarkArticle(article.getId())
              .subscribe(d -> article.setIsFavorite(true),
                  Throwable::printStackTrace);
        } else {
          ASApi.getApi(getContext()).unBookmarkArticle(article.getId())
              .subscribe(d -> article.setIsFavorite(false),
                  Throwable::printStackTrace);
        }
      }
    });
    // Runs on every onCreateView, so a rebuilt view reloads the whole list into its new adapter.
    getArticles();
    return binding.getRoot();
  }

  @Override
  public void checkAndShowCart() {
    // The cart is shown only when a brand was passed in and its store is enabled; every other case
    // hides it.
    if (mBrand != null && mBrand.isStoreEnabled()) {
      ((AfterSaleActivity) getActivity()).showCart(true);
    } else {
      ((AfterSaleActivity) getActivity()).showCart(false);
    }
  }

  /**
   * Being sticky, the last posted message is also delivered at registration; removing it after use
   * keeps it from being replayed to later registrations.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onBookmarkChanged(BookmarkUpdatedMsg msg) {
    // When the adapter does not exist yet, the handler returns before removing the sticky event,
    // so the message stays stored.
    if (adapter == null) return;
    adapter.updateArticle(msg.getArticle());
    EventBus.getDefault().removeStickyEvent(msg);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The article list load and the tracked product and article requests are cancelled here.
    requests.clear();
    // Resetting both flags keeps a rebuilt view from starting with taps blocked by a lookup that
    // was cancelled before its callback could clear them.
    preparing = false;
    articleOpening = false;
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  /**
   * Fetches the brand first. showGoods true opens BrandGoodsActivity titled with the brand name,
   * and false opens AfterSaleActivity with the brand alone.
   */
  private void showBrand(long id, boolean showGoods) {
    if (preparing) return;
    preparing = true;
    requests.add(ASApi.getApi(getContext()).getBrand(id)
        .subscribe(brand -> {
          preparing = false;
          if (showGoods) {
            Intent intent = new Intent(getContext(), BrandGoodsActivity.class);
            intent.putExtra(EXTRA_BRAND, new Gson().toJson(brand));
            intent.putExtra(EXTRA_TITLE, brand.getName());
            startActivity(intent);
          } else {
            Intent intent = new Intent(getContext(), AfterSaleActivity.class);
            intent.putExtra(EXTRA_BRAND, new Gson().toJson(brand));
            startActivity(intent);
          }
        }, e -> {
          preparing = false;
          e.printStackTrace();
        }));
  }

  private void showArticle(long id) {
    // On success articleOpening is released one second later by the timer, and on failure it is
    // released at once.
    if (articleOpening) return;
    articleOpening = true;
    requests.add(ASApi.getApi(getContext()).getArticle(id).subscribe(article -> {
      if (timer != null) timer.cancel();
      timer = new Timer();
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          articleOpening = false;
        }
      }, 1000);
      // A status of 0 means the content is unavailable, so only a toast is shown and nothing is
      // launched.
      if (article.getStatus() == 0) {
        ((BaseActivity) getActivity()).showCustomToast(R.string.content_not_available);
      } else {
        // The analytics event carries the fetched article's id and the id of the brand this
        // fragment was created with.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("article_id", String.valueOf(article.getId()));
        hashMap.put("brand_id", String.valueOf(mBrand.getId()));
        MobclickAgent.onEvent(getContext(), "article_article", hashMap);

        // The article is handed over through Application instead of an intent extra, so the intent
        // carries no data.
        Application.setTransactionArticle(article);
        Intent intent = new Intent(getContext(), ArticleActivity.class);
        startActivity(intent);
      }
    }, e -> {
      articleOpening = false;
      if (e instanceof HttpException) {
        if (((HttpException) e).code() == 404) {
          ((BaseActivity) getActivity()).showCustomToast(R.string.content_not_available);
        }
      } else {
        e.printStackTrace();
      }
    }));
  }

  private void getArticles() {
    // The ids are boxed because fromArray on a long[] would emit the whole array as one item; ids
    // {5, 9} become the two emissions 5 and 9.
    Long[] boxedIds = new Long[articleIds.length];
    for (int i = 0; i < articleIds.length; i++) {
      boxedIds[i] = articleIds[i];
    }
    // concatMap starts each fetch only after the previous one completes, so the order is kept; for
    // ids {5, 9, 12} where 9 fails, the adapter gets article 5, an empty Article, then article 12.
    disposable = Observable.fromArray(boxedIds)
        .concatMap(id -> ASApi.getApi(getContext()).getArticle(id)
            .onErrorResumeNext(e -> {
              if (e instanceof HttpException) {
                ((HttpException) e).code();
              }
              // a failed article is replaced by an empty one
              return Observable.just(new Article());
            }))
        .subscribe(a -> adapter.addArticle(a), Throwable::printStackTrace);
  }
}
