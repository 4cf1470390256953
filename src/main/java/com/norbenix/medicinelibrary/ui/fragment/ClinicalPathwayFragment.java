/*
 * Shows a two-level department picker for clinical pathways, with top-level departments in a
 * ListView and the selected department's sub-departments in a RecyclerView. onCreateView requests
 * level 1 departments. When that reply has rows, MyCallBack appends them and at once requests the
 * level 2 children of the first one. Tapping a parent requests its children the same way.
 * MyCallBackChild replaces the child list or, on reply code "000001", clears it and opens
 * DetailCPathwayActivity with the departmentCode field, and tapping a child opens the same
 * activity. The one progress dialog shown at start is closed by the child reply, by a level-1
 * reply without rows, or by a failure.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.DepartmentAdapter;
import com.norbenix.medicinelibrary.adapter.DepartmentChildAdapter;
import com.norbenix.medicinelibrary.bean.DepartmentBean;
import com.norbenix.medicinelibrary.bean.DepartmentChildBean;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.activity.DetailCPathwayActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ClinicalPathwayFragment extends BaseFragment implements AdapterView.OnItemClickListener, DepartmentChildAdapter.OnItemClickListener {
    private ListView lvParent;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clinical_pathwat, container, false);
        lvParent = (ListView) v.findViewById(R.id.rv_medicine_p);
        departmentChild = (RecyclerView) v.findViewById(R.id.rv_medicine_c);

        // The child list starts empty, and this fragment is passed as the adapter's click
        // listener.
        depatmentChild = new ArrayList<>();
        departmentChildAdapter = new DepartmentChildAdapter(depatmentChild, getContext(), this);
        departmentChild.setLayoutManager(new LinearLayoutManager(getContext()));
        departmentChild.setAdapter(departmentChildAdapter);

        departments = new ArrayList<>();
        departmentAdapter = new DepartmentAdapter(departments, getContext());
        lvParent.setAdapter(departmentAdapter);

        // MyCallBack leaves this dialog open when the first reply has rows, so it covers the
        // chained child request as well.
        showProgress(true);

        // Level "1" with an empty code requests the top-level departments.
        requestDepartment("1", "");

        lvParent.setOnItemClickListener(this);
        return v;
    }

    /**
     * Sends the same query as requestDepartmentChild, but its reply fills the parent list through
     * MyCallBack.
     */
    private void requestDepartment(String level, String dCode) {
        Call<ResponseBody> call = HttpUtil.getSimpleService().getAllDepartments(getOptions(level, dCode));
        call.enqueue(new MyCallBack());
    }

    /**
     * Its reply fills the child list through MyCallBackChild.
     */
    private void requestDepartmentChild(String level, String dCode) {
        Call<ResponseBody> call = HttpUtil.getSimpleService().getAllDepartments(getOptions(level, dCode));
        call.enqueue(new MyCallBackChild());
    }

    private DepartmentAdapter departmentAdapter;
    private List<DepartmentBean.ResultBean> departments;
    private List<DepartmentChildBean.ResultBean> depatmentChild;
    private DepartmentChildAdapter departmentChildAdapter;
    private RecyclerView departmentChild;
    /**
     * Reassigned by showProgress with a new dialog whenever none is showing.
     */
    public ProgressDialog dialog;

    /**
     * 科室查询参数
     */
    public Map<String, String> getOptions(String level, String departmentCode) {
        // Every query is tagged with source clinicalPath, and the caller supplies level and code,
        // such as "2" and a parent's code for its children.
        Map<String, String> options = new HashMap<>();
        options.put("source", "clinicalPath");
        options.put("departmentLevel", level);
        options.put("departmentCode", departmentCode);
        return options;
    }


    /**
     * Code of the last tapped parent, set in onItemClick and sent to the detail screen when a
     * child reply has code "000001"; null until a parent is tapped.
     */
    private String departmentCode;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        departmentCode = departments.get(position).getDepartmentCode();
        // Marks the tapped row as selected, then redraws the list so the mark shows.
        departmentAdapter.setCurrentSelect(position);
        departmentAdapter.notifyDataSetChanged();
        // No progress dialog is shown for this request, and the showProgress(false) in
        // MyCallBackChild does nothing when none is showing.
        requestDepartmentChild("2", departments.get(position).getDepartmentCode());
    }

    /**
     * Listener for DepartmentChildAdapter; it opens the pathway detail screen for the code the
     * adapter passes.
     */
    @Override
    public void onItemClick(String departmentCode) {
        Intent in = new Intent(getContext(), DetailCPathwayActivity.class);
        in.putExtra("departmentCode", departmentCode);
        startActivity(in);
    }

    /**
     * 展示加载框
     */
    public void showProgress(boolean show) {
        if (show) {
            // A new dialog is created only when none is showing, so repeated show calls do not
            // stack dialogs.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new ProgressDialog(getContext());
                dialog.setMessage("正在加载 ...");
                dialog.show();
            }
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    private class MyCallBackChild extends BaseCallBack<ResponseBody> {
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            try {
                String content = response.body().string();
                Gson gson = new Gson();
                DepartmentChildBean departmentChildBean = gson.fromJson(content, DepartmentChildBean.class);
                // Rows replace the children only when the code is "000000" and the result is
                // non-empty; any other code leaves the child list as it was.
                if (departmentChildBean.getCode().equals("000000") && departmentChildBean.getResult().size() > 0) {
                    if (depatmentChild.size() > 0) {
                        depatmentChild.clear();
                    }

                    depatmentChild.addAll(departmentChildBean.getResult());
                    departmentChildAdapter.notifyDataSetChanged();
                } else if (departmentChildBean.getCode().equals("000001")) {
                    if (depatmentChild.size() > 0) {
                        depatmentChild.clear();
                    }
                    departmentChildAdapter.notifyDataSetChanged();
                    // The detail screen gets the departmentCode field, the parent code, because
                    // this branch has no child rows to choose from.
                    Intent in = new Intent(getContext(), DetailCPathwayActivity.class);
                    in.putExtra("departmentCode", departmentCode);
                    startActivity(in);

                }

            } catch (IOException e) {
                // Only read failures are caught here, and they are just logged.
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            // A failure only closes the dialog, and no message is shown.
            showProgress(false);
        }
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            // The dialog is not closed at the start, so it stays up through the chained child
            // request.
            try {
                String content = response.body().string();
                Log.e("result", "content:" + content);
                Gson gson = new Gson();
                DepartmentBean departmentBean = gson.fromJson(content, DepartmentBean.class);
                if (departmentBean.getCode().equals("000000") && departmentBean.getResult().size() > 0) {
                    // Rows are appended to the list created in onCreateView.
                    departments.addAll(departmentBean.getResult());
                    departmentAdapter.notifyDataSetChanged();
                    // The first department's children load automatically, but its row is not
                    // marked with setCurrentSelect here.
                    requestDepartmentChild("2", departments.get(0).getDepartmentCode());
                } else {
                    showProgress(false);
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
        }
    }


}
