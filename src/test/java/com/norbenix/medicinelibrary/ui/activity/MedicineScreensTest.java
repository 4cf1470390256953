package com.norbenix.medicinelibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the medicine screens' job tests share: the loaded medicine detail and clicks on list rows. */
public abstract class MedicineScreensTest extends AppTest {

    /** Clicks the row of the list that shows text (its text view when that listens, else the row). */
    static void clickRow(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View shown = find(row, text);
            if (shown != null) {
                (shown.hasOnClickListeners() ? shown : row).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static void layOut(View list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The detail of medicine id as the lists open it, once loaded. */
    DetailMedicineActivity detail(String id) {
        loginAs("13800000001", "123456");
        DetailMedicineActivity detail = start(DetailMedicineActivity.class, new Intent().putExtra("id", id));
        final TextView title = (TextView) detail.findViewById(R.id.medicine_title);
        waitFor(() -> title.getText().length() > 0);
        return detail;
    }

    /** The screen from started last, checked to be type. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void clickItem(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks the button of from and returns the screen it opens. */
    <T extends Activity> T open(Activity from, int button, Class<T> type) {
        click(from, button);
        return next(from, type);
    }
}
