package com.norbenix.medicinelibrary.bean;

import java.util.List;

/**
 * 二级科室（department/getAllDepartments，departmentLevel=2）；code为000001时该科室没有下级
 */
public class DepartmentChildBean {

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
