/*
 * Static helpers for the list pages of notes, collections and history. getPageAdapter shows a list
 * of ListItemBeanInter in a two-line ListView adapter, and assignData parses a JSON response into
 * beans and appends their items to that same list. The type numbers 0, 1 and 2 pick notes,
 * collections and history, the same numbering PageFragmentNetUtils uses to build the request.
 * Within each group, the title picks the bean class. The adapter reads the list directly rather
 * than a copy, so appended items show once the adapter is told its data changed.
 */
package com.norbenix.medicinelibrary.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbenix.medicinelibrary.entities.GoodNoteBean;
import com.norbenix.medicinelibrary.entities.MyCollectionDrugBean;
import com.norbenix.medicinelibrary.entities.MyCollectionDrugDirectionBean;
import com.norbenix.medicinelibrary.entities.MyCollectionDrugProcessBean;
import com.norbenix.medicinelibrary.entities.MyCollectionNoteBean;
import com.norbenix.medicinelibrary.entities.MyCollectionSicknessBean;
import com.norbenix.medicinelibrary.entities.MyHistoryDrugDirectionBean;
import com.norbenix.medicinelibrary.entities.MyHistoryDrugExp;
import com.norbenix.medicinelibrary.entities.MyHistoryDrugIntroBean;
import com.norbenix.medicinelibrary.entities.MyHistoryNoteBean;
import com.norbenix.medicinelibrary.entities.MyHistorySicknessBean;
import com.norbenix.medicinelibrary.entities.MyNoteBean;
import com.norbenix.medicinelibrary.inter.ListItemBeanInter;
import com.google.gson.Gson;

import java.util.List;

public class PageFragmentAdapterUtils {
	
	/**
	 * Count, items and ids come straight from list, with the row position as the id. The list must
	 * not be null, and changes to it appear on the next redraw.
	 */
	public static BaseAdapter getPageAdapter(int mType,final List<ListItemBeanInter> list){
		return new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A row is inflated only when the ListView offers no recycled view. A recycled row
				// keeps its layout and gets both texts overwritten, so both texts must be set on
				// every call.
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
				}
				// text1 shows the title and text2 the creation time, both read through
				// ListItemBeanInter.
				ListItemBeanInter item = list.get(position);
				((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
				((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getCreateTime());
				return convertView;
			}
		};
	}

	/**
	 * Dispatches on type: 0 reads notes, 1 collections, 2 history, and any other value leaves the
	 * list unchanged. Items are appended, so to replace the contents the list has to be cleared
	 * first.
	 */
	public static void assignData(String json, List<ListItemBeanInter> mListItemsEntities, int type, String title){
		 switch (type) {
			case 0:
			setNotData(json, mListItemsEntities, title);				
				break;
            case 1:
            setCollectData(json, mListItemsEntities, title);
			break;
			case 2:
			setReadData(json, mListItemsEntities, title);
			break;			
		}
	}

    /**
     * 读取我的笔记/获得的赞
     * @param json
     * @param mListItemsEntities
     * @param title
     */
	private static void setNotData(String json, List<ListItemBeanInter> mListItemsEntities, String title) {
		// Title mNoteType[0] parses as MyNoteBean and mNoteType[1] as GoodNoteBean. Any other
		// title adds nothing.
		Gson gson = new Gson();
		if(title.equals(ConstantValue.mNoteType[0])){ //我的笔记
			MyNoteBean myNoteBean = gson.fromJson(json, MyNoteBean.class);
			mListItemsEntities.addAll(myNoteBean.getList());
		}else if(title.equals(ConstantValue.mNoteType[1])){ //获得的赞
			GoodNoteBean goodNoteBean = gson.fromJson(json, GoodNoteBean.class);
            mListItemsEntities.addAll(goodNoteBean.getList());
		}
	}

    /**
     * 读取我的收藏(疾病/用药/药物剂型/制备/药品笔记)
     * @param json
     * @param mListItemsEntities
     * @param title
     */
    private static void setCollectData(String json, List<ListItemBeanInter> mListItemsEntities, String title) {
        // The title is matched against mReadCollectType by index: 0 drugs, 1 sickness, 2
        // DrugDirection, 3 DrugProcess, 4 notes. For example, a title equal to mReadCollectType[4]
        // parses the json as MyCollectionNoteBean. An unmatched title adds nothing.
        Gson gson = new Gson();
        if(title.equals(ConstantValue.mReadCollectType[1])){ //收藏疾病
            MyCollectionSicknessBean sicknessBean = gson.fromJson(json, MyCollectionSicknessBean.class);
            mListItemsEntities.addAll(sicknessBean.getList());
        }else if(title.equals(ConstantValue.mReadCollectType[0])){ //收藏用药
            MyCollectionDrugBean myCollectionDrugBean = gson.fromJson(json, MyCollectionDrugBean.class);
            mListItemsEntities.addAll(myCollectionDrugBean.getList());
        }else if(title.equals(ConstantValue.mReadCollectType[4])){ //笔记收藏
            MyCollectionNoteBean myCollectionNoteBean = gson.fromJson(json, MyCollectionNoteBean.class);
            mListItemsEntities.addAll(myCollectionNoteBean.getList());
        }else if(title.equals(ConstantValue.mReadCollectType[2])){
            MyCollectionDrugDirectionBean drugDirectionBean = gson.fromJson(json, MyCollectionDrugDirectionBean.class);
            mListItemsEntities.addAll(drugDirectionBean.getList());
        }else if(title.equals(ConstantValue.mReadCollectType[3])){
            MyCollectionDrugProcessBean drugProcessBean = gson.fromJson(json, MyCollectionDrugProcessBean.class);
            mListItemsEntities.addAll(drugProcessBean.getList());
        }
    }

    /**
     * 读取历史(疾病/用药/药物剂型/制备/药品简介)
     * @param json
     * @param mListItemsEntities
     * @param title
     */

    private static void setReadData(String json, List<ListItemBeanInter> mListItemsEntities, String title) {
        // Uses the same mReadCollectType index order as the collection case but with history
        // beans, such as MyHistoryDrugIntroBean for index 0 and MyHistoryDrugExp for index 3. Each
        // branch appends the bean's whole list.
        Gson gson = new Gson();
        if(title.equals(ConstantValue.mReadCollectType[0])){ //读取历史用药
            MyHistoryDrugIntroBean myHistoryDrugIntroBean = gson.fromJson(json, MyHistoryDrugIntroBean.class);
            mListItemsEntities.addAll(myHistoryDrugIntroBean.getList());
        }else if(title.equals(ConstantValue.mReadCollectType[1])) {//读取历史疾病
            MyHistorySicknessBean myHistorySicknessBean = gson.fromJson(json, MyHistorySicknessBean.class);
            mListItemsEntities.addAll(myHistorySicknessBean.getList());
        }else if(title.equals(ConstantValue.mReadCollectType[2])){
            MyHistoryDrugDirectionBean myHistoryDrugDirectionBean = gson.fromJson(json, MyHistoryDrugDirectionBean.class);
            mListItemsEntities.addAll(myHistoryDrugDirectionBean.getList());
        }else if(title.equals(ConstantValue.mReadCollectType[3])){
            MyHistoryDrugExp myHistoryDrugExp = gson.fromJson(json, MyHistoryDrugExp.class);
            mListItemsEntities.addAll(myHistoryDrugExp.getList());
        }else if(title.equals(ConstantValue.mReadCollectType[4])){ //笔记历史
            MyHistoryNoteBean myHistoryNoteBean = gson.fromJson(json, MyHistoryNoteBean.class);
            mListItemsEntities.addAll(myHistoryNoteBean.getList());
        }
    }

}
