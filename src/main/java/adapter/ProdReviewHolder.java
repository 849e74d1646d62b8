/*
 * Caches the avatar, nickname, time, content, skin and action views of one review row.
 */
package adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ProdReviewHolder {
	
	public ImageView imgAvartar;
	public TextView txtNickname;
	public TextView txtTime;
	public TextView txtContent;
	public TextView txtSkin;
	public ImageView imgMoreActions;

}
