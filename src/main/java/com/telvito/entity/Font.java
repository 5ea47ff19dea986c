package com.telvito.entity;

import java.io.Serializable;

/**
 * An editor font: the name shown in the list and the asset file name without ".ttf".
 */
public class Font implements Serializable {

    private String name;
    private String fileName;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
