/*
 * Stores a feedback notification for a group address, with its creation and update times, a pushed
 * flag, config and house ids, and titles and messages in three locales. getTitle and getMessage
 * pick the requested locale and fall back to the others in a fixed order, and the two time getters
 * override Sortable's by formatting the dates through TimeUtils.format2.
 */
package com.mivilia.e_tech.core.domain;

import android.text.TextUtils;

import com.mivilia.e_tech.utils.TimeUtils;

import java.util.Date;

/**
 * class for notification for group address feedback
 */
public class GAddrNotification  extends Sortable {
    Date created;
    Date lastUpdated;
    boolean pushed;
    String title_zh_CN;
    String title_en_US;
    String title_zh_TW;
    String message_zh_CN;
    String message_en_US;
    String message_zh_TW;
    long configId;

    long houseId;

    public long getHouseId() { return houseId;}
    /**
     * Chooses the first non-empty title, trying the requested locale first. For example, with lang
     * "zh_TW", an empty title_zh_TW and a title_zh_CN of "A", it returns "A". Any lang other than
     * "zh_CN" or "zh_TW", including null, takes the English-first branch. The last candidate is
     * returned unchecked, so the result can still be null or empty when all three are empty.
     */
    public String getTitle(String lang){
        if("zh_CN".equals(lang)){
            return (!TextUtils.isEmpty(title_zh_CN) ?
                    title_zh_CN : (!TextUtils.isEmpty(title_zh_TW)?
                    title_zh_TW
                    :  title_en_US));
        } else if("zh_TW".equals(lang)){
            return (!TextUtils.isEmpty(title_zh_TW) ?
                    title_zh_TW : (!TextUtils.isEmpty(title_zh_CN)?
                    title_zh_CN
                    :  title_en_US));
        } else {
            return (!TextUtils.isEmpty(title_en_US) ?
                    title_en_US : (!TextUtils.isEmpty(title_zh_CN)?
                    title_zh_CN
                    :  title_zh_TW));
        }
    }
    /**
     * Uses the same locale fallback order as getTitle, applied to the message fields.
     */
    public String getMessage(String lang){
        if("zh_CN".equals(lang)){
            return (!TextUtils.isEmpty(message_zh_CN)?
                    message_zh_CN : (!TextUtils.isEmpty(message_zh_TW)?
                    message_zh_TW :
                    message_en_US));
        } else if("zh_TW".equals(lang)){
            return (!TextUtils.isEmpty(message_zh_TW)?
                    message_zh_TW : (!TextUtils.isEmpty(message_zh_CN)?
                    message_zh_CN :
                    message_en_US));
        } else {
            return (!TextUtils.isEmpty(message_en_US)?
                    message_en_US : (!TextUtils.isEmpty(message_zh_CN)?
                    message_zh_CN :
                    message_zh_TW));
        }

    }

    public long getConfigId() {
        return configId;
    }


    public boolean isPushed() {
        return pushed;
    }

    @Override
    public String getCreatedAt() {
        return TimeUtils.format2(created);
    }


    @Override
    public String getUpdatedAt() {
        return TimeUtils.format2(lastUpdated);
    }
}
