/*
 * Shows a confirmation dialog with a message and positive and cancel buttons. The host activity
 * must implement DialogListener; it is cast in onCreate and receives onPositive when the positive
 * button is pressed. Either button dismisses the dialog. A non-empty "title" argument replaces the
 * default message, while a null or empty one keeps it.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;

public class SimpleDialogFragment extends DialogFragment implements View.OnClickListener{

    private DialogListener mListener;
    public static final String TITLE = "title";
    /**
     * Default message, used when no non-empty title argument is given.
     */
    public String mTitle = "修改图片需要照相机和读写权限，请在设置中打开？";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the activity does not implement DialogListener.
        mListener = (DialogListener) getActivity();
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
        // The title bar must be removed before the dialog's content is set, and that happens after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_simple_dialog, container);
        Button positive = (Button) view.findViewById(R.id.positive_button);
        Button cancel = (Button) view.findViewById(R.id.cancel_button);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        title.setText(mTitle);
        positive.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    public static SimpleDialogFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE , title);
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface DialogListener {
        void onPositive();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cancel button only falls through to dismiss.
        if (id == R.id.positive_button) {
            mListener.onPositive();
        }
        dismiss();
    }
}
