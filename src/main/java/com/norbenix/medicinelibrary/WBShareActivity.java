/*
 * Uses the Umeng Weibo share callback activity unchanged and adds no behavior.
 */
package com.norbenix.medicinelibrary;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
