/*
 * Base fragment providing hideBackground, which sets a view's background to the white colour and
 * removes a no-content image from the layout.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.norbenix.medicinelibrary.R;

public class BaseFragment extends Fragment {
    protected void hideBackground(View view, ImageView noContentView) {
        view.setBackgroundResource(R.color.color_white);
        noContentView.setVisibility(View.GONE);
    }

}
