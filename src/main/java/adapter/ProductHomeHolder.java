/*
 * Caches the thumbnail, title and price views of one product row.
 */
package adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ProductHomeHolder {

	public ImageView imageThumb;
	public TextView txtTitle;
	public TextView txtPrice;
}
