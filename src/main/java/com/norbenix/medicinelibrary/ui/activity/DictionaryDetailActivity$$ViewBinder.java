/*
 * Fills the four view fields of DictionaryDetailActivity by resource id, and findRequiredView
 * names the field in its error when a view is missing. The fl_voice view also gets a debouncing
 * listener that drops rapid repeat taps before it calls the activity's onClick. unbind sets every
 * field back to null, so the activity must not touch these views afterwards.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbenix.medicinelibrary.R;

public class DictionaryDetailActivity$$ViewBinder<T extends DictionaryDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.dictionary_chinese, "field 'mChineseView'");
        target.mChineseView = finder.castView(view, R.id.dictionary_chinese, "field 'mChineseView'");
        view = finder.findRequiredView(source, R.id.dictionary_english, "field 'mEnglishView'");
        target.mEnglishView = finder.castView(view, R.id.dictionary_english, "field 'mEnglishView'");
        view = finder.findRequiredView(source, R.id.fl_voice, "field 'flVoice' and method 'onClick'");
        target.flVoice = finder.castView(view, R.id.fl_voice, "field 'flVoice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view itself, so onClick's switch on its id matches
                // R.id.fl_voice.
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_voice, "field 'ivVoice'");
        target.ivVoice = finder.castView(view, R.id.iv_voice, "field 'ivVoice'");
    }

    @Override
    public void unbind(T target) {
        target.mChineseView = null;
        target.mEnglishView = null;
        target.flVoice = null;
        target.ivVoice = null;
    }
}
