/*
 * Caches the avatar, nickname, time, content, attachment, skin and agree views of one row, so each
 * is looked up once.
 */
package adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class DiaryPlazaHolder {
	
	public ImageView imgAvatar;
	public TextView txtNickname;
	public TextView txtTime;
	public TextView txtContent;
	public ImageView imgAttach;
	public ImageView imgSkinname;
    public TextView txtAgree;
    
    

}
