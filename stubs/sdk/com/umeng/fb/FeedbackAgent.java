// Stand-in for the Umeng feedback SDK: no-ops with a log line.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
		Log.d("FeedbackAgent", "sync");
	}

	public void startFeedbackActivity() {
		Log.d("FeedbackAgent", "startFeedbackActivity");
	}
}
