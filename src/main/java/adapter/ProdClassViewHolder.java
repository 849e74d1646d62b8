/*
 * Caches the two text views of one product class row.
 */
package adapter;

import android.widget.TextView;

public class ProdClassViewHolder {
	public TextView txtParentName; //一级分类
	public TextView txtSubEffects;  //二级分类内容
}
