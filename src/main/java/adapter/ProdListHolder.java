/*
 * Caches the photo, name, grade, active-count, latest-review and price views of one product list
 * row.
 */
package adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ProdListHolder {

	public ImageView imgPhoto;
	public TextView txtName;
	public ImageView imgGrade;
	public TextView txtActived;
	public TextView txtLatestReview;
	public TextView txtPrice;
	
}
