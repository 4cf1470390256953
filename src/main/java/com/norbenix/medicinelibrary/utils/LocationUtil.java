package com.norbenix.medicinelibrary.utils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * 获取地址工具类
 */

public class LocationUtil {
    //定位客户端
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象，定位参数
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
}
