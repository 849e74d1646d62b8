/*
 * Caches the title, photo, price and question-list views of one daily product row.
 */
package adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DailyNewHolder {

	public TextView txtIntro;
	public ImageView imgPreview;
	public TextView txtPrice;
	public LinearLayout qaLayout;
	
}
