/*
 * Response shape for first-level departments: a status code and a list of code and name pairs.
 * DepartmentAdapter shows the names, and DepartmentChildBean extends this class to reuse the same
 * shape.
 */
package com.norbenix.medicinelibrary.bean;

import java.util.List;

/**
 * 一级科室（department/getAllDepartments，departmentLevel=1）
 */
public class DepartmentBean {

    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String departmentCode;
        private String departmentName;

        public String getDepartmentCode() {
            return departmentCode;
        }

        public String getDepartmentName() {
            return departmentName;
        }
    }
}
