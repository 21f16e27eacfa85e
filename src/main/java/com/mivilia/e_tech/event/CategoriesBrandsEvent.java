/*
 * Carries one tab number, readable both through the public field and through the getter.
 */
package com.mivilia.e_tech.event;

public class CategoriesBrandsEvent{
    public int tab;
    public CategoriesBrandsEvent(int tab){
        this.tab = tab;
    }
    public int getTab(){
        return tab;
    }
}
