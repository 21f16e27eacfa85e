/*
 * Shows rich HTML text in a WebView and opens a tapped image in ViewImageActivity. The title and
 * HTML arrive through the arguments built by newInstance and are read in onCreate. Once the
 * WebView has been measured, its width in dp is used to resize embedded iframes before the page
 * loads. A touch listener spots short taps and runs JavaScript that finds the element under the
 * finger. If that element is an image, the script calls back through the "bridge" interface with
 * the image's source.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.mivilia.e_tech.aftersales.activity.ViewImageActivity;
import com.mivilia.e_tech.databinding.FragmentAboutBinding;

public class AboutFragment extends BaseFragment {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_ABOUT_CONTENT = "extra_about_content";

    private FragmentAboutBinding binding;
    /**
     * WebView width in density-independent pixels, set after layout; betterHtml uses it to size
     * iframes.
     */
    private int webviewWidth;
    private String aboutContent;
    private String title;
    /**
     * Touch-down position in dp, compared on touch-up to tell a tap from a drag.
     */
    private float x;
    private float y;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAboutBinding.inflate(inflater);
        setTitle(title);

        binding.webview.getSettings().setDefaultTextEncodingName("UTF-8");
        binding.webview.getSettings().setJavaScriptEnabled(true);
        binding.webview.addJavascriptInterface(new JsInterface(getContext()), "bridge");

        // Posted so the WebView has been measured; before layout getMeasuredWidth would be 0,
        // giving iframes zero height.
        binding.webview.post(() -> {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Converts pixels to dp, e.g. 1080 px at density 3.0 gives 360.
            webviewWidth = (int) (binding.webview.getMeasuredWidth() / dm.density);
            binding.webview.loadDataWithBaseURL("", betterHtml(aboutContent), "text/html", "UTF-8", "");
        });

        float density = getResources().getDisplayMetrics().density;
        binding.webview.setOnTouchListener((v, event) -> {
            float cx = event.getX() / density;
            float cy = event.getY() / density;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x = cx;
                y = cy;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float dx = Math.abs(cx - x);
                float dy = Math.abs(cy - y);
                // The tap threshold is 10/density dp on each axis, e.g. about 3.3 dp at density 3;
                // larger movement counts as a scroll.
                if (dx < 10 / density && dy < 10 / density) {
                    clickImage(cx, cy);
                }
            }
            // Returning false leaves the event to the WebView, so scrolling and links keep
            // working.
            return false;
        });

        return binding.getRoot();
    }

    public static AboutFragment newInstance(String title, String aboutContent) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_ABOUT_CONTENT, aboutContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(EXTRA_TITLE);
            aboutContent = args.getString(EXTRA_ABOUT_CONTENT);
        }
    }

    private String betterHtml(String content) {
        // Keeps a 16:9 ratio, e.g. width 360 gives height 9*360/16 = 202 (integer division).
        int iframeHeight = 9 * webviewWidth / 16;
        if (content.contains("<iframe")) {
            content = content
                    .replace("width=\"677\"", "width=\"100%\"")
                    .replace("height=\"380.8125\"", "height=\"" + iframeHeight + "\"");
        }
        // Content with no style block gets a wrapper page that stops images from overflowing the
        // screen width.
        if (!content.contains("<style>")) {
            return "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>" + content + "</body></html>";
        } else if (content.contains("quill.css")) {
            content = content.replace("<style>img {max-width: 100%;}</style>",
                    "<style>body{margin:0px;} img {width:calc(100% + 30px); margin: 0 -15px} .ql-editor {height:auto;}</style>");
        }
        return content;
    }

    private void clickImage(float cx, float cy) {
        // Coordinates are in dp, which match the page's CSS pixels, so elementFromPoint finds what
        // was tapped.
        String js = "javascript:(function(){var  obj=document.elementFromPoint(" + cx + "," + cy + ");"
                + "if(obj.tagName == 'IMG' && obj.src!=null){ window.bridge.click(obj.src);}" + "})()";
        binding.webview.loadUrl(js);
    }

    /**
     * Exposed to page scripts as window.bridge; only the annotated click method is callable from
     * JavaScript.
     */
    class JsInterface {
        Context context;

        public JsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void click(String uri) {
            Intent intent = new Intent(context, ViewImageActivity.class);
            intent.putExtra("extra_uri", uri);
            // Starts the viewer through the fragment, using the context only to build the intent.
            startActivity(intent);
        }
    }


}
