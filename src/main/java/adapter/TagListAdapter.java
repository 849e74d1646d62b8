/*
 * Feeds a list of TagNode entries into rows of the item_category_child_grid layout, each row a
 * single TextView holding the tag's name. A tag whose isSelected returns true gets a check
 * drawable to the right of its text, and every other tag has its compound drawables cleared.
 * refreshMe swaps in a new list and notifies the view so that selection changes are redrawn.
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

import node.TagNode;

public class TagListAdapter extends BaseAdapter{

	private List<TagNode> data ;
	private LayoutInflater mInflater ;
	
	public TagListAdapter(Context ctx, List<TagNode> parms  ){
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
		return position ; 
	}
	
	
	public void refreshMe(List<TagNode> parms){
		data = parms ;
		notifyDataSetChanged();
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
		TagNode mNode = data.get(position);
		holder.txtName.setText(mNode.getName());
		if(mNode.isSelected()){
			holder.txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_selected_d, 0);
		} else {
			// Clearing is needed because a recycled row may still carry the check mark from a
			// selected tag it showed earlier.
			holder.txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		return convertView;
	}

}
