package com.norbenix.medicinelibrary.ui.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J19 calculators, J20 special populations, J21 dictionary, J22 DL library, J24 common diseases. */
public class ToolsJobsTest extends AppTest {

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void calculatorGivesResultOpensDescriptionAndIsListedAsRecent() {
        FormulaActivity formulas = start(FormulaActivity.class);
        click(formulas, R.id.body);
        FormulaDetailActivity body = next(formulas, FormulaDetailActivity.class);
        assertEquals("人体表面积", text(body, R.id.title_text));
        waitFor(() -> "结果单位为平方米。".equals(text(body, R.id.formula_desc)));
        click(body, R.id.check_button3);
        type(body, R.id.label1_content, "20");
        type(body, R.id.label2_content, "110");
        assertEquals("0.774", text(body, R.id.result));
        click(body, R.id.title_write_note);
        FormulaDescActivity desc = next(body, FormulaDescActivity.class);
        assertEquals(server.area(stubs.api.ToolsApi.class).formulas.get(2).getAsJsonObject()
                .get("formulaContent").getAsString(), text(desc, R.id.formula_content));

        click(formulas, R.id.record_history);
        RecentFormulaActivity recent = next(formulas, RecentFormulaActivity.class);
        ListView list = (ListView) recent.findViewById(R.id.formula_list);
        assertEquals("人体表面积", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals("人体表面积", text(next(recent, FormulaDetailActivity.class), R.id.title_text));
    }
}
