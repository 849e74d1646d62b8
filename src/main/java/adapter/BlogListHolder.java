/*
 * Caches the cover, title, abbreviation and date views of one blog row.
 */
package adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class BlogListHolder {
	public ImageView imgBgCover;
	public TextView txtTitle;
	public TextView txtAbbre;
	public TextView txtDate;
}
