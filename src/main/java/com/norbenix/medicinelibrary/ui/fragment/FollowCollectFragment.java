/*
 * Shows the collection entries carried in a PartnerDetail argument as a clickable list, and opens
 * a detail screen picked by each entry's target type. onCreate reads the serialized "data"
 * argument into mData. onCreateView hands that list to FollowCollectAdapter. onItemClick reads the
 * tapped bean back from the adapter and builds the Intent from it. mContext is captured in
 * onAttach, which runs before onCreateView builds the adapter with it.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.FollowCollectAdapter;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.PartnerDetail;
import com.norbenix.medicinelibrary.ui.activity.DetailGuideActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailMedicineActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailNewMedicneActivity;
import com.norbenix.medicinelibrary.ui.activity.GeneralRecipeActivity;
import com.norbenix.medicinelibrary.ui.activity.NoteDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FollowCollectFragment extends Fragment implements AdapterView.OnItemClickListener {

  private Context mContext;
  private List<PartnerDetail.CollectionBean> mData;
  private FollowCollectAdapter mAdapter;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments Bundle must hold a Serializable PartnerDetail under the key "data". A null
    // collection inside it is replaced by an empty list, so the adapter gets a list to show.
    PartnerDetail detail = (PartnerDetail) getArguments().getSerializable("data");
    if (detail != null) {
      List<PartnerDetail.CollectionBean> list = detail.getCollection();
      if (list != null) {
        mData = list;
      } else {
        mData = new ArrayList<>();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_follow_collect, container, false);
    ListView listView = (ListView) view.findViewById(R.id.follow_collect_list);
    mAdapter = new FollowCollectAdapter(mContext, mData);
    listView.setAdapter(mAdapter);
    listView.setOnItemClickListener(this);
    return view;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The bean comes from the adapter at the tapped position, so it reflects the list the adapter
    // was built with.
    PartnerDetail.CollectionBean bean = mAdapter.getItem(position);
    String collectId = bean.getTargetId();
    int type = bean.getTargetType();
    String name = bean.getTitle();
    int status = bean.getIstatus();
    // This default lets a type outside 1 to 6 still open DetailMedicineActivity. For example, type
    // 3 opens NoteDetailActivity, while type 7 matches no case and keeps this default.
    Class<?> cls = DetailMedicineActivity.class;
    switch (type) {
      case 1:
        cls = GeneralRecipeActivity.class;
        break;
      case 2:
        cls = DetailMedicineActivity.class;
        break;
      case 3:
        cls = NoteDetailActivity.class;
        break;
      case 4:
        cls = DetailGuideActivity.class;
        break;
      case 5:
        cls = DetailNewMedicneActivity.class;
        break;
      case 6:
        cls = DetailMedicineActivity.class;
        break;
    }
    Intent intent = new Intent(mContext, cls);
    intent.putExtra("id", collectId);
    intent.putExtra("name", name);
    // "state" is always 2 from this screen. "type" carries the bean's istatus value, not its
    // target type.
    intent.putExtra("state", 2);
    intent.putExtra("type", status);
    startActivity(intent);
  }

}
