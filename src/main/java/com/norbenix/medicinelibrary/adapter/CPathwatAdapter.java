/*
 * Lists downloadable CPathWayBean files in item_cpathway rows showing a title, the file size, the
 * download count and a status label. The label reads 查看 when DownloadHelperUtil reports the file
 * present and 下载 otherwise. Presence is checked for a file named by the file name plus extension
 * inside the download folder. That folder sits under the external cache directory and is created
 * on demand by getDir. Tapping the status label encodes the remote path and hands it to the
 * OnItemDownLoadFile callback, together with the local file name and the label itself.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.bean.CPathWayBean;
import com.norbenix.medicinelibrary.cache.ACache;
import com.norbenix.medicinelibrary.utils.DownloadHelperUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class CPathwatAdapter extends BaseAdapter {
    private List<CPathWayBean.ResultBean.ListBean> cpathways;
    private Context mContext;
    private ACache aCache;
    private OnItemDownLoadFile mOnItemDownLoadFile;
    private DownloadHelperUtil mDownloadHelperUtil;

    public CPathwatAdapter(List<CPathWayBean.ResultBean.ListBean> cpathways, Context context, OnItemDownLoadFile onItemDownLoadFile, DownloadHelperUtil downloadHelperUtil) {
        this.cpathways = cpathways;
        mContext = context;
        mOnItemDownLoadFile = onItemDownLoadFile;
        mDownloadHelperUtil = downloadHelperUtil;
        aCache = ACache.get(context);
    }

    @Override
    public int getCount() {
        return cpathways.size();
    }

    @Override
    public CPathWayBean.ResultBean.ListBean getItem(int position) {
        return cpathways.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder vh;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_cpathway, parent, false);
            vh = new ViewHolder();
            vh.tvTitle = (TextView) v.findViewById(R.id.tv_title);
            vh.tvDescribe = (TextView) v.findViewById(R.id.tv_describe);
            vh.tvStatus = (TextView) v.findViewById(R.id.tv_status);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        final CPathWayBean.ResultBean.ListBean result = cpathways.get(position);
        vh.tvTitle.setText(result.getTitle());
        // For example, a size of "1.2M" and a count of 30 give "1.2M\t\t30下载", with two tabs
        // between the values.
        vh.tvDescribe.setText(result.getFileSize() + "\t\t" + result.getDownloadCount() + "下载");
        if (mDownloadHelperUtil.isDownLoadFile(result.getFileName() + result.getFileExt(), new File(getDir(), result.getFileName() + result.getFileExt()).toString())) {
            vh.tvStatus.setText("查看");
        } else {
            vh.tvStatus.setText("下载");
            // For files that are not yet present, the ACache entry keyed by file name plus
            // extension is set to 下载 on every bind.
            aCache.put(result.getFileName() + result.getFileExt(), "下载");
        }
        vh.tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemDownLoadFile != null) {
                    try {
                        String url = URLEncoder.encode(result.getFilePath(), "utf-8").replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/");
                        // The clicked TextView is passed along so the callback can change this
                        // row's status label.
                        mOnItemDownLoadFile.toDownLoadFile(url, result.getFileName() + result.getFileExt(), (TextView) v);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        return v;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvDescribe;
        TextView tvStatus;
    }

    private File dir;

    /**
     * Returns the cached folder while it still exists. If the folder is unset or has been deleted,
     * the method rebuilds its path under the external cache directory and creates it.
     */
    public File getDir() {
        if (dir != null && dir.exists()) {
            return dir;
        } else {
            dir = new File(mContext.getExternalCacheDir(), "download");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
    }

    public interface OnItemDownLoadFile {
        void toDownLoadFile(String url, String fileName, TextView view);
    }

}
