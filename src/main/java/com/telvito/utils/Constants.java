/*
 * Static helpers returning the default locale's language code and the API URL string resource.
 */
package com.telvito.utils;

import android.content.Context;

import com.telvito.R;

import java.util.Locale;

public class Constants {

    public static String getLanguage(){
        return Locale.getDefault().getLanguage();
    }

    public static String getApiURL(Context c){
        return c.getString(R.string.api_url);
    }

}
