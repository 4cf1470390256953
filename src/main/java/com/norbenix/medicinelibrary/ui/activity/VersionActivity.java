/*
 * Displays the app name with the installed version name, and the version code, both read from the
 * package manager for this app's own package.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.BaseActivity;

/**
 * 版本信息：应用名称、版本名和版本号
 */
public class VersionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        setTitles(getString(R.string.version_title));
        TextView nameView = (TextView) findViewById(R.id.version_name);
        TextView codeView = (TextView) findViewById(R.id.version_code);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // With a versionName of 1.2 this line reads the app name followed by " V1.2".
            nameView.setText(getString(R.string.app_name) + " V" + info.versionName);
            codeView.setText(getString(R.string.version_code) + info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure both text views keep whatever text the layout gave them.
            e.printStackTrace();
        }
    }
}
