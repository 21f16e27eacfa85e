/*
 * Shows one event passed in through Application: its title, date range, cover image and an HTML
 * body rendered in a WebView inside a scroll view, under a toolbar that fades from transparent
 * with white icons to white with dark icons as the cover scrolls away. The body is wrapped by
 * betterHtml and loaded once the WebView has a measured width. After each page load, injected
 * JavaScript reports iframe bounds and image taps back through JsInterface. Links to the shop host
 * are matched as product, article or brand homepage and resolved through ASApi before the matching
 * screen opens, with the preparing flag blocking overlapping lookups. The consult button opens
 * chat, going through login first when needed.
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

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.activity.LoginActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Event;
import com.mivilia.e_tech.aftersales.domain.User;
import com.mivilia.e_tech.aftersales.fragment.JLSharingFragment;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.utils.ViewUtils;
import com.mivilia.e_tech.databinding.ActivityEventBinding;
import com.mivilia.e_tech.utils.TimeUtils;
import com.mivilia.e_tech.utils.UDeskUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.HttpException;

public class EventActivity extends BaseActivity {

    /**
     * Request code for the login screen started by onConsult; a RESULT_OK return with this code
     * runs onConsult again, so chat opens right after a successful login.
     */
    public static final int REQUEST_LIVECHAT = 1;

    private Event mEvent;
    private ActivityEventBinding binding;
    private float x, y;
    /**
     * Tinted by changeColor. shareDrawable stays null until onCreateOptionsMenu runs, and
     * adjustColor returns early until then.
     */
    private Drawable navDrawable, shareDrawable;
    /**
     * Pixel heights of the cover (250dp) and toolbar band (72dp); they set the scroll window in
     * which the toolbar fades and the vertical offset added to iframe rectangles in
     * JsInterface.frame.
     */
    private int imageHeight, titleHeight;
    /**
     * Set while an ASApi lookup for a tapped link is pending and cleared in every result and error
     * callback, so repeated taps start no second request.
     */
    private boolean preparing;
    /**
     * WebView width in CSS pixels (measured px divided by density), read by betterHtml to size
     * embedded iframes.
     */
    private int webviewWidth;
    private float displayDensity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The event is handed over through Application, not the intent. With none present,
        // the activity finishes right after super, so no content, listeners or tints are set up.
        mEvent = Application.getTransactionEvent();
        if (mEvent == null) {
            finish();
            return;
        }

        // Cleared right after reading so that a later launch does not pick up this same event.
        Application.setTransactionEvent(null);

        ImmersionBar.with(this).transparentStatusBar().titleBar(R.id.toolbar, true).init();
        getToolbar().setElevation(1);
        enableNavBack();
        setTitle(mEvent.getTitle());
        binding.tvTitle.setText(mEvent.getTitle());
        // Each end goes through preparedDate: values without a space are shown as given, others
        // are reformatted to yyyy.MM.dd.
        String dt = preparedDate(mEvent.getStartTime()) + " - " + preparedDate(mEvent.getEndTime());
        binding.desc.setText(dt);
        if (!TextUtils.isEmpty(mEvent.getCoverImage())) {
            // The Picasso cache key comes from Util.stableUrl rather than the raw cover URL.
            Picasso.get().load(mEvent.getCoverImage()).stableKey(Util.stableUrl(mEvent.getCoverImage())).into(binding.image);
        }
        binding.webview.getSettings().setDefaultTextEncodingName("UTF-8");
        binding.webview.getSettings().setJavaScriptEnabled(true);
        // Exposed to page scripts as window.bridge; the scripts injected in onPageFinished call
        // its click and frame methods.
        binding.webview.addJavascriptInterface(new JsInterface(this), "bridge");
        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // give the web view focus and scroll back to the top once the page is loaded
                binding.webview.postDelayed(() -> {
                    binding.webview.requestFocus();
                    binding.scrollView.scrollTo(0, 0);
                    binding.scrollView.setNastyBehaviourDetection(false);
                }, 100);

                // Reports each iframe's bounding box, in CSS pixels relative to the page viewport,
                // through bridge.frame, which turns it into a scroll-view exception area.
                binding.webview.loadUrl("javascript:(function() { var elements = document.getElementsByTagName('iframe');" +
                    "if (elements) {" +
                    "for(var i=0;i<elements.length;i++) {" +
                    "var rect = elements[i].getBoundingClientRect();" +
                    "window.bridge.frame(rect.left, rect.top, rect.right, rect.bottom);" +
                    "}" +
                    "}})()");

                // The WebView's hit rectangle within its parent becomes the scroll view's nasty
                // area.
                Rect rect = new Rect();
                binding.webview.getHitRect(rect);
                binding.scrollView.setNastyArea(rect);

                // Adds a tap handler to every img whose parent and grandparent are not A elements,
                // so linked images keep their link; a tap sends the image src to bridge.click,
                // which opens ViewImageActivity.
                binding.webview.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++) {" +
                        "    if (objs[i].parentElement.tagName != 'A' && objs[i].parentElement.parentElement.tagName != 'A') {" +
                        "      objs[i].onclick=function() {" +
                        "        window.bridge.click(this.src);" +
                        "      }" +
                        "    }" +
                        "}})()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https URLs are intercepted; other schemes go to the default
                // handling.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    // Shop links are tried against the product, article and brand-homepage
                    // patterns in that order; for example a brands/12/products/34 path calls
                    // showProduct(12, 34). A shop URL matching none of the three still returns
                    // true, so nothing opens.
                    if (url.startsWith("http://shop.example")) {
                        Pattern pattern1 = Pattern.compile("http://shop.example/brands/(\\d+)/products/(\\d+)");
                        Pattern pattern2 = Pattern.compile("http://shop.example/brands/(\\d+)/articles/(\\d+)");
                        Pattern pattern3 = Pattern.compile("http://shop.example/brands/(\\d+)/homepage");
                        Matcher matcher = pattern1.matcher(url);
                        if (matcher.matches()) {
                            long brandId = Long.parseLong(matcher.group(1));
                            long productId = Long.parseLong(matcher.group(2));
                            showProduct(brandId, productId);
                        } else {
                            Matcher mat = pattern2.matcher(url);
                            if (mat.matches()) {
                                long brandId = Long.parseLong(mat.group(1));
                                long articleId = Long.parseLong(mat.group(2));
                                showArticle(brandId, articleId);
                            }  else {
                                Matcher mf = pattern3.matcher(url);
                                if (mf.matches()) {
                                    long brandId = Long.parseLong(mf.group(1));
                                    showBrand(brandId, mEvent.getId());
                                }
                            }
                        }
                    } else {
                        // Any other web link is handed to whatever app handles ACTION_VIEW.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    // Returning true stops the WebView from loading the URL itself.
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        binding.webview.setWebChromeClient(new WebChromeClient() {
            // The custom view currently shown (for example a full-screen video); null when none is
            // shown.
            private View myView = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

                ((ViewGroup) binding.webview.getParent()).removeView(binding.webview);
                binding.videoView.addView(view);
                binding.videoView.setVisibility(View.VISIBLE);
                myView = view;
                setFullScreen();
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

                // A hide without an earlier show does nothing, so the WebView is never added
                // twice.
                if (myView != null) {
                    binding.videoView.removeAllViews();
                    binding.videoView.setVisibility(View.GONE);
                    binding.contentContainer.addView(binding.webview);
                    myView = null;
                    quitFullScreen();
                }
            }
        });

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Density converts between the CSS pixels the page uses and device pixels, both here and
        // in JsInterface.frame.
        displayDensity = metric.density;

        // Posted so the WebView has been measured before its width is read. For example, 1080px at
        // density 3 gives webviewWidth 360, so betterHtml makes iframes 360*9/16 = 202 high.
        binding.webview.post(()-> {
            webviewWidth = (int) (binding.webview.getMeasuredWidth() / displayDensity);
            binding.webview.loadDataWithBaseURL(null, betterHtml(mEvent.getContent()), "text/html", "UTF-8", "");
        });

        getToolbar().setBackgroundColor(Color.TRANSPARENT);

        // The back arrow begins white so it stays visible over the cover image; changeColor
        // darkens it as the toolbar fades in.
        navDrawable = getToolbar().getNavigationIcon();
        navDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Shadow and title start fully transparent to match scroll position 0.
        binding.shadow.setAlpha(0);
        getTitleView().setAlpha(0);

        imageHeight = ViewUtils.dp2px(this, 250);
        titleHeight = ViewUtils.dp2px(this, 72);

        // Fades the toolbar over the last titleHeight pixels before the cover leaves. At density
        // 3, imageHeight is 750 and titleHeight 216: up to scrollY 534 alpha is 0, at 640 it is
        // 106/216 ≈ 0.49, and past 750 it stays 1.
        binding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            int color = 0;
            if (scrollY > imageHeight - titleHeight) {
                color = scrollY - imageHeight + titleHeight;
                if (scrollY > imageHeight) {
                    color = titleHeight;
                }
            }
            float alphaLevel = color / (float) titleHeight;
            changeColor(alphaLevel);
        });

        binding.btnConsult.setOnClickListener(v -> onConsult());
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityEventBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cleared the icon tints, so they are rebuilt from the current scroll position;
        // this does nothing until the menu and share icon exist.
        adjustColor();
        binding.webview.onResume();
    }

    @Override
    protected void onPause() {

        if (navDrawable != null) {
            navDrawable.setColorFilter(null);
        }
        if (shareDrawable != null) {
            shareDrawable.setColorFilter(null);
        }
        binding.webview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        binding.webview.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.event, menu);
        MenuItem item = menu.findItem(R.id.share);
        // The share icon is first available here; it starts white like the back arrow.
        shareDrawable = item.getIcon();
        shareDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.share) {
            // Opens the sharing sheet with the event title, no second argument, the share link and
            // the cover image.
            JLSharingFragment fragment = JLSharingFragment.newInstance(mEvent.getTitle(), null, mEvent.getShareLink(), mEvent.getCoverImage());
            fragment.show(getSupportFragmentManager(), "sharing");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of login does not open chat.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_LIVECHAT) {
            onConsult();
        }
    }

    private void onConsult() {

        // Logged-out users go to LoginActivity flagged with from_jl; a successful result returns
        // through onActivityResult and calls this method again.
        if (!mPrefs.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from_jl", true);
            startActivityForResult(intent, REQUEST_LIVECHAT);
            return;
        }

        User jlUser = mPrefs.getJLUser();
        // Records the event's share link for the user before the chat session is entered.
        UDeskUtil.updateSourceKVs(jlUser, 1, mEvent.getShareLink(), null, null);
        UDeskUtil.entryChat(this, jlUser);
    }

    private void adjustColor() {
        // changeColor dereferences both drawables, so nothing is done until both exist.
        if (binding.scrollView == null || navDrawable == null || shareDrawable == null) {
            return;
        }

        int scrollY = binding.scrollView.getScrollY();
        int color = 0;
        if (scrollY > imageHeight - titleHeight) {
            color = scrollY - imageHeight + titleHeight;
            if (scrollY > imageHeight) {
                color = titleHeight;
            }
        }
        float alphaLevel = color / (float) titleHeight;
        changeColor(alphaLevel);
    }

    private void changeColor(float alphaLevel) {
        // alphaLevel runs from 0 to 1. At 0.5 the background is white with alpha 127 and the icons
        // are grey 127; at 1 the background is opaque white and the icons are black.
        int color = Color.argb((int) (alphaLevel * 255), 255, 255, 255);
        getToolbar().setBackgroundColor(color);
        int grey = (int) ((1 - alphaLevel) * 255);
        color = Color.argb(255, grey, grey, grey);
        navDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        shareDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        binding.shadow.setAlpha(alphaLevel);
        getTitleView().setAlpha(alphaLevel);
        // The status bar font switches only at the exact ends, 0 or 1; values in between keep the
        // previous setting.
        if (alphaLevel == 0) {
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        } else if (alphaLevel == 1) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    /**
     * Fetches the brand and opens AfterSaleActivity with it as JSON. A failure is only printed.
     */
    private void showBrand(long brandId, long eventId) {
        if (preparing) {
            return;
        }
        preparing = true;

        ASApi.getApi(this).getBrand(brandId)
                .subscribe(brand -> {
                    preparing = false;

                    Intent intent = new Intent(this, AfterSaleActivity.class);
                    intent.putExtra("extra_brand", new Gson().toJson(brand));
                    startActivity(intent);
                }, throwable -> {
                    preparing = false;
                    throwable.printStackTrace();
                });
    }

    private void showArticle(long brandId, long articleId) {
        if (preparing) {
            return;
        }

        preparing = true;

        // The fetched article is handed over through Application, the same way this screen
        // receives its event, before ArticleActivity starts.
        ASApi.getApi(this).getArticle(articleId)
                .subscribe(article -> {
                    preparing = false;
                    Application.setTransactionArticle(article);
                    Intent intent = new Intent(this, ArticleActivity.class);
                    startActivity(intent);
                }, throwable -> {
                    preparing = false;
                    throwable.printStackTrace();
                });
    }

    class JsInterface {
        Context context;

        public JsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void click(String src) {
            Intent intent = new Intent(context, ViewImageActivity.class);
            intent.putExtra("extra_uri", src);
            startActivity(intent);
        }

        @JavascriptInterface
        public void frame(int left, int top, int right, int bottom) {
            // Turns CSS pixels into device pixels and moves the box down by the space above the
            // WebView. For example, at density 3 with imageHeight 750 and titleHeight 216, a top
            // of 20 becomes 60 + 750 + 216 = 1026.
            Rect rect = new Rect((int)(left * displayDensity), (int)(top * displayDensity + imageHeight + titleHeight),
                    (int)(right * displayDensity), (int)(bottom * displayDensity + imageHeight + titleHeight));
            binding.scrollView.addExceptionArea(rect);
        }
    }

    private String betterHtml(String html) {
        // 16:9 height in CSS pixels for embedded iframes, derived from the width measured after
        // layout.
        int height = webviewWidth * 9 / 16;
        // Only these exact width and height attributes are rewritten, and only when the body
        // contains an iframe, so the iframe fills the width at a 16:9 height.
        if (html.contains("<iframe")) {
            html = html.replace("width=\"677\"", "width=\"100%\"");
            html = html.replace("height=\"380.8125\"", "height=\"" + height + "\"");
        }
        // Relative brand links become absolute shop URLs so shouldOverrideUrlLoading can match
        // them against its patterns.
        html = html.replace("href=\"brands/", "href=\"http://shop.example/brands/");
        // The style block loads the bundled PT Sans fonts from assets, hides div scrollbars, makes
        // images full width with their aspect kept, wraps preformatted text and removes link tap
        // highlights.
        String head = "<html><head><style type=\"text/css\">\n" +
                "@font-face {font-family: 'pt_sans_caption_b'; src: url('file:///android_asset/fonts/PT_SANS_CAPTION_B.ttf');}\n" +
                "@font-face {font-family: 'pt_sans_caption_r'; src: url('file:///android_asset/fonts/PT_SANS_CAPTION_R.ttf');}\n" +
                "body {font-size:14px; font-family:'pt_sans_caption_r'; color:#404040; margin:0; padding:0;}\n" +
                "div::-webkit-scrollbar{width: 0;height: 0; background:#ffffff;}\n" +
                "div {background:#ffffff; padding:0px 10px; overflow:hidden;}\n" +
                "img{max-width: 100%; width: 100%; height: auto;}\n" +
                "pre{ \n" +
                "white-space:pre-wrap;\n" +
                "white-space:-moz-pre-wrap;\n" +
                "white-space:-pre-wrap;\n" +
                "white-space:-o-pre-wrap;\n" +
                "word-wrap:break-word;}\n" +
                "body .ql-editor {height: auto;}\n" +
                "p.ql-align-center {text-align: center;}\n" +
                " *{-webkit-tap-highlight-color:transparent}\n" +
                "a,a:hover,a:active,a:visited,a:link,a:focus{\n" +
                "-webkit-tap-highlight-color: rgba(0,0,0,0);\n" +
                "-webkit-tap-highlight-color: transparent;\n" +
                "outline:none;\n" +
                "background: none;\n" +
                "text-decoration: none;}\n" +
                "</style></head><body>";
        String footer = "</body></html>";
        return head + html + footer;
    }

    private void clickImage(float x, float y) {

        String url = "javascript:(function(){var  obj=document.elementFromPoint("+x +","+y+");if(obj.tagName == 'IMG' && obj.src!=null){ window.bridge.click(obj.src);}})()";

        binding.webview.loadUrl(url);

    }

    /**
     * Checks the product first: status 0 shows the not-available toast. Otherwise the brand is
     * fetched too, and ProductActivity opens with both as JSON. preparing stays set across both
     * requests.
     */
    private void showProduct(long brandId, long productId) {
        if (preparing) {
            return;
        }
        preparing = true;

        ASApi.getApi(this).getGood(brandId, productId)
                .subscribe(good -> {
                    if (good.getStatus() == 0) {
                        preparing = false;
                        showCustomToast(R.string.product_not_available);
                        return;
                    }
                    ASApi.getApi(this).getBrand(brandId)
                            .subscribe(brand -> {
                                preparing = false;

                                Intent intent = new Intent(this, ProductActivity.class);
                                intent.putExtra("extra_brand", new Gson().toJson(brand));
                                intent.putExtra("extra_good", new Gson().toJson(good));
                                startActivity(intent);
                            }, throwable -> {
                                preparing = false;
                                throwable.printStackTrace();
                            });

                }, throwable -> {
                    preparing = false;
                    // An HTTP 404 shows the not-available toast. Other HTTP errors end silently,
                    // and non-HTTP errors are only printed.
                    if (throwable instanceof HttpException) {
                        HttpException hte = (HttpException) throwable;
                        if (hte.code() == 404) {
                            showCustomToast(R.string.product_not_available);
                        }
                        return;
                    } else {
                        throwable.printStackTrace();
                    }

                });
    }

    /**
     * Used while a custom (video) view is shown: the toolbar is hidden, the window goes full
     * screen and the orientation follows the sensor so the video can rotate.
     */
    private void setFullScreen() {
        getToolbar().setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
    /**
     * Undoes setFullScreen by clearing the full-screen flag from the window attributes, clearing
     * FLAG_LAYOUT_NO_LIMITS and locking portrait again.
     */
    private void quitFullScreen() {
        getToolbar().setVisibility(View.VISIBLE);
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private String preparedDate(String rd) {

        // A value without a space is returned unchanged; anything else is parsed by
        // TimeUtils.fromDateString and reformatted.
        if (rd.indexOf(" ") == -1) {
            return rd;
        }

        Date date = TimeUtils.fromDateString(rd);
        return new SimpleDateFormat("yyyy.MM.dd").format(date);
    }
}
