/*
 * Groups brand summaries into a vip list and a traditional list and offers lookups across them.
 * findBrand and getAll both take vip before traditional, so a brand id present in both lists
 * resolves to its vip entry. BrandBrief is the compact brand view that other types such as Article
 * reuse, and its constructors build local placeholder entries marked as fake.
 */
package com.mivilia.e_tech.aftersales.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Brands {
    BrandBrief[] vip;
    BrandBrief[] traditional;

    public BrandBrief[] getVipBrands() {
        return vip;
    }

    public BrandBrief[] getTraditionalBrands() {
        return traditional;
    }

    /**
     * Returns a new array with every vip brand first, followed by every traditional brand, in
     * their original order.
     */
    public BrandBrief[] getAll() {
        List<BrandBrief> brands = new ArrayList<>();
        brands.addAll(Arrays.asList(vip));
        brands.addAll(Arrays.asList(traditional));
        return brands.toArray(new BrandBrief[0]);
    }

    /**
     * Checks only whether the id is in the vip list; it does not look at the type field of any
     * brief.
     */
    public boolean isVip(long brandId) {
        if (vip != null && vip.length > 0) {
            for (BrandBrief brand : vip) {
                if (brand.getId() == brandId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear search through vip and then traditional that returns the first brief with a matching
     * id, or null when neither list has it.
     */
    public BrandBrief findBrand(long brandId) {
        if (vip != null && vip.length > 0) {
            for (BrandBrief brand : vip) {
                if (brand.getId() == brandId) {
                    return brand;
                }
            }
        }
        if (traditional != null && traditional.length > 0) {
            for (BrandBrief brand : traditional) {
                if (brand.getId() == brandId) {
                    return brand;
                }
            }
        }
        return null;
    }

    /**
     * Compact brand view used in lists and in other domain objects.
     */
    public static class BrandBrief {
        long id;
        String name;
        String icon;
        String coverImage;
        int storeEnabled;
        String type;
        /**
         * Filled from the JSON key "category".
         */
        @SerializedName("category")
        Category[] categories;
        Vip vip;
        int isRecommended;
        boolean hasFollowed;
        String slogan;
        String evaluation;
        int weight;
        int goodsCount;

        /**
         * Both constructors set this to true for briefs built locally with only an id, a name and
         * an optional cover image.
         */
        boolean fake;

        public BrandBrief(long brandId, String brandName) {
            this.id = brandId;
            this.name = brandName;
            this.fake = true;
        }

        public BrandBrief(long brandId, String brandName, String coverImage) {
            this.id = brandId;
            this.name = brandName;
            this.coverImage = coverImage;
            this.fake = true;
        }

        public Category[] getCategories() {
            return categories;
        }

        public long getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getName() {
            return name;
        }

        public String getSlogan() {
            return slogan;
        }

        public String getEvaluation() {
            return evaluation;
        }

        public int getWeight() {
            return weight;
        }

        /**
         * Case-insensitive match on the type string, so "VIP" and "vip" both count; a null type
         * gives false because the call is made on the literal.
         */
        public boolean isVip() {
            return "vip".equalsIgnoreCase(type);
        }

        /**
         * True only when storeEnabled is exactly 1; isRecommended follows the same rule.
         */
        public boolean isStoreEnabled() {
            return storeEnabled == 1;
        }

        public boolean hasFollowed() {
            return hasFollowed;
        }

        public void setHasFollowed(boolean hasFollowed) {
            this.hasFollowed = hasFollowed;
        }

        public boolean isRecommended() {
            return isRecommended == 1;
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public Vip getVip() {
            return vip;
        }

        /**
         * Renders category names as hashtags, for example two categories named chair and desk give
         * "#chair #desk"; null or empty gives "".
         */
        public String getTags() {
            if (categories == null || categories.length == 0) {
                return "";
            }
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < categories.length; i++) {
                Category category = categories[i];
                if (i > 0) {
                    s.append(" ");
                }
                s.append("#");
                s.append(category.getName());
            }
            return s.toString();
        }

        public boolean isFake() {
            return fake;
        }

        /**
         * Per-brief VIP data: a numeric level, a level label and a pending flag.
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
    }
}
