/*
 * Caches the icon, four text views and the action layout of one row, so each is found only once
 * per inflated view.
 */
package adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaikeViewHolder {
	public ImageView imgIcon;
	public TextView txtBaike;
	public TextView txtProblem;
	public TextView txtTopic;
	public TextView txtProduct;
	public LinearLayout actLayout;
}
