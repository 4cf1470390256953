/*
 * Builds two parallel tables from one string array resource, the province names and for each the
 * array of its cities, and shows them in two NumberPickers whose city list is replaced whenever
 * the province wheel moves. Confirm reads both wheel positions, looks the names up in the same
 * tables and hands them to the host activity. Cancel and confirm both dismiss the dialog.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.norbenix.medicinelibrary.R;

/**
 * 选择所在地区：左边滚轮选省份，右边滚轮选该省的城市，确定后回调宿主界面的 ProvinceCallBack
 * （省市表在 R.array.province_city，每项为 "省份:城市,城市..."）
 */
public class ProvinceDialogs extends DialogFragment implements View.OnClickListener {
    private ProvinceCallBack mCallBack;
    private String[] mProvinces;
    /**
     * mCities[i] holds the cities of mProvinces[i]; the two arrays share indices and the picker
     * values index into them.
     */
    private String[][] mCities;
    private NumberPicker mProvinceView;
    private NumberPicker mCityView;

    public interface ProvinceCallBack {
        void onWheelFinish(String province, String city);
    }

    public static ProvinceDialogs newInstance() {
        return new ProvinceDialogs();
    }

    public void show(FragmentManager manager) {
        show(manager, "province");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement ProvinceCallBack, or this cast throws
        // ClassCastException when the dialog is created.
        mCallBack = (ProvinceCallBack) getActivity();
        String[] items = getResources().getStringArray(R.array.province_city);
        mProvinces = new String[items.length];
        mCities = new String[items.length][];
        for (int i = 0; i < items.length; i++) {
            // An entry "A:x,y" gives province A with cities {x, y}; every entry needs a colon,
            // otherwise parts[1] throws.
            String[] parts = items[i].split(":");
            mProvinces[i] = parts[0];
            mCities[i] = parts[1].split(",");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_province, container, false);
        mProvinceView = (NumberPicker) view.findViewById(R.id.province_picker);
        mCityView = (NumberPicker) view.findViewById(R.id.city_picker);
        setValues(mProvinceView, mProvinces);
        // The city wheel starts with the first province's cities, matching the province wheel's
        // initial value 0.
        setValues(mCityView, mCities[0]);
        mProvinceView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal is the new province index, so the city wheel is refilled with that
                // province's cities and reset to the first one.
                setValues(mCityView, mCities[newVal]);
            }
        });
        view.findViewById(R.id.province_cancel).setOnClickListener(this);
        view.findViewById(R.id.province_confirm).setOnClickListener(this);
        return view;
    }

    private void setValues(NumberPicker picker, String[] values) {
        // Clearing the displayed values first lets the range shrink or grow, because NumberPicker
        // throws when its range and displayed array disagree, for example when going from a
        // 10-city province to a 3-city one.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // raising the keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.province_confirm) {
            int province = mProvinceView.getValue();
            // The city index always fits the chosen province, since the city wheel is refilled and
            // reset on every province change.
            mCallBack.onWheelFinish(mProvinces[province], mCities[province][mCityView.getValue()]);
        }
        dismiss();
    }
}
