/*
 * Caches the child views of one reply row. The first group belongs to the normal reply layout, and
 * the group from sosLayout onward belongs to the SOS layout that BaikeReplyAdapter shows instead
 * for status 2.
 */
package adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaikeReplyHolder {
	public ImageView imgAvatar;
	public TextView txtNickname;
	public TextView txtContent;
	public TextView txtSkin;
	public TextView txtTime;
	public RelativeLayout attachLayout;
	public RelativeLayout replyLayout;
	
	public RelativeLayout sosLayout;
	public ImageView imgSosAvatar;
	public TextView txtSosNickname;
	public TextView txtSosSkinname;
	public TextView txtSosTime;
}
