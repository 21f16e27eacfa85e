/*
 * Shows one after-sales article taken from the Application's transaction slot: cover image, brand
 * logo, title, relative publish time and the article HTML in a WebView inside a NestedScrollView.
 * onCreate wires everything up; the HTML is wrapped by betterHtml once the WebView has been
 * measured, and after each page load injected JavaScript reports iframe bounds and image taps back
 * through the JsInterface bridge. Scroll position drives changeColor, which fades the toolbar from
 * transparent with white icons to opaque white with dark icons. Links under BASE_URL are matched
 * to product, article or brand paths and resolved through ASApi before the matching screen opens,
 * with the shared preparing flag blocking a second request while one is pending. On leaving, a
 * sticky bookmark event is posted only if the favorite state changed.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.aftersales.fragment.JLSharingFragment;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.utils.ViewUtils;
import com.mivilia.e_tech.databinding.ActivityArticleBinding;
import com.mivilia.e_tech.event.BookmarkUpdatedMsg;
import com.mivilia.e_tech.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public class ArticleActivity extends BaseActivity {

    /**
     * Prefix used both to decide which tapped links stay in the app and to make relative "brands/"
     * hrefs absolute in betterHtml, so the patterns in shouldOverrideUrlLoading must start with
     * the same text.
     */
    public static final String BASE_URL="http://shop.example";
    private ActivityArticleBinding binding;

    /**
     * Last fade fraction applied, from 0 to 1; the scroll listener compares against it to skip
     * repaints when the fraction has not changed.
     */
    private float toolbarAlpha;

    /**
     * Tinted toolbar icons; changeColor uses both without null checks, and shareDrawable is only
     * set once the options menu has been created.
     */
    private Drawable navDrawable;
    private Drawable shareDrawable;

    private Article mArticle;

    /**
     * Pixel sizes from 250dp and 72dp, used for the toolbar fade window and to offset iframe
     * rectangles reported by the page.
     */
    private int imageHeight, titleHeight;

    /**
     * WebView width in CSS pixels (measured width divided by density), used by betterHtml to give
     * iframes a 16:9 height.
     */
    private int webviewWidth;

    /**
     * Busy flag shared by showBrand, showArticle and showProduct; set before a request and cleared
     * in each success or error callback.
     */
    private boolean preparing;
    private float displayDensity;

    /**
     * Favorite state on entry, compared on exit to decide whether to announce a change.
     */
    private boolean originalBookmark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The article arrives through a static slot, not an intent extra; with nothing there the
        // screen closes at once.
        mArticle = Application.getTransactionArticle();
        if (mArticle == null) {
            finish();
            return;
        }
        // Clearing the slot means a later launch without a newly stored article finishes instead
        // of showing this one again.
        Application.setTransactionArticle(null);
        ImmersionBar.with(this).transparentStatusBar().titleBar(R.id.toolbar, true).init();
        getToolbar().setElevation(1);
        originalBookmark=mArticle.isFavorite();
        // Toolbar back and system back share the same rule: post a sticky BookmarkUpdatedMsg only
        // when the favorite was toggled, so a listener registered later still receives it.
        enableCustomNav(R.mipmap.back, v -> {

            if (!(originalBookmark==mArticle.isFavorite())) {
                BookmarkUpdatedMsg msg = new BookmarkUpdatedMsg(mArticle);
                EventBus.getDefault().postSticky(msg);
            }
            finish();
        });
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!(originalBookmark==mArticle.isFavorite())) {
                    BookmarkUpdatedMsg msg = new BookmarkUpdatedMsg(mArticle);
                    EventBus.getDefault().postSticky(msg);
                }
                finish();

            }
        });
        setTitle(mArticle.getTitle());
        binding.tvTitle.setText(mArticle.getTitle());
        // The first-published date string is parsed, then shown as a relative time.
        String updatedAt = TimeUtils.getTimeAgoString2(this, TimeUtils.fromDateString(mArticle.getFirstPublishedAt()));
        binding.desc.setText(updatedAt);

        if (!TextUtils.isEmpty(mArticle.getCoverImage())) {
            Picasso.get().load(mArticle.getCoverImage()).stableKey(Util.stableUrl(mArticle.getCoverImage())).into(binding.image);
        }

        // The brand embedded in the article wins; otherwise the cached brief from mPrefs is looked
        // up by brand id, and with neither the logo stays unloaded.
        String logoUrl;
        if (mArticle.getBrand() == null) {
            Brands.BrandBrief brand = mPrefs.getBrand(mArticle.getBrandId());
            logoUrl = brand != null ? brand.getCoverImage() : null;
        } else {
            logoUrl = mArticle.getBrand().getCoverImage();
        }

        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.get().load(logoUrl).stableKey(Util.stableUrl(logoUrl)).into(binding.logo);
        }

        binding.webview.getSettings().setDefaultTextEncodingName("UTF-8");
        binding.webview.getSettings().setJavaScriptEnabled(true);
        // Exposed to page scripts as window.bridge, which the scripts injected in onPageFinished
        // and clickImage call.
        binding.webview.addJavascriptInterface(new JsInterface(this), "bridge");

        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs 100 ms later so focus and the scroll reset to the top happen after the page
                // has laid out.
                binding.webview.postDelayed(()-> {
                    binding.webview.requestFocus();
                    binding.scrollView.scrollTo(0, 0);
                    binding.scrollView.setNastyBehaviourDetection(false);
                }, 100);
                // Reports each iframe's bounding rect in CSS pixels through bridge.frame, which
                // scales it and registers it as an exception area on the scroll view.
                String jsAdjustIframe = "javascript:(function() { var elements = document.getElementsByTagName('iframe');if (elements) {for(var i=0;i<elements.length;i++) {var rect = elements[i].getBoundingClientRect();window.bridge.frame(rect.left, rect.top, rect.right, rect.bottom);}}})()";
                binding.webview.loadUrl(jsAdjustIframe);
                // The WebView's hit rectangle within its parent is handed to the scroll view as
                // its nasty area.
                Rect rect = new Rect();
                binding.webview.getHitRect(rect);
                binding.scrollView.setNastyArea(rect);
                // Only images whose parent and grandparent are not anchors get a click handler, so
                // linked images still follow their link; a tap sends the image src to
                // bridge.click.
                String jsClickImg="javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++) {    if (objs[i].parentElement.tagName != 'A' && objs[i].parentElement.parentElement.tagName != 'A') {      objs[i].onclick=function() {        window.bridge.click(this.src);      }    }}})()";
                binding.webview.loadUrl(jsClickImg);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links are consumed here; other schemes fall through to the
                // default handling. Under BASE_URL the product pattern is tried first, then
                // article, then homepage, e.g. a path brands/12/products/34 calls showProduct(12,
                // 34). A BASE_URL link matching none is consumed with no action.
                if (url != null &&
                        (url.startsWith("http://") || url.startsWith("https://"))) {
                        // internal links open in-app screens, others go to the browser
                        if(url.startsWith(BASE_URL)){
                            Pattern pProduct = Pattern.compile("http://shop.example/brands/(\\d+)/products/(\\d+)");
                            Pattern pArticle = Pattern.compile("http://shop.example/brands/(\\d+)/articles/(\\d+)");
                            Pattern pHome= Pattern.compile("http://shop.example/brands/(\\d+)/homepage");
                            Matcher mProduct=pProduct.matcher(url);
                            if(mProduct.matches()){
                                long brandId =  Long.parseLong(mProduct.group(1));
                                long goodId = Long.parseLong(mProduct.group(2));
                                showProduct(brandId,goodId);

                            }else {
                                Matcher mArticleLink=pArticle.matcher(url);
                                if(mArticleLink.matches()){
                                    long brandId =  Long.parseLong(mArticleLink.group(1));
                                    long articleId = Long.parseLong(mArticleLink.group(2));
                                    showArticle(brandId,articleId);
                                }else {
                                    Matcher mHome=pHome.matcher(url);
                                    if(mHome.matches()){
                                        long brandId =  Long.parseLong(mHome.group(1));
                                        // A homepage link is logged against the current article's
                                        // id.
                                        showBrand(brandId,mArticle.getId());
                                    }
                                }
                            }
                        }else{
                            // Links outside BASE_URL open in whatever app handles ACTION_VIEW.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        return true;
                    }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        binding.webview.setWebChromeClient(new WebChromeClient(){
            private View myView = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                ((ViewGroup)binding.webview.getParent()).removeView(binding.webview);
                binding.videoView.addView(view);
                binding.videoView.setVisibility(View.VISIBLE);
                myView = view;
                setFullScreen();
            }
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Guards against a hide call with no custom view showing.
                if(myView != null) {
                    binding.videoView.removeAllViews();
                    binding.videoView.setVisibility(View.GONE);
                    binding.contentContainer.addView(binding.webview);
                    myView = null;
                    quitFullScreen();
                }
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayDensity = metrics.density;
        // Posted so the measured width exists; e.g. 1080 px at density 3.0 gives webviewWidth 360,
        // and betterHtml sets iframe height to 360 * 9 / 16 = 202.
        binding.webview.post(() -> {
            webviewWidth = (int) (binding.webview.getMeasuredWidth() / displayDensity);
            binding.webview.loadDataWithBaseURL(null, betterHtml(mArticle.getContent(), mArticle.getGoodsHtml()), "text/html", "UTF-8", "");
        });

        // Initial look matches fade fraction 0: transparent toolbar, white back icon, hidden
        // shadow and title.
        getToolbar().setBackgroundColor(Color.TRANSPARENT);
        navDrawable = getToolbar().getNavigationIcon();
        navDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        binding.shadow.setAlpha(0);
        getTitleView().setAlpha(0);

        imageHeight = ViewUtils.dp2px(this, 250);
        titleHeight = ViewUtils.dp2px(this, 72);
        // The fraction stays 0 until y passes imageHeight - titleHeight, rises linearly to 1 at y
        // = imageHeight and is clamped there. At density 3: imageHeight 750, titleHeight 216, so y
        // = 642 gives (642 - 534) / 216 = 0.5.
        binding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)(v, x, y, oldx, oldy) -> {
            float a;
            if (y > imageHeight - titleHeight) {
                a = y - (imageHeight - titleHeight);
                if (y > imageHeight) a = titleHeight;
            } else {
                a = 0;
            }
            a/= titleHeight;
            if (a != toolbarAlpha) {
                toolbarAlpha = a;
                changeColor(a);
            }
        });

        // The logo opens this article's own brand.
        binding.logo.setOnClickListener(v -> {
            showBrand();
        });

        // Records a view of the article; the response is ignored and errors are only printed.
        ASApi.getApi(this).viewArticle(mArticle.getId()).subscribe(e -> {}, e -> e.printStackTrace());
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityArticleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears the icon tints, so they are reapplied here from the current scroll
        // position.
        adjustColor();
        binding.webview.onResume();
    }

    @Override
    protected void onPause() {
        if (navDrawable != null) navDrawable.setColorFilter(null);
        if (shareDrawable != null) shareDrawable.setColorFilter(null);
        binding.webview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        binding.webview.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.article, menu);
        // White tint matches the transparent toolbar shown at fade fraction 0.
        shareDrawable = menu.findItem(R.id.share).getIcon();
        shareDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            // Opens the share sheet with the title, share link and cover image.
            JLSharingFragment.newInstance(mArticle.getTitle(), null, mArticle.getShareLink(), mArticle.getCoverImage())
                    .show(getSupportFragmentManager(), "sharing");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void adjustColor() {
        // Repeats the scroll listener's fraction from the current scroll offset; does nothing
        // until both icons exist, e.g. before the options menu is created.
        if (binding.scrollView == null || navDrawable == null || shareDrawable == null) return;
        float a;
        int y = binding.scrollView.getScrollY();
        if (y > imageHeight - titleHeight) {
            a = y - (imageHeight - titleHeight);
            if (y > imageHeight) a = titleHeight;
        } else {
            a = 0;
        }
        a /= titleHeight;
        changeColor(a);
    }

    private void changeColor(float a) {
        // Toolbar alpha is a * 255 on white while icon gray is (1 - a) * 255: a = 0 gives white
        // icons, a = 0.5 gives gray 127, a = 1 gives black. The status bar font only switches at
        // exactly 0 or 1, so in-between values keep the previous setting.
        int toolbarColor = Color.argb((int) (a * 255), 0xff, 0xff, 0xff);
        getToolbar().setBackgroundColor(toolbarColor);
        int iconColor = Color.argb(0xff, (int) ((1-a) * 255), (int) ((1-a) * 255), (int) ((1-a) * 255));
        navDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        shareDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        binding.shadow.setAlpha(a);
        getTitleView().setAlpha(a);
        if (a == 0) {
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        } else if (a == 1) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    private void showBrand() {
        showBrand(mArticle.getBrandId(), mArticle.getId());
    }

    private void showBrand(long brandId, long articleId) {
        // Ignored while another lookup is pending, so repeated taps do not open several screens.
        if (preparing) return;
        preparing = true;
        ASApi.getApi(this).getBrand(brandId)
                .subscribe(brand -> {
                    preparing = false;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("brand_id", String.valueOf(brandId));
                    map.put("article_id", String.valueOf(articleId));
                    // The analytics event carries the brand and article ids before the brand
                    // screen is launched.
                    MobclickAgent.onEvent(this, "brands_article", map);

                    Intent intent = new Intent(this, AfterSaleActivity.class);
                    // The brand is handed over as Gson JSON in the intent extra.
                    intent.putExtra("extra_brand", new Gson().toJson(brand));
                    startActivity(intent);

                }, e -> {
                    preparing = false;
                    e.printStackTrace();
                });
    }

    private void showArticle(long brandId, long articleId) {
        if (preparing) return;
        preparing = true;
        ASApi.getApi(this).getArticle(articleId)
                .subscribe(article -> {
                    preparing = false;
                    // The fetched article goes through the same transaction slot, which the new
                    // ArticleActivity reads and clears in onCreate.
                    Application.setTransactionArticle(article);
                    startActivity(new Intent(this, ArticleActivity.class));

                }, e -> {
                    preparing = false;
                    e.printStackTrace();
                });

    }

    /**
     * Iframe width and height are rewritten only where those exact attribute strings occur;
     * relative brand links in both the content and the goods HTML become absolute so
     * shouldOverrideUrlLoading can match them, and null goods HTML becomes empty.
     */
    private String betterHtml(String html, String goodIds) {
        int webviewHeight = webviewWidth * 9 / 16;
        if (html.contains("<iframe")) {
            html = html.replace("width=\"677\"", "width=\"100%\"")
                    .replace("height=\"380.8125\"", "height=\"" + webviewHeight + "\"");
        }
        html = html.replace("href=\"brands/","href=\""+BASE_URL+"/brands/");

        if(goodIds!=null){
            goodIds=goodIds.replace("href=\"brands/","href=\""+BASE_URL+"/brands/");
        }else{
            goodIds="";
        }

        // Viewport fixes scale at 1 and disables zoom; fonts load from the app's assets folder.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"/> \n" +
                "<style type=\"text/css\">\n" +
                "@font-face {font-family: 'pt_sans_caption_b'; src: url('file:///android_asset/fonts/PT_SANS_CAPTION_B.ttf');}\n" +
                "@font-face {font-family: 'pt_sans_caption_r'; src: url('file:///android_asset/fonts/PT_SANS_CAPTION_R.ttf');}\n" +
                "body {font-size:14px; font-family:'pt_sans_caption_r'; color:#404040; margin:0; padding:0;}\n" +
                "div::-webkit-scrollbar {width:0; height:0; background:#ffffff;}\n" +
                "div {background:#ffffff; padding:0px 10px; overflow:hidden;}\n" +
                (html.contains("<img class=\"raw-image\" style=") ? "" :
                        "img {max-width:100%; width:100%; height:auto;}") +
                "pre {\n" +
                "  white-space:pre-wrap;\n" +
                "  white-space:-moz-pre-wrap;\n" +
                "  white-space:-pre-wrap;\n" +
                "  white-space:-o-pre-wrap;\n" +
                "  word-wrap:break-word;}\n" +
                "body .ql-editor {height: auto;}\n" +
                "p.ql-align-center {text-align: center;}\n" +
                "* {-webkit-tap-highlight-color:transparent}\n" +
                "a,a:hover,a:active,a:visited,a:link,a:focus{\n" +
                "  -webkit-tap-highlight-color: rgba(0,0,0,0);\n" +
                "  -webkit-tap-highlight-color: transparent;\n" +
                "  outline:none;\n" +
                "  background: none;\n" +
                "  text-decoration: none;}\n" +
                "</style></head>";

        StringBuilder sb = new StringBuilder();
        sb.append("<html>").append(head);
        sb.append("<body>");
        // When the content uses zero line height, a spacer paragraph is inserted before each div
        // that closes right after a section.
        if (html.contains("line-height: 0;")) {
            html = html.replace("</section></div>", "</section><p style=\"height: 0; line-height: 2; \">&nbsp;</p></div>");
        }
        sb.append(html);
        // The goods HTML follows the article body inside the same body element.
        sb.append(goodIds);
        sb.append("</body>").append("</html>");

        return sb.toString();
    }

    /**
     * Builds the same page as betterHtml off the UI thread and loads it; expects two arguments,
     * content first and goods HTML second.
     */
    private class BetterHtmlTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return betterHtml(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String html) {
            runOnUiThread(() -> binding.webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", ""));
        }
    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    /**
     * Asks the page for the element at x, y in CSS pixels and, if it is an image with a src,
     * routes it to bridge.click.
     */
    private void clickImage(float x,float y) {
        String jsClickImg="javascript:(function(){var  obj=document.elementFromPoint("+x+","+y+");if(obj.tagName == 'IMG' && obj.src!=null){ window.bridge.click(obj.src);}})()";
        binding.webview.loadUrl(jsClickImg);
    }

    /**
     * Checks the product first: status 0 shows a not-available toast, otherwise the brand is
     * fetched and ProductActivity opens with both as JSON. On failure an HTTP 404 shows the same
     * toast, other HTTP codes show nothing, and non-HTTP errors are printed.
     */
    private void showProduct(long brandId, long goodId) {
        if (preparing) return;
        preparing = true;
        ASApi.getApi(this).getGood(brandId, goodId).subscribe(good -> {
            if(good.getStatus()==0){
                preparing = false;
                showCustomToast(R.string.product_not_available);
            }else{
                ASApi.getApi(this).getBrand(brandId)
                        .subscribe(brand -> {
                            preparing = false;
                            Intent intent = new Intent(this, ProductActivity.class);
                            intent.putExtra("extra_brand", new Gson().toJson(brand));
                            intent.putExtra("extra_good", new Gson().toJson(good));
                            startActivity(intent);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("article_id", String.valueOf(mArticle.getId()));
                            map.put("product_id", String.valueOf(goodId));
                            MobclickAgent.onEvent(this, "product_article", map);

                        }, e -> {
                            preparing = false;
                            e.printStackTrace();
                        });

            }

        }, e -> {
            preparing = false;
            if (e instanceof HttpException) {
                if (((HttpException) e).code() == 404) showCustomToast(R.string.product_not_available);
            } else e.printStackTrace();
        });

    }

    /**
     * Page scripts call these methods as window.bridge.click and window.bridge.frame.
     */
    class JsInterface{

        Context context;
        public JsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void click(String src){
            Intent intent=new Intent(context, ViewImageActivity.class);
            intent.putExtra("extra_uri",src);
            startActivity(intent);
        }
        @JavascriptInterface
        public void frame(int left,int top,int right,int bottom){
            // Converts CSS pixels to device pixels and shifts down by imageHeight + titleHeight,
            // e.g. top 100 at density 3 with 750 and 216 becomes 300 + 966 = 1266.
            Rect rect = new Rect(
                    (int)(left*displayDensity),
                    (int)(top*displayDensity+imageHeight+titleHeight),
                    (int)(right*displayDensity),
                    (int)(bottom*displayDensity+imageHeight+titleHeight));
            binding.scrollView.addExceptionArea(rect);
        }

    }

    /**
     * Hides the toolbar, goes fullscreen and lets the sensor rotate the screen while video plays.
     */
    private void setFullScreen(){
        getToolbar().setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Undoes setFullScreen, also clears FLAG_LAYOUT_NO_LIMITS, and locks the screen back to
     * portrait.
     */
    private void quitFullScreen(){
        getToolbar().setVisibility(View.VISIBLE);
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
