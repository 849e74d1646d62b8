/*
 * Caches the views of one comment row, including a nested layout and a rating image, so each is
 * found once per inflated view.
 */
package adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommentHolder {
	public ImageView imgProdView;
	public TextView txtProdName;
	public TextView txtMyComment;
	public LinearLayout commentLayout;
	public ImageView imgLastRating;
	public TextView txtLastComment;
	public TextView txtMyScore;
}
