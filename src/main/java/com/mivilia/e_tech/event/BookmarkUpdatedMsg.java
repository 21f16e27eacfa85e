/*
 * Wraps one Article, set by the constructor and returned by the getter; there is no setter.
 */
package com.mivilia.e_tech.event;

import com.mivilia.e_tech.aftersales.domain.Article;

public class BookmarkUpdatedMsg {
    private Article article;

    public BookmarkUpdatedMsg(Article article) {
        this.article = article;
    }

    public Article getArticle() {
        return article;
    }
}
