package com.telvito.network;

import com.telvito.app.StatusForAll;
import com.telvito.events.OnSendStatus;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * Posts a new status as a form (text, lang, category) to api_upload_url, answered by {"id"}.
 * The listener is read when the answer arrives, so one cleared by setListener(null) hears nothing.
 */
public class SendStatus {

    private String text;
    private String language;
    private String category;
    private OnSendStatus listener;

    public void setText(String text) {
        this.text = text;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setListener(OnSendStatus listener) {
        this.listener = listener;
    }

    public void execute() {
        final String url = StatusForAll.getPostURL();
        final String form = Http.query("text", text, "lang", language, "category", category);
        Http.run(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return new JSONObject(Http.request(url, form)).getInt("id");
            }
        }, new Http.Answer<Integer>() {
            @Override
            public void on(Integer result) {
                if (listener == null) {
                    return;
                }
                if (result == null) {
                    listener.onFail();
                } else {
                    listener.onSuccess();
                }
            }
        });
    }
}
