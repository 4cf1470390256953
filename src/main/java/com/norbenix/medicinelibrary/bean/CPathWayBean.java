/*
 * Read-only shape of the clinical pathway list response: a code, plus result.list, where each
 * entry describes one downloadable file by title, size, download count, name, extension and path.
 * There are no setters or constructors, so values can only be set by reflection, as a JSON mapper
 * does.
 */
package com.norbenix.medicinelibrary.bean;

import java.util.List;

/**
 * 国家临床路径文件列表（medication/clinicalPathList）
 */
public class CPathWayBean {

    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String title;
            /**
             * The size is kept as the text sent by the server, not as a number.
             */
            private String fileSize;
            private int downloadCount;
            private String fileName;
            private String fileExt;
            private String filePath;

            public String getTitle() {
                return title;
            }

            public String getFileSize() {
                return fileSize;
            }

            public int getDownloadCount() {
                return downloadCount;
            }

            public String getFileName() {
                return fileName;
            }

            public String getFileExt() {
                return fileExt;
            }

            public String getFilePath() {
                return filePath;
            }
        }
    }
}
