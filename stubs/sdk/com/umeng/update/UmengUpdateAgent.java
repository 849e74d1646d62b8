// Stand-in for the Umeng update SDK: no update check, just a log line.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "update");
	}
}
