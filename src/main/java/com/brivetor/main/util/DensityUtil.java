/*
 * Converts between px and dp with the display density; dp2px adds 0.5 before truncating, so 6 dp
 * at density 2.75 gives 16.5 + 0.5 = 17 px.
 */
package com.brivetor.main.util;

import android.content.Context;

public class DensityUtil {
	/**
	 * 像素转dp
	 */
	public static float px2dp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	/**
	 * dp转像素，四舍五入
	 */
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
