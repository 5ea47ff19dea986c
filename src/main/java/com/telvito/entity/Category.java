/*
 * Serializable holder for one category row: a row id, a separate category id kept in cid, a
 * display name and a language code. DatabaseHandler fills it from the category table and inserts
 * it back.
 */
package com.telvito.entity;

import java.io.Serializable;

public class Category implements Serializable {

    private int id;
    private String dsc_category;
    private String lang;
    private int cid;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return this.cid;
    }

    public void setCategoryId(int cid) {
        this.cid = cid;
    }

    public String getCategoryName() {
        return this.dsc_category;
    }

    public void setCategoryName(String dsc_category) {
        this.dsc_category = dsc_category;
    }

    public String getLang() {
        return this.lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
