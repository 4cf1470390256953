/*
 * Orders Type results by descending similar ratio, so sorting with it puts the closest matches
 * first.
 */
package com.norbenix.medicinelibrary.utils;

import com.norbenix.medicinelibrary.entities.Type;

import java.util.Comparator;

/**
 * 搜索结果按相似度从高到低排序
 */
public class TypeComparator implements Comparator<Type> {
    @Override
    public int compare(Type lhs, Type rhs) {
        return Double.compare(rhs.getSimilarRatio(), lhs.getSimilarRatio());
    }
}
