/*
 * Backs a list where each TinyKeyValue becomes one row. getValue fills the parent-name text and
 * getItems fills the sub-effects text. Rows are recycled the same way as in the category grid,
 * with both TextViews cached in a holder on the view's tag. The list is kept by reference, not
 * copied.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsatix.R;

import java.util.ArrayList;

import node.TinyKeyValue;

/**
 * Lists the product classes: the class name with its sub-effects below.
 */
public class ProdClassAdapter extends BaseAdapter{

	private ArrayList<TinyKeyValue> data ;
	private LayoutInflater mInflater ;
	
	public ProdClassAdapter(Context ctx, ArrayList<TinyKeyValue> parms  ){
		data = parms ;
		mInflater =LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return data!=null ? data.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return data.size() >0 ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position ; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProdClassViewHolder holder;
		if(convertView==null){
			holder = new ProdClassViewHolder();
			convertView=mInflater.inflate(R.layout.item_prod_class, null);
			holder.txtParentName = (TextView) convertView.findViewById(R.id.prodclass_parent_name);
			holder.txtSubEffects = (TextView) convertView.findViewById(R.id.prodclass_sub_effects);
			convertView.setTag(holder);
		} else {
			holder = (ProdClassViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, because a recycled row still holds the previous item's
		// text.
		TinyKeyValue mNode = data.get(position);
		holder.txtParentName.setText(mNode.getValue());
		holder.txtSubEffects.setText(mNode.getItems());
		return convertView;
	}

}
