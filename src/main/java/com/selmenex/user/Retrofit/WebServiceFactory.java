package com.selmenex.user.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.selmenex.user.Utils.AppConstants;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app, pointed at AppConstants.BASE_URL. Answers are handed to the
 * main thread, as Retrofit does on a device.
 */
public class WebServiceFactory {

    private static WebService service;

    public static synchronized WebService getInstance() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .client(new OkHttpClient())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(WebService.class);
        }
        return service;
    }
}
