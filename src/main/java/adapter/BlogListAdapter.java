/*
 * Adapts a list of blog entries to a ListView with the view-holder pattern. A row is inflated only
 * when the list offers no view to recycle, and its holder is stored in the view's tag and read
 * back from it. Each bind sets the title, abbreviation and short date, and asks the shared image
 * loader to put the cover into the row's ImageView using cover options read once. refreshMe
 * replaces the list and triggers a redraw.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsatix.R;

import java.util.List;

import node.BlogNode;

import utils.AppUtil;
import utils.CalendarUtil;

public class BlogListAdapter extends BaseAdapter {

	
	/**
	 * May be null, in which case getCount returns zero.
	 */
	private List<BlogNode> data;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public BlogListAdapter(Context ctx, List<BlogNode> parms) {
        this.data = parms;
        this.mInflater = LayoutInflater.from(ctx);
        imageLoader = ImageLoader.getInstance();
        options = AppUtil.getCacheCoverOptions();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; otherwise position must be in range.
        return data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Keeps the caller's list by reference and asks the list view to rebind its visible rows.
     */
    public void refreshMe(List<BlogNode> param){
    	this.data = param;
    	this.notifyDataSetChanged();
    }
 

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlogListHolder holder;
        // Recycled rows always carry a BlogListHolder in their tag, because this branch is the
        // only place rows are created and it always sets the tag.
        if (convertView == null) {
            holder = new BlogListHolder();
            convertView = mInflater.inflate(R.layout.item_tip_home_list, null);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.bloglist_title_txt); 
            holder.txtAbbre = (TextView) convertView.findViewById(R.id.bloglist_abbrev_txt); 
            holder.imgBgCover= (ImageView) convertView.findViewById(R.id.bloglist_cover_img); 
            holder.txtDate = (TextView) convertView.findViewById(R.id.bloglist_date_txt);
            convertView.setTag(holder);
        } else {
            // 从Tag中获取Holder变量
        	holder = (BlogListHolder)convertView.getTag();
        }
        
        // Every field is rewritten on each bind, so a recycled row keeps no text from its previous
        // position.
        BlogNode node = data.get(position);
        holder.txtAbbre.setText(node.getAbbre());
        holder.txtTitle.setText(node.getTitle()); 
        holder.txtDate.setText(CalendarUtil.getStandardShortTime(node.getTime()));
        imageLoader.displayImage(node.getCoverUrl(), holder.imgBgCover, options);
        
        return convertView;
    }

}
