/*
 * Shows a dialog without a title bar, holding a message and two buttons, and reports a positive
 * press to the hosting activity through VersionListener.updateVersion. newInstance puts the
 * message in the arguments bundle, onCreate reads it back, and onCreateView shows it in the
 * dialog. Both buttons dismiss the dialog.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;

/**
 * 检查授权
 */
public class CheckFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Default message, kept when the title argument is missing or empty.
     */
    public String mTitle = "修改图片需要照相机和读写权限，请在设置中打开？";
    public static final String TITLE = "title";
    private VersionListener mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement VersionListener, or this cast throws
        // ClassCastException.
        mListener = (VersionListener) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString(TITLE);
            if (title != null && title.length() > 0) {
                mTitle = title;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Removes the dialog's own title bar; the message is shown in dialog_title instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_simple_dialog, container);
        Button positiveBtn = (Button) view.findViewById(R.id.positive_button);
        Button negativeBtn = (Button) view.findViewById(R.id.cancel_button);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        title.setText(mTitle);

        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);

        return view;
    }

    public static CheckFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        CheckFragment fragment = new CheckFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.positive_button) {
            // Only the positive button triggers the callback; the cancel button only dismisses.
            mListener.updateVersion();
        }
        dismiss();
    }


    public interface VersionListener {
        void updateVersion();
    }
}
