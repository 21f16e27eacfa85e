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

    private final User mUser;

    private UDeskHelper(User user) {
        mUser = user;
    }

    /**
     * A helper for this user.
     */
    public static UDeskHelper getInstance(Context context, User user) {
        return new UDeskHelper(user);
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
            return UDeskUtil.manager().initCustomer(UDeskUtil.getSdkToken(mUser), UDeskUtil.getUserInfo(mUser));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Ends the chat session (on logout).
     */
    public static void cancel() {
        UdeskSDKManager.getInstance().logoutUdesk();
    }
}
