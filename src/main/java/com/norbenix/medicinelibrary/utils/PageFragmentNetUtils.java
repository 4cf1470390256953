/*
 * Builds, but does not send, the Retrofit request for a list page. The outer type number picks
 * notes, collections or history. The type string then picks the endpoint, or the filter value
 * written into the query parameters.
 */
package com.norbenix.medicinelibrary.utils;

import com.norbenix.medicinelibrary.network.HttpUtil;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PageFragmentNetUtils {
	/**
	 * 获得网络工具
	 * @param mType
	 * @param type
	 * @param params
	 * @return
	 */
	public static Call<ResponseBody> getNetTools(int mType,String type,Map<String,String> params){
		// Types 0, 1 and 2 match assignData in PageFragmentAdapterUtils. Any other value returns
		// null, so a caller has to check for null before using the call.
		Call<ResponseBody> call = null;
		switch (mType) {
		case 0:	
			call = getNoteTools(type, params);			
			break;
        case 1:
            call = getCollectionTools(type, params);
            break;
		case 2:
			call = getHistoryTools(type, params);
			break;
		}
		return call;
	}

	/**
	 * 获取笔记网络工具
	 * @param type
	 * @param params
	 * @return
	 */
	private static Call<ResponseBody> getNoteTools(String type, Map<String, String> params) {
		// Only the two mNoteType titles yield a call; any other type string returns null.
		Call<ResponseBody> call = null;
		if(type.equals(ConstantValue.mNoteType[0])){ //我的笔记
			call = HttpUtil.getSimpleService().getMyNote(params);
		}else if(type.equals(ConstantValue.mNoteType[1])){ //其他笔记收到的赞
			call = HttpUtil.getSimpleService().getOtherGoodNote(params);
		}
		return call;
	}

    /**
     * 获取收藏网络工具
     * @param type
     * @param params
     * @return
     */
    private static Call<ResponseBody> getCollectionTools(String type, Map<String, String> params) {
        // Writes targetType into the caller's map, changing it in place: index 0 gives 2, 1 gives
        // 1, 2 gives 4, 3 gives 5 and 4 gives 3. An unmatched type still returns a collection
        // call, without targetType unless the map already held one.
        Call<ResponseBody> call = null;
        if(type.equals(ConstantValue.mReadCollectType[0])){ //收藏用药
            params.put("targetType", String.valueOf(2));
        }else if(type.equals(ConstantValue.mReadCollectType[1])){ //收藏疾病
            params.put("targetType", String.valueOf(1));
        }else if(type.equals(ConstantValue.mReadCollectType[2])){ //制备
            params.put("targetType", String.valueOf(4));
        }else if(type.equals(ConstantValue.mReadCollectType[3])){ //剂型
            params.put("targetType", String.valueOf(5));
        }else if(type.equals(ConstantValue.mReadCollectType[4])){ //药品笔记
            params.put("targetType", String.valueOf(3));
        }
        call = HttpUtil.getSimpleService().getMyCollections(params);
        return call;
    }

    /**
     * 获取历史工具
     * @param type
     * @param params
     * @return
     */
    private static Call<ResponseBody> getHistoryTools(String type, Map<String, String> params) {
        // Same in-place pattern with itype, where index n maps to n+1; for example,
        // mReadCollectType[3] puts itype "4". An unmatched type still gets a history call.
        Call<ResponseBody> call = null;
        if(type.equals(ConstantValue.mReadCollectType[0])){ //读取历史用药
            params.put("itype", String.valueOf(1));
        }else if(type.equals(ConstantValue.mReadCollectType[1])){ //读取历史疾病
            params.put("itype", String.valueOf(2));
        }else if(type.equals(ConstantValue.mReadCollectType[2])){
            params.put("itype", String.valueOf(3));
        }else if(type.equals(ConstantValue.mReadCollectType[3])){
            params.put("itype", String.valueOf(4));
        }else if(type.equals(ConstantValue.mReadCollectType[4])){ //笔记历史
            params.put("itype", String.valueOf(5));
        }
        call = HttpUtil.getSimpleService().getMyHistory(params);
        return call;
    }
}
