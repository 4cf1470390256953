/*
 * Data holder for a disease entry. Its text fields start as an empty string rather than null,
 * while picMap and content start as null and hold org.json objects as given. Getters return the
 * stored JSONObject and JSONArray themselves, so edits to them change this holder.
 */
package com.norbenix.medicinelibrary.entities;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiseaseDetail {

    private JSONObject picMap;
    /**
     * The setters accept null, so the empty default lasts only until a setter replaces it.
     */
    private String id = "";
    private String diseaseOverview = "";
    private String treatmentPrinciple = "";
    private String notice = "";
    private JSONArray content;

    public JSONObject getPicMap() {
        return picMap;
    }

    public void setPicMap(JSONObject picMap) {
        this.picMap = picMap;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JSONArray getContent() {
        return content;
    }

    public void setContent(JSONArray content) {
        this.content = content;
    }

    public String getDiseaseOverview() {
        return diseaseOverview;
    }

    public void setDiseaseOverview(String diseaseOverview) {
        this.diseaseOverview = diseaseOverview;
    }

    public String getTreatmentPrinciple() {
        return treatmentPrinciple;
    }

    public void setTreatmentPrinciple(String treatmentPrinciple) {
        this.treatmentPrinciple = treatmentPrinciple;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

}
