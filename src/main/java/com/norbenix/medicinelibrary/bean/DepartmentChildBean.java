package com.norbenix.medicinelibrary.bean;

/**
 * 二级科室（department/getAllDepartments，departmentLevel=2），与一级科室同样的回复；
 * code为000001时该科室没有下级
 */
public class DepartmentChildBean extends DepartmentBean {
}
