/*
 * Handles request failures from Retrofit. For an HttpException, the error body is parsed with Gson
 * into ETError, which is then passed to a callback or shown as a short toast. Any other throwable
 * only gets its stack trace printed or its message toasted.
 */
package com.mivilia.e_tech.core.api;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

public class ErrorProcessor {

    public ErrorProcessor(Throwable throwable) {
        this(throwable, null);
    }

    public ErrorProcessor(Throwable deliver, Callback callback) {
        if (deliver instanceof HttpException) {
            HttpException error = (HttpException) deliver;

            try {
                // The response body can be read only once. A null body, an unreadable body or bad
                // JSON lands in the catch, where it is only printed, and the callback is not
                // called.
                String errorBodyString = error.response().errorBody().string();
                ETError body = new Gson().fromJson(errorBodyString, ETError.class);
                // With no callback, the parsed error is dropped and only the stack trace is
                // printed.
                if (callback != null) {
                    callback.onError(body);
                } else {
                    deliver.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            deliver.printStackTrace();
        }

    }

    // Error codes that are never shown as a toast
    private static List<String> ignoreList() {
        List<String> list = new ArrayList<>();
        list.add("NO_CONNECTION");
        list.add("GATEWAY_OFFLINE");
        list.add("HOUSE_LOCKED");
        return list;
    }

    public static void toast(Throwable throwable, Context context) {

        String message = null;
        if (throwable instanceof HttpException) {
            HttpException error = (HttpException) throwable;

            try {
                String errorBody = error.response().errorBody().string();
                ETError eTError = new Gson().fromJson(errorBody, ETError.class);
                // The codes listed in ignoreList end the method silently with no toast. If the
                // parsed error or its inner error is null, the exception is swallowed and the code
                // below uses the throwable's own message.
                if (ignoreList().contains(eTError.getError().getCode())) {
                    return;
                }
                message = eTError.getError().toString();
            } catch (Exception e) {
                // fall back to the exception message
            }
        }

        // Used for non-HTTP failures and for bodies that could not be parsed. This message may
        // itself be null.
        if (message == null) {
            message = throwable.getMessage();
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Receives the parsed ETError, which can be null when the error body parses to nothing.
     */
    public interface Callback {
        void onError(ETError error);
    }
}
