/*
 * Models a brand with its feature switches, VIP status, live chat data and an Information block.
 * The feature switches arrive as ints and are turned into booleans by comparing with 1.
 * Information also works out from the device clock whether the current moment falls inside the
 * brand's working days and opening hours.
 */
package com.mivilia.e_tech.aftersales.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class Brand {
    long id;
    String name;
    /**
     * These five flags count as enabled only when the value is exactly 1; 0, which is also the
     * default when the key is absent, and any other number read as false.
     */
    int aboutEnabled;
    int serviceEnabled;
    int vipEnabled;
    int livechatEnabled;
    int storeEnabled;
    Vip vip;
    int status;
    long adminId;
    String slug;
    Information information;
    boolean supportAlipay;
    boolean supportWechatpay;
    LiveChat liveChat;
    boolean hasFollowed;
    String type;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isStoreEnabled() {
        return storeEnabled == 1;
    }

    public boolean isAboutEnabled() {
        return aboutEnabled == 1;
    }

    public boolean isServiceEnabled() {
        return serviceEnabled == 1;
    }

    public boolean isLivechatEnabled() {
        return livechatEnabled == 1;
    }

    public boolean isVipEnabled() {
        return vipEnabled == 1;
    }

    public Vip getVip() {
        return vip;
    }

    public int getStatus() {
        return status;
    }

    public long getAdminId() {
        return adminId;
    }

    public String getSlug() {
        return slug;
    }

    public Information getInformation() {
        return information;
    }

    public boolean isSupportAlipay() {
        return supportAlipay;
    }

    public boolean isSupportWechatpay() {
        return supportWechatpay;
    }

    public LiveChat getLiveChat() {
        return liveChat;
    }

    public boolean hasFollowed() {
        return hasFollowed;
    }

    /**
     * VIP data for the brand: a numeric level, a level label and a pending flag, with setters so
     * callers can adjust the level locally.
     */
    public class Vip {
        int level;
        String vipLevel;
        boolean isPending;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
        }

        public boolean isPending() {
            return isPending;
        }
    }

    /**
     * Live chat credentials kept as plain strings and handed out unchanged.
     */
    public class LiveChat {
        String uuid;
        String customerEuid;
        String timestamp;
        String sign;

        public String getUuid() {
            return uuid;
        }

        public String getCustomerEuid() {
            return customerEuid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }

    /**
     * Contact, opening hours, payment settings, media and text content of a brand.
     */
    public class Information {
        long id;
        long brandId;
        String icon;
        String mailAddress;
        String phoneNum;
        String website;
        String openAt;
        String closedAt;
        /**
         * Filled from the JSON key "video" instead of the field name.
         */
        @SerializedName("video")
        String videoUrl;

        /**
         * Filled from "work_days"; inBusinessHour reads it as weekday numbers where 1 is Monday
         * and 7 is Sunday.
         */
        @SerializedName("work_days")
        String workdays;
        String content;
        String wechatpayMchId;
        String wechatpayAppId;
        String wechatpayKey;
        String alipayAppId;
        String alipayPublicKey;
        String alipayPrivateKey;
        String coverImage;
        String aboutImage;
        String storeImage;
        String serviceImage;
        int videoPosition;
        String aboutUsVolume;
        String workComment;
        String vipBindHelp;
        String slogan;
        String terms;
        String html;

        public long getId() {
            return id;
        }

        public long getBrandId() {
            return brandId;
        }

        public String getIcon() {
            return icon;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getMailAddress() {
            return mailAddress;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getWebsite() {
            return website;
        }

        public String getOpenAt() {
            return openAt;
        }

        /**
         * Returns the closedAt field.
         */
        public String getCloseAt() {
            return closedAt;
        }

        public String getWorkdays() {
            return workdays;
        }

        public String getContent() {
            return content;
        }

        public String getAlipayAppId() {
            return alipayAppId;
        }

        public String getAlipayPublicKey() {
            return alipayPublicKey;
        }

        public String getAlipayPrivateKey() {
            return alipayPrivateKey;
        }

        public String getWechatpayAppId() {
            return wechatpayAppId;
        }

        public String getWechatpayMchId() {
            return wechatpayMchId;
        }

        public String getWechatpayKey() {
            return wechatpayKey;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public int getVideoPosition() {
            return videoPosition;
        }

        public String getStoreImage() {
            return storeImage;
        }

        public String getServiceImage() {
            return serviceImage;
        }

        public String getAboutImage() {
            return aboutImage;
        }

        public String getAboutUsVolume() {
            return aboutUsVolume;
        }

        public String getWorkComment() {
            return workComment;
        }

        public String getVipBindHelp() {
            return vipBindHelp;
        }

        public String getSlogan() {
            return slogan;
        }

        public String getTerms() {
            return terms;
        }

        public String getHtml() {
            return html;
        }

        /**
         * Uses the default time zone and locale of the device through Calendar.getInstance.
         */
        public boolean inBusinessHour() {
            Calendar calendar = Calendar.getInstance();
            // Calendar numbers Sunday as 1 and Saturday as 7; subtracting 1 and mapping 0 to 7
            // gives Monday 1 through Sunday 7, so Sunday becomes 7 and Monday becomes 1.
            int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (weekday == 0) {
                weekday = 7;
            }
            // A missing workdays value is replaced with Monday to Friday, and it is written back
            // to the field, so later calls and getWorkdays see the default.
            if (workdays == null) {
                workdays = "1,2,3,4,5";
            }
            // A substring test, so the value just needs to contain the digit, for example
            // "1,2,3,4,5" contains "3" on a Wednesday.
            if (workdays != null && workdays.contains(String.valueOf(weekday))) {
                // Current time in minutes since midnight, for example 09:30 gives 570.
                int curTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                // Both ends are included: with openAt "09:00" and closedAt "18:00", 18:00 (1080)
                // passes and 18:01 (1081) fails. A missing closing time counts as 0, so only 00:00
                // would pass.
                if (curTime >= getMinutes(openAt) && curTime <= getMinutes(closedAt)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Converts "HH:mm" to minutes since midnight, for example "09:30" gives 9 * 60 + 30 = 570.
         * A null value or one without a colon gives 0, and parts that are not numbers make
         * Integer.valueOf throw NumberFormatException.
         */
        private int getMinutes(String time) {
            if (time == null || !time.contains(":")) {
                return 0;
            }

            String[] parts = time.split(":");
            return Integer.valueOf(parts[0]) * 60 + Integer.valueOf(parts[1]);
        }
    }

}
