/*
 * Downloads animated GIFs over HTTP and shows them in an ImageView through one shared instance
 * that owns a single OkHttpClient. get() creates that instance lazily. load() queues an
 * asynchronous request, decodes the body into a GifDrawable on OkHttp's callback thread, then
 * posts the drawable to the main thread, where views may be changed.
 */
package com.mivilia.e_tech.aftersales.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pl.droidsonroids.gif.GifDrawable;

public class GifLoader {

    /**
     * volatile makes other threads see a fully built instance in the double-checked get().
     */
    private static volatile GifLoader loader;
    private OkHttpClient client;

    private GifLoader() {
        client = getOkHttpClient();
    }

    private OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            // Use the platform's default trust store explicitly
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's installed CA certificates.
            trustManagerFactory.init((KeyStore) null);
            // Takes the first manager as the X509 one, which OkHttp needs again beside the socket
            // factory.
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate; a null random source selects the
            // default.
            sslContext.init(null, new TrustManager[] { trustManager }, null);

            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
        }

        // If a caught exception occurs, the builder keeps OkHttp's default TLS setup.
        return builder.build();
    }

    public static GifLoader get() {
        if (loader == null) {
            synchronized (GifLoader.class) {
                // The second check stops two threads that both passed the first from each creating
                // an instance.
                if (loader == null) {
                    loader = new GifLoader();
                }
            }
        }
        return loader;
    }

    public void load(String url, ImageView imageView, final boolean start) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("GifLoader", "onFailure: ", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx replies and a null view are dropped silently; onFailure only logs.
                if (response.isSuccessful() && imageView != null) {
                    final GifDrawable drawable = new GifDrawable(new BufferedInputStream(response.body().byteStream()));
                    // Pausing keeps the first frame still until someone starts the drawable.
                    if (!start) drawable.pause();
                    // setImageDrawable must run on the main thread, so it is posted through a
                    // main-looper Handler.
                    new Handler(Looper.getMainLooper()).post(() -> imageView.setImageDrawable(drawable));
                }
            }
        });
    }
}
