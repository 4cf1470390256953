/*
 * Maps the view id of each medical formula to three things: its title string, its computed result
 * and the fragment that shows it. The three static methods use the same R.id keys and keep no
 * state. The input list is positional, so element order must match what each formula reads, and a
 * shorter list throws IndexOutOfBoundsException. The int named sex also selects the variant of a
 * formula, such as the dosage method or the infusion unit.
 */
package com.norbenix.medicinelibrary.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.fragment.formula.BMIFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.BloodFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.BodyFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.DistributionFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.DosageFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.EnergyFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.GlomerulusFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.GlucoseFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.HalfFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.InstFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.MuscleFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.PotassiumFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.ProteinFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.RRFFragment;
import com.norbenix.medicinelibrary.ui.fragment.formula.VeinFragment;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 计算公式 帮助类
 */
public class FormulaUtil {

    /**
     * 获取标题
     */
    public static String getTitle(Context context, int id) {
        // An id not matched below returns this empty string.
        String title = "";
        switch (id) {
            case R.id.blood:
                title = context.getString(R.string.blood_concentration);
                break;
            case R.id.bmi:
                title = context.getString(R.string.bmi_index);
                break;
            case R.id.body:
                title = context.getString(R.string.body_surface);
                break;
            case R.id.distribution:
                title = context.getString(R.string.distribution_volume);
                break;
            case R.id.dosage:
                title = context.getString(R.string.child_dosage);
                break;
            case R.id.energy:
                title = context.getString(R.string.energy_consume);
                break;
            case R.id.glomerulus:
                title = context.getString(R.string.glomerulus_rate);
                break;
            case R.id.glucose:
                title = context.getString(R.string.glucose);
                break;
            case R.id.half:
                title = context.getString(R.string.half_life);
                break;
            case R.id.inst:
                title = context.getString(R.string.inst_speed);
                break;
            case R.id.muscle:
                title = context.getString(R.string.muscle_clear);
                break;
            case R.id.potassium:
                title = context.getString(R.string.potassium_formula);
                break;
            case R.id.protein:
                title = context.getString(R.string.protein);
                break;
            case R.id.rrf:
                title = context.getString(R.string.rrf);
                break;
            case R.id.vein:
                title = context.getString(R.string.vein_speed);
                break;
            case R.id.record_history:
                title = context.getString(R.string.record_history);
                break;
            default:
                break;
        }

        return title;
    }

    /**
     * 获取对应的结果
     */
    public static String getResult(int id, List<Double> list, int sex) {
        // An id with no case, or a variant value no branch takes, leaves 0 and yields "0.000".
        double result = 0;
        switch (id) {
            case R.id.blood:        //血药浓度
                // Equals list[2] × 10^(−list[0]·list[1]/2.303); for example, list[2] = 100 with a
                // product of 2.303 gives 10^(−1 + 2) = 10.000.
                result = Math.pow(10, -list.get(1) * list.get(0) / 2.303 + Math.log10(list.get(2)));
                break;
            case R.id.bmi:         //BMI指数
                // Weight divided by height squared; for example, 70 and 1.75 give 70 / 3.0625 =
                // 22.857.
                result = list.get(0) / Math.pow(list.get(1), 2);
                break;
            case R.id.body:         //人体表面积
                // Only 0, 1 and 2 are handled; any other value returns 0.
                if (sex == 0) {      //男
                    result = 0.00607 * list.get(1) + 0.0127 * list.get(0) - 0.0698;
                } else if (sex == 1) {   //女
                    result = 0.00586 * list.get(1) + 0.0126 * list.get(0) - 0.0461;
                } else if (sex == 2) {  //儿童
                    result = 0.0061 * list.get(1) + 0.0128 * list.get(0) - 0.1529;
                }
                break;
            case R.id.distribution:     //分布容积
                result = list.get(0) / list.get(1);
                break;
            case R.id.dosage:           //小儿用药剂量
                // Here 0 and 1 pick a calculation method, not a sex.
                if (sex == 0) {          //Clark法
                    result = list.get(0) * list.get(1) / list.get(2);
                } else if (sex == 1) {   //Moore法
                    result = list.get(0) * list.get(1) / 1.73;
                }
                break;
            case R.id.energy:        //TEE能量消耗
                if (sex == 0) {            //男
                    result = 66.5 + 13.8 * list.get(0) + 5 * list.get(1) - 6.76 * list.get(2);

                } else if (sex == 1) {      //女
                    result = 655 + 9.6 * list.get(0) + 1.85 * list.get(1) - 4.68 * list.get(2);
                }
                break;

            case R.id.glomerulus:        //肾小球滤过率
                // Both inputs are raised to negative powers, so a zero input yields infinity; the
                // female factor 0.742 is applied afterwards.
                result = 186 * Math.pow(list.get(0), -1.154) * Math.pow(list.get(1), -0.203);
                if (sex == 1) {  //如果性别为女
                    result = result * 0.742;
                }
                break;
            case R.id.glucose:        //血糖浓度
                // For example, 4 and 300 give 4 + 0.02 × 200 = 8.000.
                result = list.get(0) + 0.02 * (list.get(1) - 100);
                break;
            case R.id.half:          //半衰期
                // Any non-zero value takes the first-order branch, which reads only list[0]; for
                // example, 0.1 gives 6.930.
                if (sex == 0) {       //零级
                    result = 0.5 * list.get(0) / list.get(1);
                } else {            //一级
                    result = 0.693 / list.get(0);
                }
                break;
            case R.id.inst:            //静脉滴注速度
                // Mode 1 multiplies in a fourth element, so its list needs four entries.
                if (sex == 0) {         //滴/分钟
                    result = list.get(0) * list.get(1) * list.get(2);
                } else if (sex == 1) {   //毫升/小时
                    result = list.get(0) * list.get(1) * list.get(2) * list.get(3);
                }
                break;
            case R.id.muscle:
                // For example, list[0] = 1, list[1] = 40 and list[2] = 72 give 100 × 72 / 72 =
                // 100.000, and 85.000 for a female after the 0.85 factor.
                result = (140 - list.get(1)) * list.get(2) / (72 * list.get(0));
                if (sex == 1) {    //女性
                    result = result * 0.85;
                }
                break;
            case R.id.potassium:
                result = (list.get(0) - list.get(1)) * list.get(2) * 0.3 / 1.34;
                break;
            case R.id.protein:
                result = list.get(0) + 0.8 * (list.get(1) - list.get(2));
                break;
            case R.id.rrf:
                result = list.get(0) * list.get(1) / (list.get(2) * list.get(3));
                break;
            case R.id.vein:
                result = list.get(0) * list.get(1) / list.get(2);
                break;
        }
        // Always gives three decimals and at least one integer digit, so 0.5 becomes "0.500".
        // Division by zero reaches here as infinity or NaN and is formatted rather than thrown.
        DecimalFormat df = new DecimalFormat("#0.000");
        return df.format(result);
    }

    /**
     * 获取fragment
     */
    public static Fragment getFragment(int id) {
        // An id with no case below, such as R.id.record_history, keeps this BMIFragment default.
        Fragment fragment = new BMIFragment();
        switch (id) {
            case R.id.blood:
                fragment = new BloodFragment();
                break;
            case R.id.bmi:
                fragment = new BMIFragment();
                break;
            case R.id.body:
                fragment = new BodyFragment();
                break;
            case R.id.distribution:
                fragment = new DistributionFragment();
                break;
            case R.id.dosage:
                fragment = new DosageFragment();
                break;
            case R.id.energy:
                fragment = new EnergyFragment();
                break;
            case R.id.glomerulus:
                fragment = new GlomerulusFragment();
                break;
            case R.id.glucose:
                fragment = new GlucoseFragment();
                break;
            case R.id.half:
                fragment = new HalfFragment();
                break;
            case R.id.inst:
                fragment = new InstFragment();
                break;
            case R.id.muscle:
                fragment = new MuscleFragment();
                break;
            case R.id.potassium:
                fragment = new PotassiumFragment();
                break;
            case R.id.protein:
                fragment = new ProteinFragment();
                break;
            case R.id.rrf:
                fragment = new RRFFragment();
                break;
            case R.id.vein:
                fragment = new VeinFragment();
                break;
        }
        Bundle bundle =new Bundle();
        // The id travels with every fragment under the key "id", including the BMIFragment
        // default.
        bundle.putInt("id",id);
        fragment.setArguments(bundle);
        return fragment;
    }

}
