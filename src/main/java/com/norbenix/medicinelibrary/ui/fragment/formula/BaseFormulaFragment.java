/*
 * Provides the shared screen for every formula calculator: up to four labelled numeric inputs, an
 * optional row of up to three type radio buttons, an optional numeric spinner, a description and a
 * result line. onCreateView binds all views in initView(View), then calls the subclass hooks
 * initView(), setResult() and setCount() in that order, so the hooks can use the configuration
 * setters. Each text change stores its field as a string and calls updateResult. updateResult
 * parses the first mCount values into mParameters, appends the spinner value when positive and
 * shows FormulaUtil.getResult for mId and mType. Changing the type clears the inputs and the
 * result.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.utils.FormulaUtil;
import com.norbenix.medicinelibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFormulaFragment extends Fragment implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * 当前id
     */
    public int mId;

    /**
     * 类型
     */
    private int mType;

    /**
     * Line views paired with the input rows by index; setCountView makes the first mCount visible
     * but never hides the rest.
     */
    private List<View> mLineList;

    /**
     * 四个输入框的内容
     */
    private String mValue1 = "";
    private String mValue2 = "";
    private String mValue3 = "";
    private String mValue4 = "";

    /**
     * 四个输入框对应的列表
     */
    private List<EditText> mValueList;

    /**
     * Row containers for the four inputs; a row at or beyond mCount is set GONE so it takes no
     * space.
     */
    private List<LinearLayout> mLayoutList;

    /**
     * 四个标签
     */
    private List<TextView> mLabelList;

    /**
     * 四个单位
     */
    private List<TextView> mUnitList;

    /**
     * 输入参数个数
     */
    public int mCount = 2;

    /**
     * 计算结果View
     */
    private TextView mResultView;

    /**
     * Unit text shown after the result, set together with the label by setResultLabel.
     */
    private TextView mResultUnit;

    /**
     * 类型列表
     */
    private List<RadioButton> mTypeList;

    /**
     * Holds the type buttons; it becomes visible only when a subclass calls setType.
     */
    private RadioGroup mTypeLayout;

    private TextView mDescView;

    private TextView mResultLabel;

    /**
     * Parsed inputs in field order, followed by the optional spinner value; rebuilt on each
     * complete update and handed to FormulaUtil.
     */
    public List<Double> mParameters;

    /**
     * 存储内容的List
     */
    private ArrayList<String> mContentList;

    /**
     * 下拉菜单
     */
    private Spinner mSpinner;

    /**
     * 下拉菜单数据
     */
    private List<Double> mSpinnerList;

    /**
     * 下拉菜单布局
     */
    private LinearLayout mSpinnerLayout;

    /**
     * 下拉菜单标签
     */
    private TextView mSpinnerLabel;

    /**
     * 下拉列表的内容
     */
    private double mSpinnerContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lists are created once per fragment, while the view lists are rebuilt on every
        // onCreateView.
        mParameters = new ArrayList<>();
        mContentList = new ArrayList<>();
        if (getArguments() != null) {
            // mId is read from the argument key id and passed to FormulaUtil.getResult; without
            // arguments it stays 0.
            mId = getArguments().getInt("id");
        }
    }

    /**
     * Needs the views bound by initView(View), so it only works from the hooks onCreateView calls
     * or later.
     */
    public void setResultLabel(String label, String unit) {
        mResultLabel.setText(label);
        mResultUnit.setText(unit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.fragment_base_formula, container, false
        );
        mLineList = new ArrayList<>();
        mValueList = new ArrayList<>();
        mLabelList = new ArrayList<>();
        mUnitList = new ArrayList<>();
        mTypeList = new ArrayList<>();
        mLayoutList = new ArrayList<>();
        // Views must be bound before the hooks run, because each hook calls setters that touch
        // them.
        initView(view);
        initView();
        setResult();
        setCount();
        return view;
    }

    /**
     * Each view list is filled in index order 0 to 3, so index n in every list refers to the same
     * input row.
     */
    private void initView(View view) {
        mLineList.add(view.findViewById(R.id.formula_line1));
        mLineList.add(view.findViewById(R.id.formula_line2));
        mLineList.add(view.findViewById(R.id.formula_line3));
        mLineList.add(view.findViewById(R.id.formula_line4));
        mValueList.add((EditText) view.findViewById(R.id.label1_content));
        mValueList.add((EditText) view.findViewById(R.id.label2_content));
        mValueList.add((EditText) view.findViewById(R.id.label3_content));
        mValueList.add((EditText) view.findViewById(R.id.label4_content));
        mLabelList.add((TextView) view.findViewById(R.id.label1));
        mLabelList.add((TextView) view.findViewById(R.id.label2));
        mLabelList.add((TextView) view.findViewById(R.id.label3));
        mLabelList.add((TextView) view.findViewById(R.id.label4));
        mUnitList.add((TextView) view.findViewById(R.id.label1_unit));
        mUnitList.add((TextView) view.findViewById(R.id.label2_unit));
        mUnitList.add((TextView) view.findViewById(R.id.label3_unit));
        mUnitList.add((TextView) view.findViewById(R.id.label4_unit));
        mLayoutList.add((LinearLayout) view.findViewById(R.id.formula_layout1));
        mLayoutList.add((LinearLayout) view.findViewById(R.id.formula_layout2));
        mLayoutList.add((LinearLayout) view.findViewById(R.id.formula_layout3));
        mLayoutList.add((LinearLayout) view.findViewById(R.id.formula_layout4));
        mResultLabel = (TextView) view.findViewById(R.id.result_label);
        mResultView = (TextView) view.findViewById(R.id.result);
        mResultUnit = (TextView) view.findViewById(R.id.result_unit);
        mTypeLayout = (RadioGroup) view.findViewById(R.id.type_layout);
        mTypeLayout.setOnCheckedChangeListener(this);
        mTypeList.add((RadioButton) view.findViewById(R.id.check_button1));
        mTypeList.add((RadioButton) view.findViewById(R.id.check_button2));
        mTypeList.add((RadioButton) view.findViewById(R.id.check_button3));
        mDescView = (TextView) view.findViewById(R.id.formula_desc);
        mSpinnerLayout = (LinearLayout) view.findViewById(R.id.spinner_layout);
        mSpinnerLabel = (TextView) view.findViewById(R.id.spinner_label);
        mSpinner = (Spinner) view.findViewById(R.id.spinner_list);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView,
                                       View view, int i, long l) {
                // The selected position indexes mSpinnerList, which setSpinner must have filled
                // first; a selection recomputes the result at once.
                mSpinnerContent = mSpinnerList.get(i);
                updateResult();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        addListener();
    }

    /**
     * Shows rows 0 to n-1 with the given labels and units, hides the rest and sets mCount to n.
     * unitList needs at least n entries, and n above 4 throws IndexOutOfBoundsException. For two
     * labels, rows 2 and 3 become GONE and updateResult reads two values.
     */
    public void setCountView(String[] labelList, String[] unitList) {
        mCount = labelList.length;
        for (int index = 0; index < labelList.length; index++) {
            mLayoutList.get(index).setVisibility(View.VISIBLE);
            mLineList.get(index).setVisibility(View.VISIBLE);
            mLabelList.get(index).setText(labelList[index]);
            mUnitList.get(index).setText(unitList[index]);
        }
        for (int index = labelList.length; index < 4; index++) {
            mLayoutList.get(index).setVisibility(View.GONE);
        }
    }

    public void setDescView(String desc) {
        mDescView.setVisibility(View.VISIBLE);
        mDescView.setText(desc);
    }

    /**
     * Shows one radio button per name; buttons past the array length keep their current
     * visibility, and more than three names throws IndexOutOfBoundsException.
     */
    public void setType(String[] typeList) {
        mTypeLayout.setVisibility(View.VISIBLE);
        for (int index = 0; index < typeList.length; index++) {
            mTypeList.get(index).setVisibility(View.VISIBLE);
            mTypeList.get(index).setText(typeList[index]);
        }
    }

    /**
     * contentList must be non-empty, because its first value becomes mSpinnerContent before any
     * selection is made.
     */
    public void setSpinner(String label, List<Double> contentList) {
        mSpinnerLayout.setVisibility(View.VISIBLE);
        mSpinnerLabel.setText(label);
        mSpinnerList = contentList;
        mSpinnerContent = contentList.get(0);
    }

    public void showSpinner(boolean isShow) {
        // Only visibility changes; mSpinnerContent keeps its value and is still appended in
        // updateResult.
        mSpinnerLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public abstract void setCount();

    public abstract void setResult();

    public abstract void initView();

    /**
     * Adds one watcher per input, each writing to its own mValue field, so fields 1 to 4 map to
     * mValue1 to mValue4.
     */
    private void addListener() {
        mValueList.get(0).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i,
                                      int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Valid text is stored and triggers a recompute. Invalid text only blanks mValue1
                // without calling updateResult, so the last result stays shown.
                if (StringUtil.isValid(editable.toString())) {
                    mValue1 = editable.toString();
                    updateResult();
                } else {
                    mValue1 = "";
                }
            }
        });
        mValueList.get(1).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i,
                                      int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtil.isValid(editable.toString())) {
                    mValue2 = editable.toString();
                    updateResult();
                } else {
                    mValue2 = "";
                }
            }
        });
        mValueList.get(2).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i,
                                      int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtil.isValid(editable.toString())) {
                    mValue3 = editable.toString();
                    updateResult();
                } else {
                    mValue3 = "";
                }
            }
        });
        mValueList.get(3).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i,
                                      int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtil.isValid(editable.toString())) {
                    mValue4 = editable.toString();
                    updateResult();
                } else {
                    mValue4 = "";
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Maps the button ids to mType 0, 1 or 2; an unknown id leaves mType unchanged but still
        // clears the inputs.
        switch (i) {
            case R.id.check_button1:
                mType = 0;
                break;
            case R.id.check_button2:
                mType = 1;
                break;
            case R.id.check_button3:
                mType = 2;
                break;
        }
        recoverView();
    }

    /**
     * Only the first mCount fields are emptied; fields past mCount are not touched.
     */
    private void recoverView() {
        for (int index = 0; index < mCount; index++) {
            mValueList.get(index).setText("");
            mContentList.clear();
        }
        mResultView.setText("");
    }

    /**
     * Copies the four stored strings into mContentList so updateResult can index them 0 to 3.
     */
    private void updateValue() {
        mContentList.clear();
        mContentList.add(mValue1);
        mContentList.add(mValue2);
        mContentList.add(mValue3);
        mContentList.add(mValue4);
    }

    private void updateResult() {
        updateValue();
        // If any of the first mCount values is invalid, nothing changes, including the shown
        // result; values past mCount are ignored.
        for (int index = 0; index < mCount; index++) {
            if (!StringUtil.isValid(mContentList.get(index))) {
                // 如果有一个参数异常，直接返回
                return;
            }
        }
        mParameters.clear();
        for (int index = 0; index < mCount; index++) {
            // Each value accepted above is parsed as a double; for BMI with 70 and 1.75,
            // mParameters becomes [70.0, 1.75].
            mParameters.add(Double.parseDouble(mContentList.get(index)));
        }
        // A positive spinner value is appended after the inputs. With no spinner it stays 0 and
        // the list has exactly mCount items. A dose screen with inputs 0.5 and 20 and spinner
        // value 60.0 passes [0.5, 20.0, 60.0].
        if (mSpinnerContent > 0) {
            mParameters.add(mSpinnerContent);
        }
        // mType, 0 until a button is checked, selects the variant in FormulaUtil, and its returned
        // string is shown as is.
        String result = FormulaUtil.getResult(mId, mParameters, mType);
        mResultView.setText(result);
    }
}
