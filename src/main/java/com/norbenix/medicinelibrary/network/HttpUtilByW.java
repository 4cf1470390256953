/*
 * Builds a separate Retrofit proxy for NetApiRepository in a static initializer, so it is ready
 * the first time the class is used and needs no init call. Its OkHttp client has only a logging
 * interceptor and 20-second timeouts. With no cookie jar and none of HttpUtil's other
 * interceptors, these requests neither send nor store the cookies HttpUtil keeps. The Gson
 * converter lets endpoints return JsonObject or ClassMedicine directly, while ResponseBody
 * endpoints receive the raw body.
 */
package com.norbenix.medicinelibrary.network;

import com.norbenix.medicinelibrary.entities.ClassMedicine;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class HttpUtilByW {
    /**
     * Assigned once by the static block and never reassigned, so every getHttpService call returns
     * the same proxy.
     */
    private static NetApiRepository httpService;

    public static NetApiRepository getHttpService() {
        return httpService;
    }

    static {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // 请求地址中带有sessionId，不写入日志
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写的超时时间
                .build();
        // Same base URL as HttpUtil, so relative paths resolve to the same endpoints, only through
        // a different client.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://api.medlib.example/medicine/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client);
        httpService = builder.build()
                .create(NetApiRepository.class);
    }

    public interface NetApiRepository {
        /**
         * 添加收藏
         */
        @FormUrlEncoded
        @POST("phuser/addMyCollection")
        Call<ResponseBody> addMyCollection(@Field("sessionId") String sessionId, @Field("target_type") String target_type, @Field("target_id") String target_id, @Field("title") String title);

        /**
         * 取消收藏
         */
        @GET("phuser/cancelMyCollection")
        Call<ResponseBody> cancelCollection(@Query("sessionId") String sessionId, @Query("target_type") String target_type, @Query("target_id") String target_id);

        /**
         * 热搜词
         */
        @GET("phmeddata/getHotWord.action")
        Call<JsonObject> getHotWord();

        @GET("phmeddata/searchKeywords.action")
        Call<JsonObject> getSeachKeyWord(@QueryMap Map<String, String> params);

        @GET("phmeddata/getInterfixIllList.action")
        Call<JsonObject> getInterfixIllList(@QueryMap Map<String, String> params);

        @GET("phmeddata/getMedDirectionDetail")
        Call<JsonObject> getMedicineDetail(@QueryMap Map<String, String> params);

        @GET("phmeddata/getMedExperienceDetail")
        Call<ResponseBody> getMedRogressDetail(@QueryMap Map<String, String> maps);

        @GET("phmeddata/getMedExperienceList.action")
        Call<JsonObject> getMedRogressList(@QueryMap Map<String, String> maps);

        @GET("phmeddata/getInteractionByClassfity.action")
        Call<JsonObject> getInteractionByClassfity(@QueryMap Map<String, String> maps);

        @GET("phmeddata/getAdvertiseList.action")
        Call<JsonObject> getAdvertiseList(@QueryMap Map<String, String> maps);

        @GET("phmeddata/getAdvertiseDetail.action")
        Call<ResponseBody> getAdvertisementDetail(@QueryMap Map<String, String> maps);

        /**
         * getFactorySearch and getClassifyListNext request the same path. The first hands back the
         * raw JsonObject, and the second has Gson map the same response onto ClassMedicine.
         */
        @GET("phmeddata/getFactorySearch")
        Call<JsonObject> getFactorySearch(@QueryMap Map<String, String> params);

        @GET("phmeddata/getFactorySearch")
        Call<ClassMedicine> getClassifyListNext(@QueryMap Map<String, String> maps);

        @POST("phuser/thirdPartyLogin.action")
        Call<ResponseBody> thirdPartyLogin(@Query("openId") String openId, @Query("loginType") String loginType,
                                           @Query("device_token") String device_token, @Query("photo") String photo,
                                           @Query("device_type") String device_type, @Query("user_name") String user_name);

        @GET("phmeddata/getClassifyList")
        Call<JsonObject> getMedicineList(@QueryMap Map<String, String> params);

        @GET("phmeddata/getMedGuideDetail")
        Call<ResponseBody> getMedGuideDetail(@QueryMap Map<String, String> maps);

        @POST("phmeddata/getIllDetail.action")
        Call<ResponseBody> getIllDetail(@Query("id") String id, @Query("sessionId") String sessionId);

        @POST("phuser/delMyMessage.action")
        Call<JsonObject> clearMsg(@Query("sessionId") String sessionId);

        @GET("phmeddata/getAnnouncementDetail")
        Call<JsonObject> requestNotice(@Query("id") String id,@Query("sessionId") String sessionId);

        @GET("phmeddata/getInteractionList.action")
        Call<JsonObject> getInteractionList(@Query("title") String title);
    }
}
