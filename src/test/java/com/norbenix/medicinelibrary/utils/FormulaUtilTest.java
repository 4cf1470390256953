/*
 * Checks the calculators in two ways. Fixed inputs go straight into FormulaUtil.getResult with a
 * calculator id and a type index, and the text it returns is compared. FormulaDetailActivity is
 * also driven like a user: typing into its fields, switching its spinner and pressing a button,
 * then reading the result view. The screen tests rely on the AppTest helpers start, type, click
 * and waitFor, plus the text helper from ToolsJobsTest.
 */
package com.norbenix.medicinelibrary.utils;

import android.content.Intent;
import android.widget.Spinner;

import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.activity.FormulaDetailActivity;

import org.junit.Test;

import java.util.Arrays;

import static com.norbenix.medicinelibrary.ui.activity.ToolsJobsTest.text;
import static org.junit.Assert.assertEquals;

/** The fifteen calculators' results and the calculator form's input checks. */
public class FormulaUtilTest extends AppTest {

    /**
     * Boxes each double into a Double[] before Arrays.asList, because asList on a primitive
     * double[] would give a one-element List<double[]> rather than the List<Double> that getResult
     * is handed.
     */
    private static void check(String expected, int id, int type, double... values) {
        Double[] list = new Double[values.length];
        for (int i = 0; i < values.length; i++) {
            list[i] = values[i];
        }
        // Results are compared as strings, so the formatting to exactly three decimals is checked
        // too; for example, 100 / 4 must come back as 25.000, not 25.0.
        assertEquals(expected, FormulaUtil.getResult(id, Arrays.asList(list), type));
    }

    @Test
    public void eachFormulaComputesWhatItsLabelsName() {
        // The expected values follow from the inputs: 10·e^(−0.5·2) = 3.679 here, and 70 / 1.75² =
        // 70 / 3.0625 = 22.857 on the next line.
        check("3.679", R.id.blood, 0, 2, 0.5, 10);           // t, k, C0
        check("22.857", R.id.bmi, 0, 70, 1.75);
        check("1.881", R.id.body, 0, 70, 175);               // kg, cm: man
        check("1.622", R.id.body, 1, 58, 160);               // woman
        check("0.774", R.id.body, 2, 20, 110);               // child
        check("25.000", R.id.distribution, 0, 100, 4);
        // 0.5 × 20 / 50 = 0.200 reproduces the expected weight-based dose.
        check("0.200", R.id.dosage, 0, 0.5, 20, 50);         // by weight, adult 50 kg
        check("0.231", R.id.dosage, 1, 0.5, 0.8, 50);        // by body surface
        check("1704.700", R.id.energy, 0, 70, 175, 30);
        check("1386.600", R.id.energy, 1, 60, 160, 30);
        check("84.066", R.id.glomerulus, 0, 1, 50);
        check("62.377", R.id.glomerulus, 1, 1, 50);
        check("144.000", R.id.glucose, 0, 140, 300);
        check("10.000", R.id.half, 0, 10, 0.5);
        // With type 1 the half-life calculator takes a single value: 0.693 / 0.5 = 1.386.
        check("1.386", R.id.half, 1, 0.5);
        check("20.000", R.id.inst, 0, 10, 20, 0.1);
        check("30.000", R.id.inst, 1, 10, 0.5, 60, 0.1);
        check("100.000", R.id.muscle, 0, 1, 40, 72);
        check("85.000", R.id.muscle, 1, 1, 40, 72);
        check("15.000", R.id.potassium, 0, 4, 3, 67);
        check("2.800", R.id.protein, 0, 2, 4, 3);
        check("6.944", R.id.rrf, 0, 1000, 200, 1440, 20);
        check("100.000", R.id.vein, 0, 500, 20, 100);
    }

    @Test
    public void resultNeedsEveryFieldAndTypeOrSpinnerChangesApply() {
        FormulaDetailActivity dosage = start(FormulaDetailActivity.class, new Intent().putExtra("id", R.id.dosage));
        type(dosage, R.id.label1_content, "0.5");
        type(dosage, R.id.label2_content, "  ");
        // A field holding only spaces counts as empty, so the result stays blank until every field
        // has a value.
        assertEquals("", text(dosage, R.id.result));
        type(dosage, R.id.label2_content, "30");
        assertEquals("0.300", text(dosage, R.id.result));
        ((Spinner) dosage.findViewById(R.id.spinner_list)).setSelection(1);
        // The result is polled rather than asserted at once, because the spinner's new selection
        // reaches the result only on a later pass; type index 1 turns the same two inputs into
        // 0.250.
        waitFor(() -> "0.250".equals(text(dosage, R.id.result)));
        click(dosage, R.id.check_button2);
        // Concatenating both texts checks in one assertion that the button emptied both the first
        // field and the result.
        assertEquals("", text(dosage, R.id.label1_content) + text(dosage, R.id.result));

        FormulaDetailActivity half = start(FormulaDetailActivity.class, new Intent().putExtra("id", R.id.half));
        // After the button is pressed, the half-life form computes from the first field alone,
        // matching the direct type-1 result of 1.386 above.
        click(half, R.id.check_button2);
        type(half, R.id.label1_content, "0.5");
        assertEquals("1.386", text(half, R.id.result));
    }
}
