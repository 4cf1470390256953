/*
 * Holds app-wide constants (server and local page addresses, request keys, type codes, status
 * labels) plus some mutable static fields shared across the app. initPath must run first: it fills
 * the cache and settings paths and two string arrays. getUser and setUser then read and write the
 * saved user under that settings path. A static block runs once when the class loads and builds
 * lookup maps, which tie each medicine field key to its Chinese title and to a view id by array
 * position.
 */
package com.norbenix.medicinelibrary.utils;

import android.Manifest;
import android.content.Context;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.User;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class ConstantValue {
    /**
     * The server root ends with a slash, while the relative endpoint paths below start without
     * one, so appending a path leaves exactly one slash between them.
     */
    public static final String BASE_URL = "http://drugdata.example/medicine/";
    public static final String REGISTER_URL = "phuser/regist";
    public static final String AUTH_CODE_URL = "phsys/phoneCode.action";
    public static final String AUTH_CODE_URL_NEW = "phsys/getPhoneCode.action";
    public static final String FORGET_URL = "phuser/forgetPwd";
    public static final String LOGIN_URL = "phuser/login";
    public static final String DISEASE_URL = "phmeddata/getClassifyList";
    /**
     * Endpoint paths differ in form: some have a folder prefix, some a .action suffix, some
     * neither. Copy each one exactly rather than normalizing them.
     */
    public static final String TREATMENT_TYPE_URL = "getClassifyGuide";
    public static final String DISEASE_CHILD_URL = "phmeddata/getClassifyIllnessNext.action";
    public static final String DISEASE_DRUG_ASK_URL = "phmeddata/getInterfixIllAnswerList.action";
    public static final String USER_AUTH_URL = "getUserModulePermit.action";

    public static final String TREATMENT_CHILD_URL = "phmeddata/getMedGuideByClassify";

    public static final String DISEASE_DETAIL_URL = "phmeddata/getIllnessDetail.action";
    public static final String USE_LIST_URL = "phmeddata/getUseMedList.action";
    public static final String INSTRUCT_USE_LIST_URL = "phmeddata/getUseMedByMedName.action";
    public static final String RELATIVE_MEDICINE_URL = "phmeddata/getInterfixMedList.action";
    public static final String MEDICINE_DETAIL_URL = "phmeddata/getMedDirectionDetail";

    public static final String TYPE_KEY = "type";
    public static final String NAME_KEY = "name";
    public static final String CONTENT_KEY = "content";
    public static final String TITLE_KEY = "title";
    public static final String ENGLISH_KEY = "english";
    public static final String COMMON_NAME = "common";
    public static final String ID_KEY = "id";
    public static final String COMPARE_KEY = "compare";
    public static final String RECEIVE_MESSAGE_KEY = "receive";
    public static final String SAVE_FLOW_KEY = "save";
    public static final String DEVICE_TTPE = "2";
    public static final int COPY_CODE = 99;
    public static final int NOTE_CODE = 33;

    /**
     * Type codes 4 to 10 are consecutive and do not overlap the 101 to 103 codes below, so one int
     * tells any of them apart.
     */
    public static final int RECIPE_TYPE = 4;
    public static final int CASE_TYPE = 5;
    public static final int ASK_TYPE = 6;
    public static final int SUPER_MEDICINE_TYPE = 7;
    public static final int RELATIVE_TYPE = 8;
    public static final int WARNING_TYPE = 9;
    public static final int MEDICINE_INFO = 10;
    public static final int COLLECT_TYPE = 102;//收藏类型
    public static final int READ_TYPE = 103;//阅读类型
    public static final int NOTE_TYPE = 101;////笔记
    public static final String TREATMENT_SEARCH_URL = "getMedGuideByTitle";
    public static final String WARNING_LIST_URL = "phmeddata/getWarnMsgList.action";
    public static final String DRUG_ASK_LIST_URL = "phmeddata/getMedAnswerByClassfity.action";
    public static final String DRUG_ASK_URL = "phmeddata/getClassifyAnswerList.action";
    /**
     * COLLECT_URL and NOTE_COLLECTION hold the identical path string, so changing one without the
     * other makes them diverge.
     */
    public static final String COLLECT_URL = "phuser/addMyCollection";
    public static final String NOTE_COLLECTION = "phuser/addMyCollection";
    /**
     * CANCEL_COLLECT_URL, CANCEL_COLLECTION and REMOVE_COLLECTION all hold the same path string.
     */
    public static final String CANCEL_COLLECT_URL = "phuser/cancelMyCollection";
    public static final String ADD_PRAISE_URL = "addCommentPraise";
    public static final String CANCEL_PARISE_URL = "cancelCommentPraise";
    public static final String COMMENT_LIST_URL = "phmeddata/getIllnessComments";
    public static final String ADDRESS_LIST_URL = "getReceiveAddressList";
    public static final String ADD_ADDRESS_URL = "addReceiveAddress";
    public static final String DELETE_ADDRESS_URL = "deleteReceiveAddress";
    public static final String LOOK_ADDRESS_URL = "getReceiveAddressDetail";
    public static final String UPDATE_ADDRESS_URL = "updateReceiveAddress";
    public static final String COMMENT_URL = "phuser/addMyComment";
    public static final String DELETE_COMMENT_URL = "delMyComment.action";
    public static final String CRITICISM_URL = "phuser/addErrorRecovery";

    public static final String SCORE_HELP_URL = "phuser/getDailyScore";
    public static final String USER_SCORE_URL = "getUserScoreList";
    public static final String PRESENT_LIST_URL = "getScoreGoods";
    public static final String CAR_GOODS_URL = "getShopGoodsList";
    public static final String FEEDBACK_COMMIT = "phuser/addMySuggest";
    public static final String NEW_TREATMENT_URL = "getLatestMedGuide";
    public static final String STATISTIC_URL = "phmeddata/addMedStatistic";
    public static final String PUBLISH_NOTE_UPLOAD_PIC = "phmeddata/uploadPic.action";
    public static final String PUBLISH_MY_NOTE = "phuser/addMyNote";
    public static final String UPDATE_NOTE_URL = "phuser/updateMyNote";
    public static final String COMPARE_URL = "phmeddata/getMedicineCompare";
    public static final String CHANGE_USER_INFORMATION = "phuser/updateUser";
    public static final String GET_USER_INFORMATION = "phuser/lookUser.action";
    public static final String GET_USER_MESSAGE = "phsys/getMessage.action";
    public static final String GET_STATIC_WEB = "phsys/getShtml.action";
    public static final String GET_MY_NOTE = "phuser/getMyNote";
    public static final String GET_NOTE = "phuser/getMyNote.action";
    public static final String GET_MY_HISTORY = "phuser/getViewHistory";
    public static final String NOTE_DETAIL = "phuser/getNoteDetail";
    public static final String FORMULA_INFO = "phtools/getFormulaInfo";

    public static final String GET_LEAVE_MESSAGE_URL = "phuser/getMyLeaveMsgList";
    public static final String LEAVE_MESSAGE_DETAIL_URL = "phuser/getLeaveMsgDetail";
    public static final String ADD_LEAVE_MESSAGE_URL = "phuser/addMyLeaveMessage";
    public static final String DELETE_COLLECT_URL = "deleteMyCollection";
    public static final String DELETE_SINGLE_LEAVE_URL = "deleteLeaveMsg";
    public static final String DELETE_ALL_LEAVE_URL = "deleteAllLeaveMsg";
    public static final String DELETE_TRACK_URL = "deleteViewHistory";
    public static final String DELETE_NOTE_URL = "deleteMyNote";
    public static final String DELETE_GOOD_URL = "deleteShopGoods";
    public static final String DELETE_CRITICISM_URL = "deleteMyErrorRecovery";
    public static final String ADD_GOOD_URL = "addShopCar";
    public static final String SHARE_SCORE_URL = "addShareScore";
    public static final String EXCHANGE_LIST_URL = "getScoreChangeList";
    /**
     * These are strings, so COLLECT_GUIDE ("4") never equals the int RECIPE_TYPE (4) under equals;
     * compare like types only.
     */
    public static final String COLLECT_GUIDE = "4";
    public static final String SEACH_MEDICNE = "3";
    public static final String ENSHRINE = "5";
    public static final String DELETE_ALL_MESSAGE_URL = "phuser/delMyMessage.action";
    public static final String DELETE_MESSAGE_URL = "phsys/delMessage.action";
    public static final String ACTIVITE_CARD_URL = "phmeddata/addActiveCard.action";
    public static final String GET_OTHER_GOODNOTE = "phuser/getExcellentNote";
    public static final int REQUEST_SHARE_CODE = 10000;
    public static final String EXIT = "phuser/logout";
    /**
     * The four download status constants are Chinese text, so any equality check against them must
     * use these exact characters.
     */
    public static final String DOWNCOMPLETE = "查看";
    public static final String DOWNNING = "正在下载...";
    public static final String NONDOWNING = "下载";
    public static final String PAUST = "暂停";
    /**
     * Local pages under the app's assets/www folder. Each ends with ? so query parameters can be
     * appended directly.
     */
    public static final String QUESTIONS_DETAIL = "file:///android_asset/www/wenda_details.html?";
    public static final String MEDICINE_PROGRESS_DETAIL = "file:///android_asset/www/new_yao_evolve.html?";
    public static final String INTERRACTION_MEDICINE_DETAIL = "file:///android_asset/www/interaction_details.html?";
    public static final String SUPER_MEDICINE = "file:///android_asset/www/chao_explain_details.html?";//超药品说明书
    public static final String FINGERPOST_DETAIL = "file:///android_asset/www/guide_details.html?";//指南
    /**
     * An absolute address built from literal pieces at compile time. It repeats the BASE_URL host
     * without the trailing slash, so changing BASE_URL does not change this value.
     */
    public static final String GETSHAPECODE ="http://drugdata.example/medicine" +"/phsys" +"/imageCodeThi.action?";
    public static final String DETAIL_CASE = "file:///android_asset/www/case_details.html?";//病例
    public static final String WARNING_DETAIL = "file:///android_asset/www/caution_page.html?";//热点警示
    public static final String GET_MY_COLLECTION = "phuser/getMyCollection.action";//我的收藏
    public static final String GET_MY_ERROR = "phuser/getMyErrorRecovery.action";//我得纠错
    public static final String ADD_TOPIC_URL = "phmeddata/addMyDiscussion";//添加和编辑话题
    public static final String HOT_COMMENT_URL = "phmeddata/getHotDiscussion.action";//获取热点话题
    public static final String TOPIC_URL = "phmeddata/getDiscussionList.action";//话题列表
    public static final String TOPIC_DETAIL_URL = "phmeddata/getDiscussionDetail"; //获取话题详情
    public static final String ADD_FOLLOWER = "phuser/addMyNotice";    //关注
    public static final String GET_MY_FOLLOW = "phuser/getMyNotice.action"; //获取我的关注列表
    public static final String CANCEL_COLLECTION = "phuser/cancelMyCollection"; //删除关注中的已关注的人
    public static final String GET_MY_COMMENT = "phuser/getMyComments.action";   //获取我的评论
    public static final String MY_FOLLOWS_URL = "phuser/getFansList.action";    //我的粉丝列表
    public static final String MY_PARTNER_DETAIL = "phuser/getUserHomePage";    //他(她)的个人空间
    public static final String REMOVE_FOLLOW = "phuser/cancelMyNotice"; //取消关注
    public static final String REMOVE_COLLECTION = "phuser/cancelMyCollection"; //取消收藏
    public static final String GET_MY_PARTNER = "phuser/getMyPeer.action";  //我的同行
    public static final String ADD_VOTE = "phuser/addNoteVote";//是否用药万事通

    /**
     * Complete addresses on a second host, independent of BASE_URL.
     */
    public static final String getAllDepartments = "http://clinical.example/department/getAllDepartments";
    public static final String DISEASELIST = "http://clinical.example/medication/DiseaseList";
    public static final String DISEASEDETAIL = "http://clinical.example/medication/DiseaseDetail";
    public static final String CLINICALPATHLIST = "http://clinical.example/medication/clinicalPathList";
    /**
     * The names from here on are bare paths with no host; nothing in this class ties them to
     * BASE_URL or BASE_MEDICATION_URL.
     */
    public static final String ANESTHESIA_TYPE = "getAnesthesiaList";//麻醉类药用药
    public static final String PREGNANCY_DETAIL = "getGestationDetail";//    孕期用药详情页
    public static final String PREGNANCY_TYPE = "getGestationList";//    孕期用药分类
    public static final String SUCKING_TYPE = "getLactationList";//    哺乳期用药分类list
    public static final String CHILD_TYPE = "getPediatricList";//    儿童用药分类list
    public static final String ATHLETE_TYPE = "getAthleteList"; //体育类药品使用
    public static final String CHILD_DETAIL = "getPediatricDetail"; //儿童类用药详情
    //精准药品专用
    public static final String BASE_MEDICATION_URL = "http://clinical.example/";

    /**
     * Shared parsed data holders, null until some caller assigns them. mAskData and mUseCase are
     * org.json JSONArray, while mInstructData and mChinaList are Gson JsonArray, so the two kinds
     * use different APIs.
     */
    public static JSONArray mAskData;
    public static JsonArray mInstructData;
    public static JsonArray mChinaList;
    public static JSONArray mUseCase;
    /**
     * Public and separate from the private DEVICE_TOKEN; getDeviceToken and setDeviceToken touch
     * only DEVICE_TOKEN, never this field.
     */
    public static String deviceToken = "";
    /**
     * Read through getCity, which substitutes a default when this is null or empty.
     */
    public static String CITY = "";
    /**
     * Six drawable ids in a fixed order, indexed 0 to 5; any index past 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] resId = {
            R.drawable.main_one_press,
            R.drawable.main_two_press,
            R.drawable.main_three_press,
            R.drawable.main_four_press,
            R.drawable.main_fix_press,
            R.drawable.main_sex_press,
    };
    /**
     * In-memory user, set only by setUser; while it is null, getUser falls back to the saved file.
     */
    private static User user;
    /**
     * Keeps its initial value until initPath stores the external cache directory path there.
     */
    private static String cachePath="";
    /**
     * Both arrays stay null until initPath loads them from string-array resources.
     */
    public  static String[]mNoteType;
    public static String[]mReadCollectType;
    public static String getCachePath() {
        return cachePath;
    }

    private static String DEVICE_TOKEN = "";

    /**
     * Example: a CITY of null or empty yields the fixed default city, and any other value is
     * returned as is.
     */
    public static String getCity() {
        if (CITY != null && !"".equals(CITY))
            return CITY;
        else
            return "北京市";
    }

    /**
     * Must run with a valid Context before getUser or setUser, since both use SettingPath, which
     * keeps its initial value until here. Calling it again just overwrites all four fields.
     */
    public static void initPath(Context context) {
        cachePath = context.getExternalCacheDir().getPath();
        // getFilesDir is app-internal storage, unlike the external cache above, so the saved user
        // lives in internal storage.
        SettingPath = context.getFilesDir().getPath();
     mNoteType = context.getResources().getStringArray(R.array.note_type);
      mReadCollectType  = context.getResources().getStringArray(R.array.read_collect_type);
    }

    /**
     * Declared after initPath but initialized when the class loads, so it is set before any method
     * can run.
     */
    private static String SettingPath = "";

    /**
     * Returns the cached user first, otherwise the object saved under key name in SettingPath. The
     * loaded object is not stored in user, so every call before setUser repeats the file read.
     * When nothing is saved, a fresh User is returned and nothing is persisted, so edits to it are
     * lost unless passed to setUser.
     */
    public static User getUser() {
        if (user != null)
            return user;
        else {
            // The cast below expects the file to hold a User, as setUser writes under this same
            // key.
            Object object = FileUtil.getObjectFromFile(SettingPath, "name");
            if (object != null)
                return (User) object;
            else
                return new User();
        }
    }

    /**
     * Updates memory and then persists under the key getUser reads, so later getUser calls return
     * this object without touching the file.
     */
    public static void setUser(User user) {
        ConstantValue.user = user;
        FileUtil.saveObjectToFile(SettingPath, "name", user);
    }

    /**
     * The read and write external-storage permission names, in that order.
     */
    public static final String[] WRITEANDREADER = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns only the private field written by setDeviceToken.
     */
    public static String getDeviceToken() {
        return DEVICE_TOKEN;
    }

    public static void setDeviceToken(String deviceToken) {
        DEVICE_TOKEN = deviceToken;
    }

    /**
     * These initializers run before the static block below because static initialization follows
     * textual order. The block needs both maps to already exist, and it replaces this initial
     * empty list.
     */
    public static List<String> mTypeList = new ArrayList<>();
    public static Map<String, String> mTypeNameMap = new HashMap<>();
    /**
     * Maps a view id to its field key, for example R.id.medicine_medicineName to commonName.
     */
    public static Map<Integer, String> mTypeIdList = new HashMap<>();
    /**
     * Null until the static block wraps idList.
     */
    public static List<Integer> mIdList;

    static {
        // listType, titleName and idList are parallel: one index gives a single field's key, title
        // and view id, and all three hold 30 entries. Keys and id names do not always match
        // (commonName pairs with medicine_medicineName, pharmacology with medicine_pharma), so the
        // tie is by position only. A new field must go in at the same index in all three.
        String[] listType = {"commonName", "mainContain", "character", "chemUrl", "actionCategory", "suitIll", "functionIndication", "spec", "usage", "untowardEffect", "contraindication", "notice", "pregnantDrug", "childrenDrug", "olderDrug", "medicineEffect", "overdose", "clinicalTrials", "toxicity", "pharmacology", "storage", "pack", "expiry", "operative", "atcCode", "revisionDate", "approvalDate", "modifyDate", "otc", "factoryInfo"};
        String[] titleName = new String[]{"药品名称", "成分", "性状", "结构式", "作用类别", "适应证", "功能主治", "规格", "用法用量", "不良反应", "禁忌", "注意事项", "孕妇及哺乳期妇女用药", "儿童用药", "老年用药", "药物相互作用", "药物过量", "临床试验", "药理毒理", "药代动力学", "贮藏", "包装", "有效期", "执行标准", "审批文号", "核准日期", "说明书修订日期", "修改日期", "是否OTC", "生产企业"};
        Integer[] idList = new Integer[]{R.id.medicine_medicineName, R.id.medicine_mainContain,
                R.id.medicine_character, R.id.medicine_chemUrl, R.id.medicine_actionCategory,
                R.id.medicine_suitILL, R.id.medicine_functionIndication,
                R.id.medicine_spec, R.id.medicine_usage, R.id.medicine_untowardEffect,
                R.id.medicine_contraindication, R.id.medicine_notice,
                R.id.medicine_pregnantDrug, R.id.medicine_childrenDrug, R.id.medicine_olderDrug,
                R.id.medicine_medicineEffect, R.id.medicine_overdose,
                R.id.medicine_clinicalTrials, R.id.medicine_toxicity,
                R.id.medicine_pharma, R.id.medicine_storage, R.id.medicine_pack,
                R.id.medicine_expiry, R.id.medicine_operative, R.id.medicine_atcCode,
                R.id.medicine_revisionDate, R.id.medicine_approvalDate, R.id.medicine_modifyDate,
                R.id.medicine_otc, R.id.medicine_factoryName};
        // Arrays.asList gives fixed-size lists backed by the arrays: set works, but add or remove
        // throws UnsupportedOperationException.
        mIdList = Arrays.asList(idList);
        mTypeList = Arrays.asList(listType);
        // The loop runs to mTypeList's size, so a titleName or idList shorter than listType would
        // throw while the class loads and the class would fail to initialize. Example: i = 0 maps
        // commonName to the first title, and R.id.medicine_medicineName to commonName.
        for (int i = 0; i < mTypeList.size(); i++) {
            mTypeNameMap.put(mTypeList.get(i), titleName[i]);
            mTypeIdList.put(mIdList.get(i), mTypeList.get(i));
        }
    }
}
