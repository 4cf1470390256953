/*
 * Shows recommended Knowledge items in a RecyclerView. Each row shows the item's name, and its
 * numeric type selects an icon and a label. The click listener given to the constructor is set on
 * every row root, with the row's Knowledge object stored as the tag.
 */
package com.norbenix.medicinelibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Knowledge;

import java.util.Arrays;
import java.util.List;

public class RecommendKnowAdapter extends RecyclerView.Adapter<RecommendKnowAdapter.KnowledgeHolder> {
    private List<Knowledge> mData;
    private View.OnClickListener mListener;
    private List<Integer> mIconRes;
    private List<String> mTypes;

    public RecommendKnowAdapter(List<Knowledge> data, View.OnClickListener listener) {
        this.mData = data;
        this.mListener = listener;
        // Icons and labels are parallel lists indexed by type minus one. Each has seven entries,
        // so types 1 to 7 are covered, and the first two entries share the same icon.
        mIconRes = Arrays.asList(R.mipmap.littleyaopinshuomingshu,
                                                 R.mipmap.littleyaopinshuomingshu,
                                                 R.mipmap.chaoshuomingshu1,
                                                 R.mipmap.xianghuzuoyong1,
                                                 R.mipmap.changjianbingchufnag1,
                                                 R.mipmap.drug_case, R.mipmap.drug_ask);
        mTypes = Arrays.asList("原研药", "药品说明书", "超说明书用药", "药物相互作用", "常见病处方", "用药案例", "用药问答");
    }

    @Override
    public KnowledgeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_knowledge_itme, parent, false);
        return new KnowledgeHolder(view);
    }

    @Override
    public void onBindViewHolder(KnowledgeHolder holder, int position) {
        Knowledge knowledge = mData.get(position);
        holder.mNameView.setText(knowledge.getName());

        // The tag lets the shared click listener find which Knowledge item was tapped.
        holder.mLayout.setTag(knowledge);
        // Example: type "3" gives index 2, which is the chaoshuomingshu1 icon and the third label.
        // Type "0" gives -1, which is skipped, leaving the icon and label from the holder's
        // previous bind. A non-numeric type throws NumberFormatException, and a type above 7 goes
        // past the end of both lists.
        int type = Integer.parseInt(knowledge.getType()) - 1;
        if(type >= 0) {
            holder.mIconView.setImageResource(mIconRes.get(type));
            holder.mTypeView.setText(mTypes.get(type));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class KnowledgeHolder extends RecyclerView.ViewHolder {
        private View mLayout;
        private ImageView mIconView;
        private TextView mNameView;
        private TextView mTypeView;

        public KnowledgeHolder(View itemView) {
            super(itemView);

            mLayout = itemView;
            // The listener is attached once when the holder is created, not on each bind.
            mLayout.setOnClickListener(mListener);

            mIconView = (ImageView) itemView.findViewById(R.id.item_knowledge_icon);
            mNameView = (TextView) itemView.findViewById(R.id.item_knowledge_name);
            mTypeView = (TextView) itemView.findViewById(R.id.item_knowledge_type);
        }
    }
}
