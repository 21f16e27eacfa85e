package com.mivilia.e_tech.aftersales.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Helpers shared by the shop screens.
 */
public class Util {

    /**
     * Query parameters that sign a URL for a limited time (object storage signatures, version 1 and
     * 4, and presigned S3 URLs), in lower case. They change with every signing, so they make no
     * part of what the URL names.
     */
    private static final Set<String> SIGNING_PARAMS = new HashSet<>(Arrays.asList(
            "ossaccesskeyid", "expires", "signature", "security-token",
            "x-oss-signature-version", "x-oss-credential", "x-oss-date", "x-oss-expires",
            "x-oss-signature", "x-oss-additional-headers", "x-oss-security-token",
            "awsaccesskeyid", "x-amz-algorithm", "x-amz-credential", "x-amz-date", "x-amz-expires",
            "x-amz-signedheaders", "x-amz-signature", "x-amz-security-token"));

    /**
     * A cache key for an image or video URL that stays the same when the URL is signed again: the
     * URL without its signing query parameters. The other parameters (an image style, for
     * example) are kept in their order, and so is a fragment. Null gives null.
     */
    /**
     * Loads the image at url into view, cached under its stable key. With no url (null or empty,
     * which Picasso refuses), a pending load for the view is cancelled and the view is cleared, so
     * a recycled row does not keep another row's picture.
     */
    public static void loadOrClear(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            Picasso.get().cancelRequest(view);
            view.setImageDrawable(null);
        } else {
            Picasso.get().load(url).stableKey(stableUrl(url)).into(view);
        }
    }

    public static String stableUrl(String url) {
        if (url == null) {
            return null;
        }
        int queryStart = url.indexOf('?');
        if (queryStart < 0) {
            return url;
        }
        int fragmentStart = url.indexOf('#', queryStart);
        String query = fragmentStart < 0 ? url.substring(queryStart + 1) : url.substring(queryStart + 1, fragmentStart);
        String fragment = fragmentStart < 0 ? "" : url.substring(fragmentStart);

        StringBuilder kept = new StringBuilder();
        for (String param : query.split("&")) {
            if (param.isEmpty()) {
                continue;
            }
            int eq = param.indexOf('=');
            String name = eq < 0 ? param : param.substring(0, eq);
            if (SIGNING_PARAMS.contains(name.toLowerCase(Locale.ROOT))) {
                continue;
            }
            kept.append(kept.length() == 0 ? "" : "&").append(param);
        }

        StringBuilder stable = new StringBuilder(url.substring(0, queryStart));
        if (kept.length() > 0) {
            stable.append('?').append(kept);
        }
        return stable.append(fragment).toString();
    }
}
