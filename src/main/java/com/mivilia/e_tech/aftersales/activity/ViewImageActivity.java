/*
 * Shows one image, taken from a content URI or a web URL in the intent, and shares it as a JPEG
 * through onLongClick. onCreate prefers EXTRA_URI to EXTRA_URL and keeps whichever it used, so
 * onLongClick loads the same source again into a Picasso Target. The bitmap it receives is written
 * to a temporary file under the app's external pictures folder and handed to an ACTION_SEND
 * chooser through a FileProvider URI.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.core.utils.FileUtils;
import com.mivilia.e_tech.databinding.ActivityAttachmentBinding;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;

public class ViewImageActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URI = "extra_uri";
    public static final String EXTRA_URL = "extra_url";

    private ActivityAttachmentBinding binding;
    /**
     * At most one of uri and url is set, following the extra that onCreate found.
     */
    private Uri uri;
    private String url;
    // Picasso keeps only a weak reference to a Target, so the share target is held here.
    private Target shareTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableNavBack();

        setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        if (getIntent().hasExtra(EXTRA_URI)) {
            uri = Uri.parse(getIntent().getStringExtra(EXTRA_URI));
            Picasso.get().load(uri).into(binding.image);
        } else if (getIntent().hasExtra(EXTRA_URL)) {
            url = getIntent().getStringExtra(EXTRA_URL);
            // The cache key comes from Util.stableUrl(url) instead of the raw URL; onLongClick
            // uses the same key so it can reuse the cached image.
            Picasso.get().load(url).stableKey(Util.stableUrl(url)).into(binding.image);
        }
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityAttachmentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * Always consumes the long press; nothing is shared if neither source was given or the bitmap
     * fails to load.
     */
    protected boolean onLongClick(View view) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                shareBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        shareTarget = target;
        if (uri != null) {
            Picasso.get().load(uri).into(target);
        } else if (url != null) {
            Picasso.get().load(url).stableKey(Util.stableUrl(url)).into(target);
        }

        return true;
    }

    private void shareBitmap(Bitmap bitmap) {
        try {
            // createTempFile gives each share a new unique name with the prefix etech and the
            // suffix .jpg.
            File file = File.createTempFile("etech", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            FileUtils.save(file, bitmap);
            // The authority must match the FileProvider declared for this package, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);

            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/jpeg");
            startActivity(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
