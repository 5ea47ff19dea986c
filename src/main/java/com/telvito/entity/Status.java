package com.telvito.entity;

import com.telvito.app.StatusForAll;

import java.io.Serializable;

/**
 * A status as the server sends it and as the favorite table stores it: categoryId is the category
 * number (cid) and categoryName its description in the status language.
 */
public class Status implements Serializable {

    private int id;
    private int hits;
    private int categoryId;
    private String categoryName;
    private String text;
    private String lang;
    private String date;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHits() {
        return this.hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLang() {
        return this.lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The text followed by the app's share line, as shared through the text chooser.
     */
    public String getSharingText() {
        return StatusForAll.getSharingString(this.text);
    }
}
