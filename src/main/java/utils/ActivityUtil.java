/*
 * Starts other apps through implicit intents: a view intent for a link, and a send intent for
 * email-style sharing shown behind a chooser.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActivityUtil {

	public static void openWebIntent(String  linkto,Context context){
	    Uri uri = Uri.parse(linkto);
	    // ACTION_VIEW lets the system pick a handler from the URI scheme; if no handler exists,
	    // startActivity throws ActivityNotFoundException.
	    Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    context.startActivity(it);
    }
	
	/**
	 * 用这个来实现邮件等的分享
	 * 
	 * @param ctxContext
	 * @param recverEmails
	 * @param popDialogTitle
	 * @param emailSubject
	 * @param emailBody
	 */
	public static void SendEmail(Context ctxContext,String[] recverEmails, String popDialogTitle,
			String emailSubject, String emailBody) {
		Intent emailIntent;
		emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("application/octet-stream");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recverEmails);
		// The chooser shows popDialogTitle and asks the user each time instead of opening a
		// default app.
		ctxContext.startActivity(Intent.createChooser(emailIntent, popDialogTitle));
	}
}
