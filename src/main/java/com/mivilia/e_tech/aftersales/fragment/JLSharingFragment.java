/*
 * Bottom dialog for passing on a link to WeChat chat, to the WeChat timeline scene, or to the
 * clipboard. onCreate reads the arguments packed by newInstance, and onActivityCreated wires the
 * buttons. Both WeChat paths get a 150×150 PNG thumbnail from loadBitmapBytes and build a webpage
 * message once the bytes arrive. They then send it through wxApi; the only difference between them
 * is the scene. If the image load fails, the error becomes an empty array, so the message still
 * goes out, without a thumbnail.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.databinding.FragmentJlSharingBinding;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;

public class JLSharingFragment extends DialogFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String TITLE = "extra_title";

    private static final String CONTENT = "extra_content";

    private static final String LINK = "extra_link";

    private static final String IMAGE = "extra_image";

    private FragmentJlSharingBinding binding;

    private String title;

    private String content;

    private String link;

    private String image;

    private IWXAPI wxApi;

    /**
     * Held in a field so the target stays strongly reachable while Picasso loads. Picasso keeps
     * targets only weakly, and a collected target would never get its callback.
     */
    private com.squareup.picasso.Target mTarget;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Layer);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(TITLE);
            content = bundle.getString(CONTENT);
            link = bundle.getString(LINK);
            image = bundle.getString(IMAGE);
        }
        content = getString(R.string.wx_share_desc);
        // The API handle must exist before any share button is tapped, since both WeChat paths
        // call sendReq on it.
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
    }

    /**
     * Packs the four strings into the arguments so they survive re-creation of the fragment;
     * onCreate reads them back.
     */
    public static JLSharingFragment newInstance(String title, String content, String link, String image) {
        JLSharingFragment f = new JLSharingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(CONTENT, content);
        bundle.putString(LINK, link);
        bundle.putString(IMAGE, image);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentJlSharingBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listeners are set here because the binding is created in onCreateView, which runs
        // before this callback.
        binding.btnCancel.setOnClickListener(v -> dismiss());
        binding.shareWx.setOnClickListener(v -> shareToWX());
        binding.sharePyq.setOnClickListener(v -> shareToPYQ());
        binding.shareLink.setOnClickListener(v -> copyLink());
    }

    /**
     * dismiss() runs before the thumbnail arrives. The send request goes out later from the
     * callback. If the image fails to load, the error is printed and the link is sent without a
     * thumbnail.
     */
    private void shareToWX() {
        loadBitmapBytes(image).onErrorReturn(e -> {
            e.printStackTrace();
            return new byte[0];
        }).subscribe(b -> {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            // The empty array from onErrorReturn means there is no thumbnail, so null is sent in
            // its place.
            msg.thumbData = b.length > 0 ? b : null;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Gives each request a distinct id: "webpage" followed by the current millisecond
            // count.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }, Throwable::printStackTrace);
        dismiss();
    }

    /**
     * Works like shareToWX but targets the timeline scene. The dialog is again dismissed before
     * the thumbnail arrives, and the request is sent later from the callback.
     */
    private void shareToPYQ() {
        loadBitmapBytes(image).onErrorReturn(e -> {
            e.printStackTrace();
            return new byte[0];
        }).subscribe(b -> {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            msg.thumbData = b.length > 0 ? b : null;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }, Throwable::printStackTrace);
        dismiss();
    }

    private void copyLink() {
        // Needs the fragment to still be attached, because getContext() is used without a check.
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("share", link));
        ((BaseActivity) getActivity()).showCustomToast2(R.string.link_copied);
        dismiss();
    }

    /**
     * Appends the millisecond clock to type. A null type yields the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Emits the thumbnail bytes once and never completes. A Picasso failure becomes onError
     * carrying the URL, which the share methods turn into an empty array.
     */
    private Observable<byte[]> loadBitmapBytes(String imgUrl) {
        return Observable.<byte[]>create(o -> {
            mTarget = new com.squareup.picasso.Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // A null bitmap is only logged and nothing is emitted, so the subscriber
                    // receives no item and no share request is sent.
                    if (bitmap == null) {
                        Log.w("SHARE", "Null");
                    } else {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 90 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        byte[] buffer = out.toByteArray();
                        try {
                            // A failure to close is only printed; the buffer has already been
                            // copied out.
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        o.onNext(buffer);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    o.onError(new Exception("failed to load " + imgUrl));
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // The stableKey from Util.stableUrl forms the cache key. resize plus centerCrop fills
            // a 150×150 square and crops the overflow.
            Picasso.get().load(imgUrl).stableKey(Util.stableUrl(imgUrl)).resize(150, 150).centerCrop().into(mTarget);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }
}
