/*
 * Shows or hides the soft keyboard for a view; exceptions from the input method manager are
 * printed and swallowed.
 */
package utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class IMEUtil {

	public static void showIMEPanel(Context ctxContext,View view, boolean mVisible) {
		InputMethodManager imm = (InputMethodManager) ctxContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (mVisible) {
			try {
				imm.showSoftInput(view, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				// HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			
		}
	}
}
