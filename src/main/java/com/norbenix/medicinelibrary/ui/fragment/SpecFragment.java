/*
 * Shows the text passed under the "content" argument in a scrollable, borderless dialog with a
 * transparent window. The close icon's own listener dismisses it.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;

public class SpecFragment extends DialogFragment implements View.OnClickListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent so only what the layout draws is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = inflater.inflate(R.layout.fragment_spec, container , false);

        TextView tv = (TextView) root.findViewById(R.id.spec_content);
        // Lets the TextView scroll long text by itself.
        tv.setMovementMethod(new ScrollingMovementMethod());
        // The dialog needs arguments; a missing "content" key leaves the text empty.
        String spec = getArguments().getString("content");
        tv.setText(spec);

        ImageView close = (ImageView) root.findViewById(R.id.close_view);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }

    /**
     * No view registers this listener; the close icon uses the anonymous listener above.
     */
    @Override
    public void onClick(View v) {

    }
}
