package com.telvito.network;

import com.telvito.app.StatusForAll;

/**
 * Tells the server that a status was shared, starred or edited (POST id=.. to api_bit_url), which
 * adds one to its hits; nothing waits for the answer.
 */
public class BitShare {

    public static void hit(final int id) {
        final String url = StatusForAll.getBitURL();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Http.request(url, Http.query("id", String.valueOf(id)));
                } catch (Exception ignored) {
                }
            }
        }).start();
    }
}
