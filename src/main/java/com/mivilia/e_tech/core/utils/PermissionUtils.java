/*
 * Requests runtime permissions through RxPermissions and reports the outcome to a two-method
 * listener.
 */
package com.mivilia.e_tech.core.utils;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionUtils {

    public static void requestPermissions(FragmentActivity activity, final OnPermissionRequestListener onPermissionRequestListener, String... permissions) {
        new RxPermissions(activity)
            .request(permissions)
            .subscribe(granted -> {
                if (granted) {
                    onPermissionRequestListener.onGrant();
                } else {
                    onPermissionRequestListener.onRefuse();
                }
            }, (t) -> {
                t.printStackTrace();
            });
    }

    public interface OnPermissionRequestListener {
        public void onGrant();
        public void onRefuse();
    }
}
