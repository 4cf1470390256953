/*
 * Lists ClassMedicine.ListBean entries as striped rows showing a display name and the factory
 * name, and opens a screen for the tapped entry. The type string given at construction decides the
 * screen: any non-empty type opens the comparison screen and passes the stored name as "compare",
 * and otherwise the detail screen opens.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.ClassMedicine;
import com.norbenix.medicinelibrary.ui.activity.CompareActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailMedicineActivity;
import com.norbenix.medicinelibrary.utils.StringUtil;

import java.util.List;

public class MedicineClassifyAdapter extends RecyclerView.Adapter<MedicineClassifyAdapter.ViewHolder> {

    private List<ClassMedicine.ListBean> mData;

    private Context mContext;

    private LayoutInflater mLayout;
    /**
     * A non-empty value means comparison mode, and null or empty means detail mode.
     */
    private String mType;
    /**
     * Sent as the "compare" extra, in comparison mode only.
     */
    private String mName;

    public MedicineClassifyAdapter(List<ClassMedicine.ListBean> data, Context mContext, String type, String name) {
        this.mData = data;
        this.mContext = mContext;
        this.mLayout = LayoutInflater.from(mContext);
        this.mType = type;
        this.mName = name;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate:
        View v = mLayout.inflate(R.layout.item_classify, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ClassMedicine.ListBean object = mData.get(position);
        // Alternates white and light-grey backgrounds by row parity, set on every bind so recycled
        // rows do not keep an old color.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
        }

        // Uses the common name alone, or the common name followed by the name in full-width
        // brackets when both are valid; for example "A" and "B" give "A（B）". Without a valid
        // common name it falls back to the name, then to the instruction name.
        String name = object.getCommonName();
        if (!StringUtil.isValid(name)) {
            name = object.getName();
            if (!StringUtil.isValid(name)) {
                name = object.getInstructionName();
            }
        } else {
            if (StringUtil.isValid(object.getName())) {
                name = object.getCommonName()+"（"+object.getName()+"）";
            }

        }
        holder.tvMedicine.setText(name);
        holder.tveExplain.setText(object.getFactoryName());

        // The bean is stored on the row view so the click handler reads it from the clicked view.
        holder.itemView.setTag(object);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassMedicine.ListBean o = (ClassMedicine.ListBean) v.getTag();

                // The name sent with the screen uses the reverse order: name first, then common
                // name, then instruction name. A bean with both names therefore sends "B", not
                // "A（B）".
                String id = o.getId();
                String name = o.getName();
                if (!StringUtil.isValid(name)) {
                    name = o.getCommonName();
                    if (!StringUtil.isValid(name)) {
                        name = o.getInstructionName();
                    }
                }
                Intent intent = null;
                // In comparison mode the target screen also gets mName under "compare". Both
                // branches then add the same "id" and "name" extras.
                if (mType!=null && mType.length()>0) {
                     intent = new Intent(mContext, CompareActivity.class);
                    intent.putExtra("compare",mName);
                } else {
                    intent = new Intent(mContext, DetailMedicineActivity.class);
                }
                intent.putExtra("id",id);
                intent.putExtra("name",name);
                mContext.startActivity(intent);

            }
        });
    }


    @Override
    public int getItemCount() {
        // Expects the list given at construction to be non-null.
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMedicine;
        TextView tveExplain;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMedicine = itemView.findViewById(R.id.tv_mudicine);
            tveExplain = itemView.findViewById(R.id.tv_explain);
        }
    }
}
