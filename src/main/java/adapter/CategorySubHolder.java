/*
 * Caches the single name view of a row so it is looked up once.
 */
package adapter;

import android.widget.TextView;

public class CategorySubHolder {
	
	public TextView txtName;

}
