/*
 * Shows a short toast from either a text or a string resource id.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * A null text shows nothing.
	 */
	public static void ShowToast(Context context, String msg) {
		if (msg == null)
			return;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ShowToast(Context context, int resId) {
		// This overload has no guard; the id goes straight to Toast.makeText.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
