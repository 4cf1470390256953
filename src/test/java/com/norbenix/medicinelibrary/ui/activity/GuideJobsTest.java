package com.norbenix.medicinelibrary.ui.activity;

import android.content.Context;

import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.cache.ACache;
import com.norbenix.medicinelibrary.utils.DownloadHelperUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J23 clinical pathways and treatment guides, and the rules they rest on. */
public class GuideJobsTest extends AppTest {

    @Before
    public void freshDownloadHelper() throws Exception {
        // the helper keeps the first Context for good; each test has its own app and folders
        Field instance = DownloadHelperUtil.class.getDeclaredField("mDownloadHelperUtil");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aFileCountsAsDownloadedWhenCachedAsViewableAndNotEmpty() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadHelperUtil util = DownloadHelperUtil.getInstance(app);
        File file = new File(util.getDir(), "a.txt");
        Files.write(file.toPath(), new byte[]{1});
        assertFalse(util.isDownLoadFile("a.txt", file.getPath()));
        ACache.get(app).put("a.txt", "查看");
        assertTrue(util.isDownLoadFile("a.txt", file.getPath()));
        Files.write(file.toPath(), new byte[0]);
        assertFalse(util.isDownLoadFile("a.txt", file.getPath()));
        file.delete();
        assertFalse(util.isDownLoadFile("a.txt", file.getPath()));
        Files.write(file.toPath(), new byte[]{1});
        ACache.get(app).put("a.txt", "下载");
        assertFalse(util.isDownLoadFile("a.txt", file.getPath()));
    }
}
