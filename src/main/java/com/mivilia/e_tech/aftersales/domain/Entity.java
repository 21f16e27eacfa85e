/*
 * An entry that pairs a type and creation time with a trimmed brand, a list of goods or an
 * article. The nested Brand and Article classes are lightweight views that shadow the package's
 * full classes of the same names, so inside this class those names refer to the nested ones.
 */
package com.mivilia.e_tech.aftersales.domain;

public class Entity {
    String type;
    String createdAt;
    Brand brand;
    Good[] goods;
    Article article;

    public String getType() {
        return type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Brand getBrand() {
        return brand;
    }

    public Good[] getGoods() {
        return goods;
    }

    public Article getArticle() {
        return article;
    }

    /**
     * A minimal brand view holding only id, name and cover image.
     */
    public class Brand {
        long id;
        String name;
        String coverImage;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCoverImage() {
            return coverImage;
        }
    }

    /**
     * A minimal article view with tags and linked goods.
     */
    public class Article {
        long id;
        String title;
        String coverImage;
        Tag[] tags;
        Good[] goods;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public Good[] getGoods() {
            return goods;
        }

        public Tag[] getTags() {
            return tags;
        }

        /**
         * Same hashtag format as Article.getTagsStr, for example "#sofa #oak"; null or empty tags
         * give "".
         */
        public String getTagsStr() {
            if (tags == null || tags.length == 0) {
                return "";
            }
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < tags.length; i++) {
                Tag tag = tags[i];
                if (i > 0) {
                    s.append(" ");
                }
                s.append("#");
                s.append(tag.getName());
            }
            return s.toString();
        }
    }
}
