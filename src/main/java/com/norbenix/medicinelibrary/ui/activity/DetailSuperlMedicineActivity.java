/*
 * Picks one of several Cordova detail pages from the type extra and loads it with the parameters
 * that page needs; unknown integer types fall back to the off-label page. getMedicine normalises
 * the two ways a drug is passed, JSON or comma text, into an id, name and class triple. That
 * triple feeds both the off-label page and the opening of a drug's instructions.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norbenix.medicinelibrary.ui.BaseCordovaActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.ShareUtils;
import com.norbenix.medicinelibrary.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病例、用药问答、超说明书、相互作用、热点警示的详情页面（assets/www），按参数 type 选页面：
 * 5 病例、6 问答（id），7 超说明书（name："名称[,分类]" 或药品的 JSON），8 相互作用
 * （medicneA、medicneB），9 警示（id）。页面经插件 OnLableClick 打开药品说明书，
 * 经 OnLoadQuesData 分享问答
 */
public class DetailSuperlMedicineActivity extends BaseCordovaActivity {
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        switch (getType()) {
            case ConstantValue.CASE_TYPE:
                loadPage(ConstantValue.DETAIL_CASE, "id", mId);
                break;
            case ConstantValue.ASK_TYPE:
                loadPage(ConstantValue.QUESTIONS_DETAIL, "id", mId);
                break;
            case ConstantValue.RELATIVE_TYPE:
                // The extras are spelled medicneA and medicneB, but the page receives them as
                // medicineA and medicineB.
                loadPage(ConstantValue.INTERRACTION_MEDICINE_DETAIL,
                        "medicineA", intent.getStringExtra("medicneA"), "medicineB", intent.getStringExtra("medicneB"));
                break;
            case ConstantValue.WARNING_TYPE:
                loadPage(ConstantValue.WARNING_DETAIL, "id", mId);
                break;
            default:
                // 超说明书；MedicineSubChildAdapter 把名称放在 title 中，id 是带引号的 JSON 字符串
                String name = intent.getStringExtra("name");
                String[] medicine = getMedicine(name != null ? name : intent.getStringExtra("title"));
                // An id extra wins after its quote characters are stripped, so a quoted 42 becomes
                // 42. Otherwise the id parsed from the name text is used, which is empty for comma
                // text.
                String id = mId != null ? mId.replace("\"", "") : medicine[0];
                loadPage(ConstantValue.SUPER_MEDICINE, "id", id, "name", medicine[1], "classifyName", medicine[2]);
                break;
        }
    }

    /**
     * 参数 type 一般是整数；CaseAdapter 送字符串 "toCaseMedicineDetail"（病例），
     * MedicineSubChildAdapter 不送（超说明书）
     */
    private int getType() {
        Object type = getIntent().getExtras() == null ? null : getIntent().getExtras().get("type");
        if (type instanceof Integer) {
            return (Integer) type;
        }
        // Any non-integer type other than that string, including a missing one, selects the
        // off-label page.
        return "toCaseMedicineDetail".equals(type) ? ConstantValue.CASE_TYPE : ConstantValue.SUPER_MEDICINE_TYPE;
    }

    /**
     * 药品的 {id, 名称, 分类}：value 为 JSON 对象 {"id","name","classifyName"}（MedicineChildAdapter
     * 的标签、页面上的药品标签），或 "名称[,分类]"
     */
    private static String[] getMedicine(String value) {
        String text = StringUtil.getValid(value);
        try {
            JSONObject object = new JSONObject(text);
            return new String[]{object.optString("id"), object.optString("name"), object.optString("classifyName")};
        } catch (JSONException e) {
            // The limit of 2 keeps later commas in the class, so "A,B,C" gives name A and class
            // "B,C". Text with no comma gives an empty class.
            String[] parts = text.split(",", 2);
            return new String[]{"", parts[0], parts.length > 1 ? parts[1] : ""};
        }
    }

    /**
     * 页面上点击药品标签（OnLableClick）：name 为药品的 JSON {"id","name"}，打开它的说明书
     */
    public void toDetailActivity(String name) {
        String[] medicine = getMedicine(name);
        Intent intent = new Intent(this, DetailMedicineActivity.class);
        // With comma-text input the id is empty, so the instructions screen receives only a name.
        intent.putExtra("id", medicine[0]);
        intent.putExtra("name", medicine[1]);
        startActivity(intent);
    }

    /**
     * 页面的分享按钮（OnLoadQuesData）：分享问答的文字
     */
    public void loadQuesData(String content) {
        ShareUtils.getInstance(this).share(mId, content, "", ConstantValue.ASK_TYPE);
    }
}
