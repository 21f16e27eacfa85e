/*
 * Holds a user account as Gson maps it, including account flags, birthday and deletion strings,
 * gift cards, a VIP record and the growth threshold of each grade. getGrowthToNextLevel combines
 * the VIP record's yearly growth with those thresholds, and getVipGradeNum turns the grade name
 * into 0, 1 or 2. getVipGradeEndAt rewrites its stored value when read, replacing dashes with
 * dots.
 */
package com.mivilia.e_tech.aftersales.domain;

import com.google.gson.annotations.SerializedName;

public class User {
    long id;
    String username;
    /**
     * These annotations repeat the field names as JSON keys, which keeps the keys fixed if a field
     * is renamed.
     */
    @SerializedName("displayName")
    String displayName;
    String created;
    String lastUpdated;

    @SerializedName("growthValue")
    GrowthValue growthValue;
    @SerializedName("giftCardPrice")
    float giftCardPrice;
    @SerializedName("gradeUpOrDown")
    String gradeUpOrDown;
    @SerializedName("oldVipGrade")
    String oldVipGrade;

    boolean isDeleted;

    boolean isGuest;

    String status;

    boolean isEngineer;
    boolean isLocked;

    GiftCard[] userGiftCards;

    String birthday;

    @SerializedName("birthdayModifiedAt")
    String birthdayModifiedAt;

    @SerializedName("deletionAppliedAt")
    String deletionAppliedAt;

    @SerializedName("userVip")
    UserVip userVip;

    @SerializedName("phoneNumberPrefix")
    String phoneNumberPrefix;

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUsername() {
        return username;
    }

    public UserVip getUserVip() {
        return userVip;
    }

    public GrowthValue getGrowthValue() {
        return growthValue;
    }

    public float getGiftCardPrice() {
        return giftCardPrice;
    }

    public String getGradeUpOrDown() {
        return gradeUpOrDown;
    }
    public String getOldVipGrade() {
        return oldVipGrade;
    }

    public GiftCard[] getUserGiftCards() {
        return userGiftCards;
    }

    public int getGrowthToNextLevel() {
        // Grade 0 measures the gap to the golden threshold; any higher grade measures the gap to
        // platinum, with a floor of 0. Example: with golden 1000 and platinum 5000, a golden user
        // with yearly growth 1200 gets 3800, and an ordinary user with 600 gets 400. The grade-0
        // branch has no floor, and both userVip and growthValue must be non-null.
        return userVip.getVipGradeNum() > 0 ?
            userVip.yearGrowthValue >= growthValue.platinum ? 0 : growthValue.platinum - userVip.yearGrowthValue :
            growthValue.golden - userVip.yearGrowthValue;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public String getStatus() {
        return status;
    }

    public String getBirthdayModifiedAt() {
        return birthdayModifiedAt;
    }

    public String getDeletionAppliedAt() {
        return deletionAppliedAt;
    }

    public String getPhoneNumberPrefix() {
        return phoneNumberPrefix;
    }

    public class UserVip {
        long id;
        long userId;
        String vipCode;
        String vipGrade;
        String vipGradeStartAt;
        String vipGradeEndAt;
        int points;
        int yearGrowthValue;
        /**
         * This int is separate from User.growthValue, which holds the per-grade thresholds, and
         * getGrowthToNextLevel uses yearGrowthValue rather than this field.
         */
        int growthValue;
        String createdAt;
        String updatedAt;
        String birthday;

        public long getId() {
            return id;
        }
        public long getUserId() {
            return userId;
        }
        public String getVipCode() {
            return vipCode;
        }

        public String getVipGrade() {
            return vipGrade;
        }

        public int getVipGradeNum() {
            // golden gives 1 and platinum gives 2, while ordinary or any other text gives 0;
            // vipGrade must be non-null, because equals is called on it.
            return vipGrade.equals("ordinary") ? 0 : vipGrade.equals("golden") ? 1 : vipGrade.equals("platinum") ? 2 : 0;
        }

        public int getPoints() {
            return points;
        }

        public int getGrowthValue() {
            return growthValue;
        }

        public int getYearGrowthValue() {
            return yearGrowthValue;
        }

        public String getVipGradeStartAt() {
            return vipGradeStartAt;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getBirthday() {
            return this.birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getVipGradeEndAt() {
            // Overwrites the field itself, so the first call stores the dotted form and later
            // calls find no dashes left; for example, a-b-c becomes a.b.c.
            if (this.vipGradeEndAt != null) {
                this.vipGradeEndAt = this.vipGradeEndAt.replace('-', '.');
            }
            return this.vipGradeEndAt;
        }
    }

    /**
     * Threshold values for each grade; getGrowthToNextLevel reads only golden and platinum.
     */
    public class GrowthValue {
        int ordinary;
        int golden;
        int platinum;
        int diamonds;

        public int getOrdinary() {
            return ordinary;
        }

        public int getGolden() {
            return golden;
        }

        public int getPlatinum() {
            return platinum;
        }

        public int getDiamonds() {
            return diamonds;
        }
    }
}
