package com.telvito.events;

/**
 * Answer of SendStatus, on the main thread.
 */
public interface OnSendStatus {

    void onSuccess();

    void onFail();
}
