/*
 * Gson-backed model for a list response. The outer GoodNoteBean holds a status code, a message,
 * flags and a list of ListBean items, and each item may hold a UserBean. Each of the three classes
 * has the same four static parsers: two parse one object or an array straight from a JSON string,
 * and two first pull the value under a key out of a JSON object with org.json and then parse that.
 * Gson fills the public fields by name, so JSON keys must match the field names. ListBean exposes
 * its fields through ListItemBeanInter, and GoodNoteBean hands out its list through ListBeanInter.
 */
package com.norbenix.medicinelibrary.entities;

import com.norbenix.medicinelibrary.inter.ListBeanInter;
import com.norbenix.medicinelibrary.inter.ListItemBeanInter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodNoteBean implements ListBeanInter{

    public int scode;
    public String msg;
    public boolean success;
    public boolean sdbnull;
    public List<ListBean> list;

    public static GoodNoteBean objectFromData(String str) {

        return new Gson().fromJson(str, GoodNoteBean.class);
    }

    /**
     * getString returns the value under key as text, so a nested object comes back as JSON for
     * Gson to read. A missing key or bad outer JSON throws JSONException and yields null. Only
     * JSONException is caught; Gson's own parse errors still propagate.
     */
    public static GoodNoteBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), GoodNoteBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<GoodNoteBean> arrayGoodNoteBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic ArrayList<GoodNoteBean> type, so Gson
        // builds GoodNoteBean elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<GoodNoteBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<GoodNoteBean> arrayGoodNoteBeanFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<GoodNoteBean>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a JSONException, the keyed list parsers return an empty list rather than null, unlike
        // the single-object parsers.
        return new ArrayList<>();
    }

    /**
     * Raw List of ListBean items; it is null when the parsed JSON had no list.
     */
    @Override
    public List getList() {
        return list;
    }

    /**
     * One item, parsed the same way as its outer class; its interface methods map istatus to
     * getStatus and pass through photo, id, title and createTime.
     */
    public static class ListBean implements ListItemBeanInter {

        public String id;
        public boolean isNewRecord;
        public String title;
        public UserBean user;
        public String photo;
        public int istatus;
        public int voteCount;
        public String createTime;
        public String createDate;
        public String updateDate;
        public int itype;
        public int isopen;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public static ListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), ListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<ListBean> arrayListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<ListBean> arrayListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<ListBean>>() {
                }.getType();
                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return new ArrayList<>();
        }

        @Override
        public int getStatus() {
            return istatus;
        }

        @Override
        public String getPhoto() {
            return photo;
        }

        /**
         * Always null, because no field here backs a target id.
         */
        @Override
        public String getTargetId() {
            return null;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getCreateTime() {
            return createTime;
        }

        /**
         * Always null, because this item has no content field.
         */
        @Override
        public String getContent() {
            return null;
        }

        /**
         * Nested object held in user, with its own copies of the four parsers.
         */
        public static class UserBean {

            public String id;
            public boolean isNewRecord;
            public String userName;

            public static UserBean objectFromData(String str) {

                return new Gson().fromJson(str, UserBean.class);
            }

            public static UserBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), UserBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public static List<UserBean> arrayUserBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<UserBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public static List<UserBean> arrayUserBeanFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Type listType = new TypeToken<ArrayList<UserBean>>() {
                    }.getType();
                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return new ArrayList<>();
            }
        }
    }
}
