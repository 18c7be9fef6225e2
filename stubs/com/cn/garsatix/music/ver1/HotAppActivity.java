package com.cn.garsatix.music.ver1;

import android.app.Activity;

/**
 * Stand-in for the hot-apps promotion screen (an ad wall): a plain empty screen.
 */
public class HotAppActivity extends Activity {
}
