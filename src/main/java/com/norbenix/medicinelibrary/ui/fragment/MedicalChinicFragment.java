/*
 * Shows a menu of medicine-category tiles, and a tap on any of them leads to one other app.
 * onCreateView inflates the layout and has ButterKnife attach the listeners from the generated
 * binder, which then call onClick. onClick asks the package manager for a launch intent for a
 * fixed package name. If that app can be launched, it starts. Otherwise DlLibraryActivity opens.
 * Every handled id makes the same choice, so the tile tapped changes nothing about where the user
 * lands.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.activity.DlLibraryActivity;

public class MedicalChinicFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medicacal_chinic, container, false);
        // Binding must come after inflation, because the binder finds each clickable view inside
        // this view and throws if one of the ids is absent.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * These ids must match the ones the generated binder registers; only views wired there ever
     * reach this method.
     */
    @OnClick({R.id.case_mode, R.id.medicine_library, R.id.athlete_banned, R.id.anesthesia_medicine, R.id.pregnancy_medicine,
            R.id.sucking_medicine, R.id.child_medicine, R.id.assist_util, R.id.iv_library})
    public void onClick(View view) {
        // Opens the external library app if installed, otherwise the download page
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.ipmph.ninemax.ccdas");
        // The fallback intent is built on each tap, whether or not the null branch ends up using
        // it.
        Intent inUrl = new Intent(getContext(), DlLibraryActivity.class);
        // Example: a tap on child_medicine starts the other app when it is installed and opens
        // DlLibraryActivity when it is not; every other case behaves the same.
        switch (view.getId()) {
            case R.id.case_mode:
                if (intent == null) {
                    startActivity(inUrl);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.medicine_library:
                if (intent == null) {
                    startActivity(inUrl);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.athlete_banned:
                if (intent == null) {
                    startActivity(inUrl);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.anesthesia_medicine:
                if (intent == null) {
                    startActivity(inUrl);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.pregnancy_medicine:
                if (intent == null) {
                    startActivity(inUrl);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.sucking_medicine:
                if (intent == null) {
                    startActivity(inUrl);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.child_medicine:
                if (intent == null) {
                    startActivity(inUrl);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.assist_util:
                if (intent == null) {
                    startActivity(inUrl);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.formula:
                if (intent == null) {
                    startActivity(inUrl);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.iv_library:
                if (intent == null) {
                    startActivity(inUrl);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.dictionary:
                if (intent == null) {
                    startActivity(inUrl);
                } else {
                    startActivity(intent);
                }
                break;
            // Ids not listed do nothing.
            default:
                break;
        }
    }
}
