package com.mivilia.e_tech.aftersales.utils;

import android.content.Context;

import com.mivilia.e_tech.aftersales.domain.User;
import com.mivilia.e_tech.utils.UDeskUtil;

import cn.udesk.UdeskSDKManager;
import cn.udesk.model.InitCustomerBean;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Registers the signed-in user as a customer of the live-chat service, and ends the chat session
 * on logout.
 */
public class UDeskHelper {

    private static UDeskHelper sInstance;

    private final Context mContext;
    private final User mUser;

    private UDeskHelper(Context context, User user) {
        mContext = context.getApplicationContext();
        mUser = user;
    }

    /**
     * One helper per user: a different user gets a new one.
     */
    public static synchronized UDeskHelper getInstance(Context context, User user) {
        if (sInstance == null || sInstance.mUser != user) {
            sInstance = new UDeskHelper(context, user);
        }
        return sInstance;
    }

    /**
     * Registers (or updates) the user with the chat service, off the main thread; the result
     * arrives on the main thread. Fails when there is no user.
     */
    public Observable<InitCustomerBean> initCustomer() {
        return Observable.fromCallable(() -> {
            if (mUser == null) {
                throw new IllegalStateException("no user to register for live chat");
            }
            UdeskSDKManager manager = UdeskSDKManager.getInstance();
            if (!manager.isInitialized()) {
                UDeskUtil.initConfig(mContext);
            }
            return manager.initCustomer(UDeskUtil.getSdkToken(mUser), UDeskUtil.getUserInfo(mUser));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Ends the chat session (on logout).
     */
    public static synchronized void cancel() {
        UdeskSDKManager.getInstance().logoutUdesk();
        sInstance = null;
    }
}
