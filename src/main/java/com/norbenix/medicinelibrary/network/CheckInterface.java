/*
 * Retrofit definition of one GET request whose raw body is returned unparsed.
 */
package com.norbenix.medicinelibrary.network;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 检查新版本（fir.im）
 */
public interface CheckInterface {
    @GET("medicinelibrary")
    Call<ResponseBody> check();
}
