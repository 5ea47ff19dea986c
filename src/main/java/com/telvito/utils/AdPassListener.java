/*
 * Abstract callback type; each subclass supplies the action that pass() runs.
 */
package com.telvito.utils;

public abstract class AdPassListener {
    public AdPassListener() {

    }

    abstract public void pass();
}
