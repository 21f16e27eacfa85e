/*
 * Carries one product as Gson maps it from JSON: prices, stock, text, images, integer flags, and
 * nested arrays of SKUs and of detail groups that hold parameters. Two JSON keys are renamed onto
 * fields, and the brand stays a raw JsonElement that is read only for its name. Most getters
 * return fields unchanged, but a few derive values: the image list falls back to the cover, the
 * 0/1 flags become booleans, and the actual price prefers the VIP price.
 */
package com.mivilia.e_tech.aftersales.domain;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class Good {
    long id;
    long brandId;
    String name;
    Float price;
    Float vipPrice;
    Float discountAmount;
    int stocks;
    String description;
    /**
     * The annotation makes Gson fill this field from the detail_images key, and cover below is
     * filled from cover_image in the same way.
     */
    @SerializedName("detail_images")
    String[] images;
    @SerializedName("cover_image")
    String cover;
    String icon;
    String vipGrade;
    long clickNum;
    String categoryName;
    int isSpecial;
    int isRecommend;
    int status;
    SKU[] skus;
    String shareLink;
    Detail[] details;
    /**
     * Kept as an untyped JsonElement, so the brand value is not bound to any class here;
     * getBrandName pulls just the name out of it.
     */
    JsonElement brand;

    public long getId() {
        return id;
    }
    public long getBrandId() { return brandId; }
    public String getName() {
        return name;
    }
    public Float getPrice() {
        return price;
    }
    public int getStocks() {
        return stocks;
    }
    public String getDescription() {
        return description;
    }
    public String[] getImages() {
        // With no detail images (a null or empty array), returns a one-element array holding the
        // cover, which may itself be null, so the result always has at least one entry.
        return images == null || images.length == 0 ? new String[]{cover} : images;
    }
    public String getCover() { return cover; }
    public String getIcon() { return icon; }
    public Float getVipPrice() {
        return vipPrice;
    }
    public Float getDiscountAmount() { return discountAmount; }
    public String getVipGrade() { return vipGrade; }
    public long getClickNum() { return clickNum; }
    public String getCategoryName() { return categoryName; }
    /**
     * Only the value 1 counts as true, and 0 or any other number reads as false; isRecommend
     * follows the same rule.
     */
    public boolean isSpecial() { return isSpecial == 1; }
    public boolean isRecommend() { return isRecommend == 1; }
    public int getStatus() { return status; }
    public SKU[] getSkus() { return skus; }
    public String getShareLink() { return shareLink; }
    public Detail[] getDetails() { return details; }
    public String getBrandName() {
        // Gives an empty string, not null, when brand is absent, is JSON null or has no name key;
        // getAsJsonObject throws if brand is another JSON kind, such as an array.
        return brand != null && !brand.isJsonNull() && brand.getAsJsonObject().has("name") ? brand.getAsJsonObject().get("name").getAsString() : "";
    }

    /**
     * Needs at least one of the two prices, because the chosen Float is unboxed to float. Example:
     * price 99.0 with vipPrice 89.0 gives 89.0, and price 99.0 with vipPrice null gives 99.0.
     */
    public float getActualPrice() { return vipPrice != null ? vipPrice : price; }

    public class SKU {
        long id;
        long goodId;
        String name;
        String serialNumber;
        int stocks;
        String deletedAt;
        String thumbnails;

        public long getGoodId() {
            return goodId;
        }

        public String getThumbnails() {
            return thumbnails;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStocks() {
            return stocks;
        }

        public String getDeletedAt() {
            return deletedAt;
        }

        /**
         * Any non-null deletedAt marks the SKU as deleted, and its text is never parsed.
         */
        public boolean isDeleted() {
            return deletedAt != null;
        }
    }

    public class Detail {
        long id;
        long goodId;
        String name;
        int type;
        int weight;
        Param[] params;

        public long getId() {
            return id;
        }

        public long getGoodId() {
            return goodId;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getWeight() {
            return weight;
        }

        public Param[] getParams() {
            return params;
        }

        public class Param {
            long id;
            long goodDetailId;
            String name;
            String value;
            int weight;
            int status;

            public long getId() {
                return id;
            }

            public long getGoodDetailId() {
                return goodDetailId;
            }

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public int getWeight() {
                return weight;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
