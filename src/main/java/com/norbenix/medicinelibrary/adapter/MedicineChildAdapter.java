/*
 * Renders each element of a JSON array of categories as a header text with a flow layout of its
 * "child" tags below it, showing only four tags until the header is tapped. Tapping a header flips
 * that row's flag in checks and rebinds the row, and the rebind builds a fresh tag adapter through
 * newAdapter with the new flag, so getCount shows either all tags or four. Tapping a tag reads its
 * "permit" flag. Depending on the type string, the tap then opens the classify screen or the
 * super-medicine detail screen, or it shows a no-permission toast. mChildList is shared state:
 * each bind refills it, and the tags built by newAdapter read from it.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.activity.DetailSuperlMedicineActivity;
import com.norbenix.medicinelibrary.ui.activity.MedicineClassifyActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 子类adapter
 *
 */

public class MedicineChildAdapter extends RecyclerView.Adapter<MedicineChildAdapter.ViewHolder> {
    /**
     * Its size fixes the length of checks at construction, so rows are only valid up to that
     * original size.
     */
    private JsonArray childObject;
    private GridLayoutManager gridLayoutManagem;
    private LayoutInflater mLayout;
    private Context mContext;
    private int spacingInPixels;
    private TagAdapter<JsonObject> mChildAdapter;
    private List<JsonObject> mChildList;
    /**
     * Holds one expanded flag per adapter position, all false at first, so every row starts
     * collapsed.
     */
    private boolean[] checks;
    private Intent in;
    private String type;

    public MedicineChildAdapter(JsonArray childObject, Context mContext, String type) {
        this.childObject = childObject;
        this.checks = new boolean[childObject.size()];
        this.mContext = mContext;
        this.mLayout = LayoutInflater.from(mContext);
        this.spacingInPixels = mContext.getResources().getDimensionPixelSize(R.dimen.space);
        this.type = type;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate:
        View v = mLayout.inflate(R.layout.item_medicine_child, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final JsonObject object = (JsonObject) childObject.get(position);
        holder.tvMedicine.setText(object.get("name").getAsString());
        // The header's selected state mirrors the row's expanded flag.
        holder.tvMedicine.setSelected(checks[position]);

        holder.tvMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and rebinds only this row. The rebind creates a new tag adapter
                // that captures the new flag, and that is how the tag list expands or collapses.
                checks[position] = !checks[position];
                notifyItemChanged(position);
            }
        });

        List<JsonObject> subObject = new ArrayList<>();
        // Each bind creates a new list holding this row's children that have a "name". The adapter
        // built by newAdapter displays this list.
        mChildList = new ArrayList<>();
        if (object.getAsJsonArray("child") != null) {
            for (int j = 0; j < object.getAsJsonArray("child").size(); j++) {

                if (object.getAsJsonArray("child").get(j) != null) {
                    subObject.add((JsonObject) object.getAsJsonArray("child").get(j));
                }

                // Only children with a "name" become tags, because getView reads that key.
                if (((JsonObject) object.getAsJsonArray("child").get(j)).get("name") != null) {
                    mChildList.add((JsonObject) object.getAsJsonArray("child").get(j));
                }
            }

            Log.d("ChildAdapter", "onBindViewHolder: size:" + mChildList.size());
            // Four or fewer tags all fit, so the arrow drawable is removed. With more tags the
            // arrow goes on the right, bounded by its minimum size, because setCompoundDrawables
            // needs explicit bounds. For example, 6 children show the arrow and 4 tags until the
            // row is expanded.
            if (mChildList.size()<=4) {
                holder.tvMedicine.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable rightDrawable = holder.tvMedicine.getResources().getDrawable(R.drawable.shape_up_down_style);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                holder.tvMedicine.setCompoundDrawables(null, null, rightDrawable, null);
            }

            mChildAdapter = newAdapter(checks[position]);
            holder.mChildListView.setAdapter(mChildAdapter);

            holder.mChildListView.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {

                    // getView stores each child's JsonObject as the tag view's tag, so the permit
                    // flag is read from there, and every child needs a "permit" key.
                    boolean permit = ((JsonObject)view.getTag()).get("permit").getAsBoolean();
                    if (permit) {
                        // "toMedicineExplain" opens the classify screen with the tag text as
                        // "name", and "toSuperMedicineExplain" opens the super-medicine detail
                        // screen with type 7. Any other type value makes a permitted tap do
                        // nothing.
                        if (type.equals("toMedicineExplain")) {
                            in = new Intent(mContext, MedicineClassifyActivity.class);
                            in.putExtra("name", ((TextView) view).getText().toString());
                            mContext.startActivity(in);
                        } else if (type.equals("toSuperMedicineExplain")) {
                            Intent in;
                            in = new Intent(mContext, DetailSuperlMedicineActivity.class);
                            in.putExtra("name", view.findViewById(R.id.normal_text).getTag().toString());
                            in.putExtra("type", ConstantValue.SUPER_MEDICINE_TYPE);
                            mContext.startActivity(in);
                        }
                    } else {
                        MessageUtil.showToast(mContext, mContext.getString(R.string.no_permit));
                    }

                    return false;
                }
            });
        } else {
            // A row without a "child" array gets an adapter over the new empty list, so it shows
            // no tags and has no tag click listener.
            mChildAdapter = newAdapter(checks[position]);
            holder.mChildListView.setAdapter(mChildAdapter);

        }
    }

    @Override
    public int getItemCount() {
        // One row per element of the category array.
        return childObject.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMedicine;
        TagFlowLayout mChildListView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMedicine = itemView.findViewById(R.id.tv_medicine);
            mChildListView = itemView.findViewById(R.id.rv_medicine_type);
        }
    }

    /**
     * The adapter captures isChecked, so changing a row's expanded state needs a new adapter,
     * which the header click gets by rebinding the row.
     */
    private TagAdapter<JsonObject> newAdapter(final boolean isChecked) {
        return new TagAdapter<JsonObject>(mChildList) {
            @Override
            public View getView(FlowLayout parent, int position, JsonObject s) {
                // Inflates a TextView for each tag and stores the child's JsonObject as its tag,
                // which is where the tag click listener reads "permit".
                TextView tv = (TextView) mLayout.inflate(R.layout.normal_text, parent, false);

                JsonObject tag = mChildList.get(position);
                tv.setTag(tag);
                tv.setText(tag.get("name").getAsString());

                return tv;
            }

            @Override
            public int getCount() {
                // Expanded rows, and rows with at most four tags, show every tag, while collapsed
                // rows with more show four. For example, 7 tags give 4 when collapsed and 7 when
                // expanded.
                return isChecked || mChildList.size() <= 4 ? super.getCount() : 4;
            }
        };
    }
}
