package com.norbenix.medicinelibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;

import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** Helpers of the home page tests: the home page of a user with given permits, rows and started screens. */
public abstract class HomeTest extends AppTest {

    /** MainActivity for the first account, which has bought the modules in permit (e.g. "" or "1,7"). */
    MainActivity home(String permit) {
        ConstantValue.mInstructData = null;
        ConstantValue.mChinaList = null;
        ConstantValue.mAskData = null;
        ConstantValue.mUseCase = null;
        server.account("13800000001").addProperty("permit", permit);
        loginAs("13800000001", "123456");
        MainActivity main = start(MainActivity.class);
        waitFor(() -> permit.equals(ConstantValue.getUser().getPermit())
                && ((RecyclerView) main.findViewById(R.id.rv_new_medicine)).getChildCount() == 3);
        // it asks for the microphone first
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                Shadows.shadowOf(main).getNextStartedActivity().getAction());
        return main;
    }

    /** The intent from started last, which must open type. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    static View row(Activity activity, int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).getChildAt(position);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title a screen shows in its title bar. */
    static String title(BaseActivity activity) {
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title_text)).getText().toString();
    }
}
