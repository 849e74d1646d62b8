/*
 * Backs a grid with one text cell per CategoryNode, showing its name. The constructor keeps the
 * list by reference, so changes to it appear after notifyDataSetChanged. getView inflates a cell
 * only when no recycled view is offered, and it caches the cell's TextView in a holder stored in
 * the view's tag. Later rebinds therefore skip findViewById.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsatix.R;

import java.util.List;

import node.CategoryNode;

/**
 * Grid of sub-category (or hot word) names.
 */
public class CategorySubAdapter extends BaseAdapter{

	private List<CategoryNode> data ;
	private LayoutInflater mInflater ;
	
	public CategorySubAdapter(Context ctx, List<CategoryNode> parms  ){
		data = parms ;
		mInflater =LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		return data!=null ? data.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return data.size() >0 ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts when items before it are added or
		// removed.
		return position ; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategorySubHolder holder;
		if(convertView==null){
			holder = new CategorySubHolder();
			convertView=mInflater.inflate(R.layout.item_category_child_grid, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.sub_class_txt);
			convertView.setTag(holder);
		} else {
			holder = (CategorySubHolder) convertView.getTag();
		}
		holder.txtName.setText(data.get(position).getName());
		return convertView;
	}

}
