/*
 * Shows saved addresses as item_address rows, each with name, phone and address text plus edit and
 * delete buttons. The caller supplies one View.OnClickListener, which is attached to both buttons
 * of every row when that row is first inflated. Each bind then stores per-row data in the button
 * tags, so the listener can tell which address was tapped. Rows are recycled through the
 * AddressHolder kept in each row's tag.
 */
package com.norbenix.medicinelibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private List<Address> mData;
    private View.OnClickListener mListener;

    public AddressAdapter(List<Address> data, View.OnClickListener listener) {
        mData = data;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Address getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
            convertView.setTag(new AddressHolder(convertView));
        }
        AddressHolder holder = (AddressHolder) convertView.getTag();
        Address address = getItem(position);
        holder.mNameView.setText(address.getName());
        holder.mPhoneView.setText(address.getPhone());
        holder.mAddressView.setText(address.getAddress());
        holder.mNameView.setText(address.getName());

        // The delete tag carries the whole Address while the edit tag carries only its id, so the
        // shared listener must cast each tag differently. The tags are reset on every bind, which
        // keeps recycled rows pointing at the address they now show.
        holder.mDeleteView.setTag(address);
        holder.mEditView.setTag(address.getId());

        return convertView;
    }

    private class AddressHolder {
        private final TextView mNameView;
        private final TextView mPhoneView;
        private final TextView mAddressView;
        private final TextView mEditView;
        private final TextView mDeleteView;

        public AddressHolder(View view) {
            mNameView = (TextView) view.findViewById(R.id.car_name);
            mPhoneView = (TextView) view.findViewById(R.id.car_phone);
            mAddressView = (TextView) view.findViewById(R.id.car_address);
            mEditView = (Button) view.findViewById(R.id.item_address_edit);
            mDeleteView = (Button) view.findViewById(R.id.item_address_delete);
            // The listener is registered once per inflated row; it learns its target from the
            // tags, not from the row position.
            mEditView.setOnClickListener(mListener);
            mDeleteView.setOnClickListener(mListener);
        }
    }
}
