/*
 * Builds a view intent for a local file, choosing its MIME type by file extension, and wraps it in
 * a system chooser.
 */
package com.norbenix.medicinelibrary.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * 用能查看该类型文件的应用打开已下载的文件
 */
public class OpenDocUtil {

    // 扩展名与文件类型
    private static final String[][] TYPES = {
            {".pdf", "application/pdf"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".txt", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".jpg", "image/jpeg"},
            {".png", "image/png"}
    };

    /**
     * 查看文件的意图；有多个应用可选或没有应用时由系统的选择框提示
     */
    public static Intent openFile(String filePath) {
        File file = new File(filePath);
        // The name is lowercased so that REPORT.PDF matches ".pdf".
        String name = file.getName().toLowerCase(Locale.ROOT);
        String type = "*/*";
        // No extension in the table ends with another, so at most one entry matches and the loop's
        // last assignment is the only one.
        for (String[] t : TYPES) {
            if (name.endsWith(t[0])) {
                type = t[1];
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), type);
        // The caller gets a chooser intent and must start it itself.
        return Intent.createChooser(intent, "打开文件");
    }
}
