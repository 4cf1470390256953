/*
 * Hosts the first page of medical tools: every button in the inflated layout gets this fragment as
 * its click listener, and onClick opens the matching screen. The five special-population buttons
 * all open one screen and differ only by the type string put in the intent, found by position in
 * two parallel arrays. The other four buttons each open an activity of their own.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.activity.CommonSickActivity;
import com.norbenix.medicinelibrary.ui.activity.DictionaryActivity;
import com.norbenix.medicinelibrary.ui.activity.FormulaActivity;
import com.norbenix.medicinelibrary.ui.activity.MedicineLevelActivity;
import com.norbenix.medicinelibrary.ui.activity.MedicineTypeActivity;

/**
 * 医药工具第一页：本应用自带的工具（计算公式、中英文字典、特殊人群用药及其分级说明、常见疾病）
 */
public class MedicalCalFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Buttons that open a screen of their own, handled by the switch in onClick.
     */
    private static final int[] ITEMS = {R.id.formula, R.id.dictionary, R.id.medicine_level, R.id.common_sick};
    /**
     * 特殊人群各项及其列表的接口名（MedicineTypeActivity 的 type）
     */
    private static final int[] TYPE_ITEMS = {R.id.child_medicine, R.id.sucking_medicine,
            R.id.pregnancy_medicine, R.id.anesthesia_medicine, R.id.athlete_banned};
    /**
     * Must keep the same order and length as TYPE_ITEMS: the button at index i sends TYPES[i], so
     * the third button, pregnancy_medicine, sends getGestationList.
     */
    private static final String[] TYPES = {"getPediatricList", "getLactationList",
            "getGestationList", "getAnesthesiaList", "getAthleteList"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medical_cal, container, false);
        // Each id must exist in fragment_medical_cal, since a null from findViewById would throw
        // here.
        for (int id : ITEMS) {
            view.findViewById(id).setOnClickListener(this);
        }
        for (int id : TYPE_ITEMS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The special-population ids are checked first and return early, so the switch below only
        // ever sees the four ITEMS ids.
        for (int i = 0; i < TYPE_ITEMS.length; i++) {
            if (v.getId() == TYPE_ITEMS[i]) {
                toMedicineType(TYPES[i]);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.formula:
                startActivity(new Intent(getContext(), FormulaActivity.class));
                break;
            case R.id.dictionary:
                startActivity(new Intent(getContext(), DictionaryActivity.class));
                break;
            case R.id.medicine_level:
                startActivity(new Intent(getContext(), MedicineLevelActivity.class));
                break;
            case R.id.common_sick:
                //常见疾病：不带搜索词，列出全部
                Intent intent = new Intent(getContext(), CommonSickActivity.class);
                intent.putExtra("searchText", "");
                startActivity(intent);
                break;
        }
    }

    /**
     * 特殊人群用药列表，type 即其接口名
     */
    private void toMedicineType(String type) {
        Intent intent = new Intent(getContext(), MedicineTypeActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
