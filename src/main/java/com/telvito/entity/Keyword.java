/*
 * Serializable holder for a single public keyword string, which toString returns unchanged,
 * including null.
 */
package com.telvito.entity;

import java.io.Serializable;

public class Keyword implements Serializable {

    public String keyword;

    public String getKeywordName() {
        return this.keyword;
    }

    @Override
    public String toString() {
        return this.getKeywordName();
    }
}
