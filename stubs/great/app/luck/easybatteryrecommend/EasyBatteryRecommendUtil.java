package great.app.luck.easybatteryrecommend;

import android.content.Context;

/**
 * Stand-in for the app-promotion dialog (an ad); it shows nothing.
 */
public class EasyBatteryRecommendUtil {

	public EasyBatteryRecommendUtil(Context context) {
	}

	public void recommendByDialog(String title, String message, String packageName) {
	}
}
