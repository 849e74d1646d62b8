/*
 * Holds the icon and class-name views of one row so they are looked up only once.
 */
package adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class BaikeClassViewHolder {
	public ImageView imgIcon;
	public TextView txtClassName;
}
