/*
 * Vertical letter index beside a list. setmSourceData tags and sorts the shared bean list and
 * builds the letters to show. onDraw spaces those letters evenly in a centred column, and a touch
 * maps the finger's height to a letter whose first matching item is scrolled to the top. The
 * layout manager, bubble TextView and real-index flag are set through chained setters. The flag
 * must be set before setmSourceData, because the letter list is built there. Until data is set,
 * all 27 entries, A to Z plus #, are shown.
 */
package com.norbenix.medicinelibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.bean.BaseIndexPinyinBean;
import com.norbenix.medicinelibrary.utils.DisplayUtil;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A-Z 侧边索引栏。按下或滑动到某个字母时，在 mPressedShowTextView 中显示该字母，
 * 并把列表滚动到该字母分组的第一项。
 */
public class IndexBar extends View {

    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final String OTHER_TAG = "#";

    //显示的索引
    private List<String> mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
    //是否只显示数据中存在的索引
    private boolean isNeedRealIndex;
    /**
     * The list passed to setmSourceData, searched in order by onIndexPressed.
     */
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;

    private Paint mPaint;
    /**
     * Cap on the height of one letter's slot, 20dp.
     */
    private int mMaxGapHeight;
    /**
     * Slot height and column top from the last onDraw; touch handling reuses them, so touches
     * before the first draw are ignored while the gap is 0.
     */
    private int mGapHeight;
    private int mTop;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(context, R.color.text_gray));
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mMaxGapHeight = DisplayUtil.dip2px(context, 20);
    }

    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    /**
     * 为每项补全索引字母（baseIndexTag），并把列表按字母排序（同一字母内保持原顺序，# 在最后）。
     * 列表与适配器、TitleItemDecoration 共用，所以就地排序。
     */
    public void setmSourceData(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        // Tags are assigned before sorting because the comparator reads them.
        for (BaseIndexPinyinBean bean : sourceDatas) {
            bean.setBaseIndexTag(indexTag(bean));
        }
        Collections.sort(sourceDatas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) {
                // Tags are single letters or #, so the difference is small and cannot overflow; #
                // sorts as the value after Z.
                return order(o1.getBaseIndexTag()) - order(o2.getBaseIndexTag());
            }
        });
        mIndexDatas = new ArrayList<>();
        // The real index keeps letters in the sorted list's order, so items tagged C, A, C give a
        // bar showing A, C.
        if (isNeedRealIndex) {
            for (BaseIndexPinyinBean bean : sourceDatas) {
                if (!mIndexDatas.contains(bean.getBaseIndexTag())) {
                    mIndexDatas.add(bean.getBaseIndexTag());
                }
            }
        } else {
            mIndexDatas.addAll(Arrays.asList(INDEX_STRING));
        }
    }

    /**
     * 服务器给出的首字母优先；没有时取名称拼音的首字母；不是字母的归入 #
     */
    private String indexTag(BaseIndexPinyinBean bean) {
        // A tag of " b" gives B and a tag of "3" gives #; a blank tag falls back to the name's
        // pinyin, which is also stored on the bean.
        String letter = bean.getBaseIndexTag();
        if (letter == null || letter.trim().length() == 0) {
            bean.setBaseIndexPinyin(toPinyin(bean.getTarget()));
            letter = bean.getBaseIndexPinyin();
        }
        letter = letter.trim();
        if (letter.length() > 0) {
            char c = Character.toUpperCase(letter.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return OTHER_TAG;
    }

    private static int order(String tag) {
        return OTHER_TAG.equals(tag) ? 'Z' + 1 : tag.charAt(0);
    }

    /**
     * 汉字转换成拼音（大写、不带声调），其它字符原样保留
     */
    private static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        // Uppercase and without tones, so the first character is a capital A to Z; ü is written as
        // V.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                // A character with several readings uses the first one returned; characters with
                // no pinyin, such as digits or Latin letters, are kept as they are.
                builder.append(pinyins[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the exact width when one is given, otherwise 24dp; the height follows the parent's
        // spec.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : DisplayUtil.dip2px(getContext(), 24);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mIndexDatas.size();
        if (count == 0) {
            return;
        }
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 2000px available, 27 letters and a 60px cap give 74 per slot, capped to 60, and
        // a top of padding plus (2000 - 1620) / 2 = 190, which centres the column.
        mGapHeight = Math.min(available / count, mMaxGapHeight);
        mTop = getPaddingTop() + (available - mGapHeight * count) / 2;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        for (int i = 0; i < count; i++) {
            String index = mIndexDatas.get(i);
            float x = (getWidth() - mPaint.measureText(index)) / 2;
            // The baseline sits at the slot centre minus the midpoint of ascent and descent, which
            // centres the glyph vertically in its slot.
            float y = mTop + mGapHeight * i + mGapHeight / 2f - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(index, x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.index_bar_pressed));
                //按下时与滑动时一样，选中手指处的字母
            case MotionEvent.ACTION_MOVE:
                if (mIndexDatas.size() > 0 && mGapHeight > 0) {
                    // With mTop 190 and gap 60, a touch at y 320 gives (320 - 190) / 60 = 2, the
                    // third letter; touches above or below the column clamp to the first or last
                    // letter.
                    int position = (int) ((event.getY() - mTop) / mGapHeight);
                    position = Math.max(0, Math.min(position, mIndexDatas.size() - 1));
                    onIndexPressed(mIndexDatas.get(position));
                }
                break;
            default:
                // Up, cancel and any other action restore the background and hide the bubble.
                setBackgroundResource(android.R.color.transparent);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                break;
        }
        // Always consumes, so the move and up events of the gesture keep arriving.
        return true;
    }

    private void onIndexPressed(String index) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(index);
        }
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        // Scrolls the first item with that tag to the top; if no item has the letter, which can
        // happen without the real index, the list stays where it is.
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (index.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
