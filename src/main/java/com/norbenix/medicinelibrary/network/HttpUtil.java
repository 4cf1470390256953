/*
 * Builds, in init, one OkHttp client and two Retrofit proxies that share it, and hands the proxies
 * out through static getters. The two nested interfaces declare the endpoints each proxy can call.
 * Requests pass through a logging interceptor, ConnectivityInterceptor and ResultInterceptor in
 * that order, use a shared cookie jar, and have 20-second connect, read and write timeouts. Glide
 * image loading is switched to a second OkHttp client holding the same cookie jar. init must run
 * before either getter is used, because until then both return null.
 */
package com.norbenix.medicinelibrary.network;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.norbenix.medicinelibrary.entities.RelativeMedicineBean;
import com.norbenix.medicinelibrary.entities.SmartKey;
import com.norbenix.medicinelibrary.ui.MyApplication;
import com.norbenix.medicinelibrary.utils.CookiesManager;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * All state lives in static fields, so the process has one client setup at a time, and each init
 * call replaces it as a whole.
 */
public class HttpUtil {
    /**
     * Proxy for SimpleConnectService, null until init has run.
     */
    private static SimpleConnectService simpleService;
    /**
     * Proxy for ConnectService, built from the same Retrofit builder and OkHttp client as
     * simpleService.
     */
    private static ConnectService normalService;
    /**
     * Public so other code can reach the jar used by both the API client and the Glide client.
     * Every init call assigns a new instance, so a reference kept from before a later init points
     * at a jar that neither current client uses.
     */
    public static CookiesManager cookiesManager;

    /**
     * Must be called before getSimpleService or getNormalService. The given context goes only to
     * ConnectivityInterceptor, while Glide is looked up through MyApplication.getContext().
     * Calling init again builds a fresh cookie jar, fresh clients and fresh proxies that replace
     * the earlier ones.
     */
    public static void init(Context context) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // 请求地址中带有密码和sessionId，不写入日志
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        // This single jar instance is handed to both OkHttp clients below, so API calls and Glide
        // image loads share one cookie store.
        cookiesManager = new CookiesManager();
        // Application interceptors run in the order they are added: logging, then
        // ConnectivityInterceptor, then ResultInterceptor. OkHttp attaches the jar's cookies
        // itself, after all three have run.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .cookieJar(cookiesManager)
                .addInterceptor(new ConnectivityInterceptor(context))
                .addInterceptor(new ResultInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写的超时时间
                .build();
        // The image client shares the cookie jar but none of the interceptors and none of the
        // 20-second timeouts, so Glide requests keep OkHttp's default timeouts and never pass
        // through ConnectivityInterceptor or ResultInterceptor.
        OkHttpClient Glideclient = new OkHttpClient.Builder().cookieJar(cookiesManager).build();
        // Registers an OkHttp-backed loader for GlideUrl to InputStream, so Glide fetches images
        // through Glideclient rather than its default network stack.
        Glide.get(MyApplication.getContext())
                .register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(Glideclient));
        // Relative paths in the interfaces resolve against this base URL, which ends in a slash,
        // so phuser/login becomes .../medicine/phuser/login. Endpoints annotated with a full http
        // URL ignore the base URL.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://api.medlib.example/medicine/")
                .client(client);
        // addConverterFactory changes the builder in place and returns it, so the Gson converter
        // stays on the builder and is also used by the build on the next line.
        normalService = builder.addConverterFactory(GsonConverterFactory.create())
                .build().create(ConnectService.class);
        // Because the builder already holds the Gson converter, this proxy can parse JSON types
        // too, which feedBackCommint needs for its Call<JsonObject>. ResponseBody results skip
        // Gson, because Retrofit tries its built-in converters first.
        simpleService = builder.build().create(SimpleConnectService.class);
    }

    /**
     * Returns null if init has not run yet.
     */
    public static SimpleConnectService getSimpleService() {
        return simpleService;
    }

    /**
     * Returns null before init. Unlike simpleService, most of its endpoints hand back Gson-parsed
     * beans instead of raw bodies.
     */
    public static ConnectService getNormalService() {
        return normalService;
    }

    /**
     * 专门返回retorfit里面ResponseBody类型，需要使用interceptor工具类
     */
    public interface SimpleConnectService {

        /**
         * 应用推荐列表
         */
        @GET("phuser/getApplicationRecommend")
        Call<ResponseBody> appList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 字典列表
         */
        @GET("phtools/getDictSearchList")
        Call<ResponseBody> dictionaryList(@Query("itype") int itype, @Query("title") String key, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 修改用户信息
         */
        @POST("phuser/updateUser")
        @Multipart
        Call<ResponseBody> changeUserInformation(@PartMap Map<String, RequestBody> map);

        /**
         * 收货地址操作
         */
        @GET("phuser/{type}")
        Call<ResponseBody> addGoodOrLookOrDeleteAddress(@Path("type") String type, @Query("sessionId") String sessionId, @Query("id") String id);

        /**
         * 积分列表
         */
        @GET("phuser/{type}")
        Call<ResponseBody> scorePresent(@Path("type") String type, @Query("sessionId") String sessionId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);


        /**
         * 点赞
         */
        @GET("phuser/{type}")
        Call<ResponseBody> addPraise(@Path("type") String type, @Query("sessionId") String sessionId, @Query("commentId") String id);

        /**
         * 配传地址
         */
        @GET("phuser/{type}")
        Call<ResponseBody> goodsAddressList(@Path("type") String type, @Query("sessionId") String sessionId);

        /**
         * 配传地址
         */
        @GET("phuser/{type}")
        Call<ResponseBody> addEditAddress(@Path("type") String type, @QueryMap Map<String, String> queries);

        /**
         * 删除
         */
        @GET("phuser/{type}")
        Call<ResponseBody> delete(@Path("type") String type, @Query("sessionId") String sessionId, @Query("id") String id);

        @GET("phmeddata/{type}")
        Call<ResponseBody> newTreatment(@Path("type") String type, @Query("title") String title, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("sessionId") String sessionId);

        /**
         * Same path mechanism as newTreatment with only sessionId in the query; havePermitShape
         * below is the matching call under phuser/.
         */
        @GET("phmeddata/{type}")
        Call<ResponseBody> havePermit(@Path("type") String type, @Query("sessionId") String sessionId);

        /**
         * Each phuser/{type} method in this interface works the same way, with the caller's type
         * string choosing the final path segment and the other parameters going into the query.
         */
        @GET("phuser/{type}")
        Call<ResponseBody> havePermitShape(@Path("type") String type, @Query("sessionId") String sessionId);

        /**
         * 积分帮助
         */
        @GET("phuser/getDailyScore")
        Call<ResponseBody> scoreHelp();

        /**
         * Each map entry becomes one multipart part named by its key. NetworkUtil.toRequestBody
         * produces text/plain values suitable for such maps.
         */
        @Multipart
        @POST("phmeddata/uploadPic.action")
        Call<ResponseBody> uploadNoteImage(@PartMap Map<String, RequestBody> map);

        /**
         * Each map entry becomes one query parameter. Retrofit throws IllegalArgumentException for
         * a null key or value while building the request, so every QueryMap method here needs
         * absent parameters left out of the map, not set to null.
         */
        @GET("phuser/getNoteDetail")
        Call<ResponseBody> getNoteDetail(@QueryMap Map<String, String> maps);

        @GET("phuser/lookUser.action")
        Call<ResponseBody> getUserInformation(@QueryMap Map<String, String> maps);

        @GET("phuser/getMyCollection.action")
        Call<ResponseBody> getMyCollections(@QueryMap Map<String, String> maps);

        @GET("phuser/getViewHistory")
        Call<ResponseBody> getMyHistory(@QueryMap Map<String, String> maps);

        @GET("phuser/getMyNote")
        Call<ResponseBody> getMyNote(@QueryMap Map<String, String> maps);

        /**
         * Requests getMyNote.action, while getMyNote above requests getMyNote without the suffix.
         * Retrofit treats these as two different paths.
         */
        @GET("phuser/getMyNote.action")
        Call<ResponseBody> getGoodNote(@QueryMap Map<String, String> maps);

        @GET("phuser/getExcellentNote")
        Call<ResponseBody> getOtherGoodNote(@QueryMap Map<String, String> maps);

        @GET("phuser/getMyPeer.action")
        Call<ResponseBody> getMyPartner(@QueryMap Map<String, String> maps);

        @GET("phuser/getMyNotice.action")
        Call<ResponseBody> getMyFollow(@QueryMap Map<String, String> maps);

        @GET("phuser/getMyComments.action")
        Call<ResponseBody> getMyComment(@QueryMap Map<String, String> maps);

        @GET("phuser/getMyErrorRecovery.action")
        Call<ResponseBody> getMyError(@QueryMap Map<String, String> maps);

        @GET("phuser/getUserHomePage")
        Call<ResponseBody> getMyParenetDetail(@QueryMap Map<String, String> maps);

        /**
         * addFollower and removeFollow form a pair on addMyNotice and cancelMyNotice. cancelFollow
         * further down reaches the same cancel path with explicit parameters instead of a map.
         */
        @GET("phuser/addMyNotice")
        Call<ResponseBody> addFollower(@QueryMap Map<String, String> maps);

        @GET("phuser/cancelMyNotice")
        Call<ResponseBody> removeFollow(@QueryMap Map<String, String> maps);

        /**
         * removeCollection and the cancelCollection on the next method send the same map to the
         * same path. A second cancelCollection overload further down takes explicit parameters,
         * and Java tells them apart by signature.
         */
        @GET("phuser/cancelMyCollection")
        Call<ResponseBody> removeCollection(@QueryMap Map<String, String> maps);

        @GET("phuser/cancelMyCollection")
        Call<ResponseBody> cancelCollection(@QueryMap Map<String, String> maps);

        @GET("phuser/addMyCollection")
        Call<ResponseBody> detailNoteCollection(@QueryMap Map<String, String> maps);

        /**
         * Publishing and updating notes use GET, so the whole note content travels in the URL
         * query string.
         */
        @GET("phuser/addMyNote")
        Call<ResponseBody> publishMyNote(@QueryMap Map<String, String> maps);

        @GET("phuser/updateMyNote")
        Call<ResponseBody> updateNote(@QueryMap Map<String, String> maps);

        /**
         * The whole statistics payload goes as one string in the single params parameter,
         * URL-encoded by Retrofit.
         */
        @GET("phmeddata/addMedStatistic")
        Call<ResponseBody> statisticType(@Query("params") String params);

        @GET("phuser/addNoteVote")
        Call<ResponseBody> addVote(@QueryMap Map<String, String> maps);

        /**
         * Unlike its neighbours it returns a parsed JsonObject, which works only because
         * simpleService was built with the Gson converter still on the builder.
         */
        @GET("phuser/addMySuggest")
        Call<JsonObject> feedBackCommint(@QueryMap Map<String, String> paramsResult);

        /**
         * 获取验证码
         */
        @GET("phsys/phoneCode.action")
        Call<ResponseBody> sendAuthCode(@Query("phone") String phone, @Query("sysType") String sysType, @Query("itype") String itype);

        /**
         * 最新验证码
         */
        @GET("phsys/getPhoneCode.action")
        Call<ResponseBody> sendAuthCodeNew(@Query("code") String code, @Query("phone") String phone, @Query("sysType") String sysType, @Query("itype") String itype, @Query("name") String name);

        /**
         * 登录
         */
        @POST("phuser/login")
        Call<ResponseBody> login(@QueryMap Map<String, String> params);

        /**
         * 退出登录
         */
        @GET("phuser/logout")
        Call<ResponseBody> exitApp(@QueryMap Map<String, String> params);

        /**
         * 注册
         */
        @POST("phuser/regist")
        Call<ResponseBody> register(@QueryMap Map<String, String> maps);

        /**
         * 忘记密码
         */
        @GET("phuser/forgetPwd")
        Call<ResponseBody> forgetPassword(@Query("login") String phone, @Query("code") String code, @Query("password") String pwd, @Query("reg_type") int type);

        /**
         * 疾病详情
         */
        @GET("phmeddata/getIllnessDetail.action")
        Call<ResponseBody> diseaseDetail(@Query("sessionId") String sessionId, @Query("type") int type, @Query("id") String id);

        /**
         * 疾病详情
         */
        @GET("http://data.medlib.example/medication/DiseaseDetail")
        Call<ResponseBody> diseaseDetail(@Query("diseaseId") String diseaseId);

        /**
         * A full URL in the annotation replaces the base URL, so this method, the other DataDetail
         * diseaseDetail overload and the next two all go to a different host. The shared client,
         * interceptors and cookie jar still apply, keyed on that host.
         */
        @GET("http://data.medlib.example/medication/clinicalPathList")
        Call<ResponseBody> getClinicalPathList(@QueryMap Map<String, String> params);

        @GET("http://data.medlib.example/medication/DiseaseList")
        Call<ResponseBody> getDiseaseList(@QueryMap Map<String, String> params);

        @GET("http://data.medlib.example/department/getAllDepartments")
        Call<ResponseBody> getAllDepartments(@QueryMap Map<String, String> params);

        /**
         * 分类列表
         */
        @GET("phmeddata/getClassifyList")
        Call<ResponseBody> diseaseType(@Query("sessionId") String sessionId, @Query("module_type") String moduleType, @Query("classify_type") String classifyType, @Query("title") String title, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 疾病问答列表
         */
        @GET("phmeddata/getInterfixIllAnswerList.action")
        Call<ResponseBody> diseaseDrugAsk(@Query("commonName") String commonName, @Query("title") String title, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 用药分类
         */
        @GET("phmeddata/getClassifyAnswerList.action")
        Call<ResponseBody> drugAsk(@Query("sessionId") String sessionId);

        @GET("phmeddata/getMedAnswerByClassfity.action")
        Call<ResponseBody> drugAskList(@Query("parent_name") String parentName, @Query("classfiy_name") String childName, @Query("title") String title, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 服务协议
         */
        @GET("phsys/getShtml.action")
        Call<ResponseBody> getServicePro(@QueryMap Map<String, String> params);

        /**
         * 扫码登录PC端
         */
        @GET("phuser/SMLogin")
        Call<ResponseBody> scanPCLogin(@Query("sessionId") String sessionId, @Query("smId") String smId);

        /**
         * 评价列表
         */
        @GET("phmeddata/getIllnessComments")
        Call<ResponseBody> commentList(@Query("target_id") String targetId, @Query("itype") int itype, @Query("sessionId") String sessionId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * Requests the same path as HttpUtilByW's getMedicineDetail, but through this client with
         * its cookie jar and interceptors, and returns the raw body instead of a JsonObject.
         */
        @GET("phmeddata/getMedDirectionDetail")
        Call<ResponseBody> medicineDetail(@Query("itype") int itype, @Query("sessionId") String sessionId, @Query("id") String id);

        /**
         * Same phtools/{type} mechanism as medicineTypeDetail below: this one queries by title,
         * the other by id.
         */
        @GET("phtools/{type}")
        Call<ResponseBody> medicineTypeList(@Path("type") String type, @Query("title") String title);

        @GET("phtools/{type}")
        Call<ResponseBody> medicineTypeDetail(@Path("type") String type, @Query("id") String id);

        /**
         * 相关药品
         */
        @GET("phmeddata/getInterfixMedList.action")
        Call<ResponseBody> relativeMedicine(@Query("illName") String illName);

        @GET("phmeddata/getMedGuideByClassify")
        Call<ResponseBody> treatmentChildList(@Query("classify_name") String classifyName, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 临床主要用药
         */
        @GET("phmeddata/getUseMedList.action")
        Call<ResponseBody> useList(@Query("name") String name, @Query("title") String title, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 临床使用
         */
        @GET("phmeddata/getUseMedByMedName.action")
        Call<ResponseBody> detailUseList(@Query("name") String name, @Query("title") String title, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 关注-取消
         */
        @GET("phuser/cancelMyNotice")
        Call<ResponseBody> cancelFollow(@Query("sessionId") String sessionId, @Query("notice_id") String id);

        /**
         * 收藏
         */
        @GET("phuser/addMyCollection")
        Call<ResponseBody> collect(@Query("sessionId") String sessionId, @Query("target_type") int type, @Query("target_id") String id, @Query("title") String title);

        /**
         * 取消
         */
        @GET("phuser/cancelMyCollection")
        Call<ResponseBody> cancelCollection(@Query("sessionId") String sessionId, @Query("target_type") int type, @Query("target_id") String id);

        /**
         * 知识推荐
         */
        @GET("phmeddata/getKnowledgeRecommend.action")
        Call<ResponseBody> knowledgeList(@Query("sessionId") String sessionId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 我的留言列表
         */
        @GET("phuser/getMyLeaveMsgList")
        Call<ResponseBody> leaveMessage(@Query("sessionId") String sessionId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 查询用户积分
         */
        @GET("phuser/getUserScoreList")
        Call<ResponseBody> userScore(@Query("sessionId") String sessionId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 激活卡
         */
        @GET("phmeddata/addActiveCard.action")
        Call<ResponseBody> activeCard(@Query("sessionId") String sessionId, @Query("code") String code);

        /**
         * 我的粉丝列表
         */
        @GET("phuser/getFansList.action")
        Call<ResponseBody> myFollows(@Query("user_id") String userId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 添加我的留言
         */
        @GET("phuser/addMyLeaveMessage")
        Call<ResponseBody> addLeaveMessage(@Query("sessionId") String sessionId, @Query("content") String content, @Query("to_id") String toId);

        /**
         * 获取留言详情列表
         */
        @GET("phuser/getLeaveMsgDetail")
        Call<ResponseBody> getLeaveMessageDetail(@Query("sessionId") String sessionId, @Query("from_id") String from_id, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 删除 我的留言/消息id
         */
        @GET("phuser/{type}")
        Call<ResponseBody> deleteLeaveMessage(@Path("type") String type, @Query("sessionId") String sessionId, @Query("from_id") String from_id);

        /**
         * 热门话题
         */
        @GET("phmeddata/getHotDiscussion.action")
        Call<ResponseBody> hotCommentsList(@Query("title") String title, @Query("sessionId") String sessionId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 话题列表
         */
        @GET("phmeddata/getDiscussionList.action")
        Call<ResponseBody> topicList(@Query("title") String title, @Query("type") String type, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 话题详情
         */
        @GET("phmeddata/getDiscussionDetail")
        Call<ResponseBody> topicDetail(@Query("id") String id, @Query("sessionId") String sessionId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 添加话题
         */
        @GET("phmeddata/addMyDiscussion")
        Call<ResponseBody> addTopic(@QueryMap Map<String, String> params);

        /**
         * 发表评论
         */
        @GET("phuser/addMyComment")
        Call<ResponseBody> comment(@Query("sessionId") String sessionId, @Query("content") String content, @Query("itype") int type, @Query("target_id") String targetId);

        /**
         * 消息列表
         */
        @GET("phsys/getMessage.action")
        Call<ResponseBody> getMessage(@Query("sessionId") String sessionId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 删除所有消息
         */
        @GET("phuser/delMyMessage.action")
        Call<ResponseBody> deleteAllMessage(@Query("sessionId") String sessionId);

        /**
         * 删除消息
         */
        @GET("phsys/delMessage.action")
        Call<ResponseBody> deleteMessage(@Query("id") String targetId);

        /**
         * 小提醒
         */
        @GET("phmeddata/getWarnMsgList.action")
        Call<ResponseBody> warningList(@Query("id") String id, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        /**
         * 药品对比
         */
        @GET("phmeddata/getMedicineCompare")
        Call<ResponseBody> compareMedicine(@Query("names") String names);

        /**
         * 大说明书
         */
        @GET("phmeddata/getSuperInstructionList")
        Call<ResponseBody> superMedicienList(@Query("name") String id);

        /**
         * 提交购物车
         */
        @GET("phuser/addUserOrder")
        Call<ResponseBody> commitShopCar(@Query("sessionId") String sessionId, @Query("addressId") String id, @Query("sumScore") String sumScore, @Query("ids") String ids);

        /**
         * 添加纠错
         */
        @GET("phuser/addErrorRecovery")
        Call<ResponseBody> addCriticism(@Query("sessionId") String sessionId, @Query("target_itype") int targetType, @Query("target_id") String targetId, @Query("error_content") String content);

    }


    /**
     * Its calls return Gson-parsed beans (SmartKey, RelativeMedicineBean) alongside one raw body.
     * relativeMedicine here adds paging to the same path that
     * SimpleConnectService.relativeMedicine requests without paging.
     */
    public interface ConnectService {
        /**
         * 公式详情
         */
        @GET("phtools/getFormulaInfo")
        Call<ResponseBody> formulaInfo(@Query("name") String name);

        /**
         * 获得智能键
         */
        @GET("phmeddata/getSmartTips.action")
        Call<SmartKey> getSmartTips(@QueryMap Map<String, String> params);

        /**
         * 相关药品
         */
        @GET("phmeddata/getInterfixMedList.action")
        Call<RelativeMedicineBean> relativeMedicine(@Query("illName") String illName, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    }

}
