/*
 * Shows UseCase records as item_use_case rows. Each row has a numbered HTML title, HTML content, a
 * view count, a time, and up to three buttons for the first entries of the case's disease and
 * medicine list. Each CaseHolder serves both as the row's view cache and as the click listener of
 * its three buttons. The entry a button opens is read from the button's tag at click time, so a
 * bind only needs to update text, tag and visibility. Tapping a button starts
 * GeneralRecipeActivity or MedicineClassifyActivity with the entry's id and name, using the
 * context given at construction.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.UseCase;
import com.norbenix.medicinelibrary.ui.activity.DetailSuperlMedicineActivity;
import com.norbenix.medicinelibrary.ui.activity.GeneralRecipeActivity;
import com.norbenix.medicinelibrary.ui.activity.MedicineClassifyActivity;
import com.norbenix.medicinelibrary.utils.CommonUtil;

import java.util.List;

public class CaseAdapter extends BaseAdapter {
    private List<UseCase> mData;
    private Context mContext;

    public CaseAdapter(List<UseCase> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public UseCase getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated with no parent, so the layout params of its root in the XML are
            // not applied.
            convertView = View.inflate(parent.getContext(), R.layout.item_use_case, null);
            convertView.setTag(new CaseHolder(convertView));
        }

        CaseHolder holder = (CaseHolder) convertView.getTag();
        UseCase use = getItem(position);

        holder.mTimeView.setText(use.getTime());
        // The one-based position is written with CommonUtil.toChineseNumber after the 案例 prefix.
        // The whole string is parsed as HTML, so any markup in the title is rendered.
        String title = "案例" + CommonUtil.toChineseNumber(position + 1) + ": " + use.getTitle();
        holder.mTitleView.setText(Html.fromHtml(title));
        holder.mContentView.setText(Html.fromHtml(use.getContent()));
        String count = "浏览量：" + use.getCount();
        holder.mCountView.setText(count);

        List<UseCase.CaseBean> beanList = use.getDiseaseMedicineList();
        // The list must be non-null; its size decides how many buttons are filled.
        int size = beanList.size();
        if (size > 0) {
            // Buttons fill in order. One entry shows only the first button, two entries show the
            // first two, and three or more show all three; entries after the third are not shown.
            if (size == 1) {
                UseCase.CaseBean bean = beanList.get(0);
                holder.mIllnessButton.setText(bean.getName());
                holder.mIllnessButton.setTag(bean);
                holder.mIllnessButton.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the space of the unused buttons. Setting
                // visibility here also clears whatever a recycled row showed before.
                holder.mMedicineButton.setVisibility(View.INVISIBLE);
                holder.mMedicine1Button.setVisibility(View.INVISIBLE);
            } else if (size == 2) {
                UseCase.CaseBean bean = beanList.get(0);
                holder.mIllnessButton.setText(bean.getName());
                holder.mIllnessButton.setTag(bean);
                holder.mIllnessButton.setVisibility(View.VISIBLE);

                bean = beanList.get(1);
                holder.mMedicineButton.setText(bean.getName());
                holder.mMedicineButton.setTag(bean);
                holder.mMedicineButton.setVisibility(View.VISIBLE);
                holder.mMedicine1Button.setVisibility(View.INVISIBLE);
            } else if (size >= 3) {
                UseCase.CaseBean bean = beanList.get(0);
                holder.mIllnessButton.setText(bean.getName());
                holder.mIllnessButton.setTag(bean);
                holder.mIllnessButton.setVisibility(View.VISIBLE);

                bean = beanList.get(1);
                holder.mMedicineButton.setText(bean.getName());
                holder.mMedicineButton.setTag(bean);
                holder.mMedicineButton.setVisibility(View.VISIBLE);

                bean = beanList.get(2);
                holder.mMedicine1Button.setText(bean.getName());
                holder.mMedicine1Button.setTag(bean);
                holder.mMedicine1Button.setVisibility(View.VISIBLE);
            }
        } else {
            // With an empty list, all three buttons are hidden but still take up their space.
            holder.mIllnessButton.setVisibility(View.INVISIBLE);
            holder.mMedicineButton.setVisibility(View.INVISIBLE);
            holder.mMedicine1Button.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * One instance per inflated row serves all three buttons, so clicks on recycled rows follow
     * the tags set by the latest bind.
     */
    class CaseHolder implements View.OnClickListener {
        private final TextView mTitleView;
        private final TextView mContentView;
        private final Button mIllnessButton;
        private final Button mMedicineButton;
        private final Button mMedicine1Button;
        private final TextView mCountView;
        private final TextView mTimeView;


        public CaseHolder(View view) {
            mTitleView = (TextView) view.findViewById(R.id.item_case_title);
            mContentView = (TextView) view.findViewById(R.id.item_case_content);
            mIllnessButton = (Button) view.findViewById(R.id.item_case_type_illness);
            mMedicineButton = (Button) view.findViewById(R.id.item_case_type_medicine);
            mMedicine1Button = (Button) view.findViewById(R.id.item_case_type_medicine1);
            mCountView = (TextView) view.findViewById(R.id.item_use_count);
            mTimeView = (TextView) view.findViewById(R.id.item_use_time);

            mIllnessButton.setOnClickListener(this);
            mMedicineButton.setOnClickListener(this);
            mMedicine1Button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v instanceof Button) {
                UseCase.CaseBean bean = (UseCase.CaseBean) v.getTag();
                Intent intent;

                // Type "2" opens GeneralRecipeActivity with state 2; any other type, including
                // null, opens MedicineClassifyActivity.
                String type = bean.getType();
                if ("2".equals(type)) {
                    intent = new Intent(mContext, GeneralRecipeActivity.class);
                    intent.putExtra("state", 2);
                } else {
                    intent = new Intent(mContext, MedicineClassifyActivity.class);
                }
                // Both target activities receive the entry's id and name under the same extra
                // keys.
                intent.putExtra("id", bean.getId());
                intent.putExtra("name", bean.getName());
                mContext.startActivity(intent);
            } else if (v instanceof LinearLayout) {
                UseCase useCase = (UseCase) v.getTag();
                Intent in = new Intent(mContext, DetailSuperlMedicineActivity.class);
                Log.d("CaseAdapter", "onClick: id" + useCase.getId());
                in.putExtra("type", "toCaseMedicineDetail");
                in.putExtra("id", useCase.getId());
                mContext.startActivity(in);

            }
        }
    }
}
