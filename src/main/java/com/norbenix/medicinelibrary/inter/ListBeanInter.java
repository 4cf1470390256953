/*
 * Contract for a response bean that hands out its items as a raw List.
 */
package com.norbenix.medicinelibrary.inter;

import java.util.List;

public interface ListBeanInter {
    List getList();
}
