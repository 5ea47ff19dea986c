package com.telvito.entity;

import java.io.Serializable;

/**
 * Row of the image table: a saved editor picture, its file path and the text drawn on it.
 */
public class Image implements Serializable {

    private int id;
    private String text;
    private String date;
    private String path;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
