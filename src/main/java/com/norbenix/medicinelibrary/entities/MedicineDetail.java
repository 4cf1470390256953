/*
 * Holds only an id, which has a getter but no setter in this class.
 */
package com.norbenix.medicinelibrary.entities;

/**
 * 药品说明书详情（fyMedicineDirection）
 */
public class MedicineDetail {
    private String id;

    public String getId() {
        return id;
    }
}
