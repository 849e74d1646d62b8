/*
 * Supplies grid cells of the item_product_webstyle layout for a list of ProductNode entries, each
 * cell showing a product thumbnail and title. getView inflates a cell only when no recycled view
 * is offered, keeps its two child views in a ProductHomeHolder set as the tag, and rebinds image
 * and title on every call. Thumbnails load asynchronously through the shared ImageLoader with the
 * cache options from AppUtil.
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

import node.ProductNode;

import utils.AppUtil;

public class RelatedProdGridAdapter extends BaseAdapter {

	private List<ProductNode>  data ; 
	private LayoutInflater mInflater ;
	private ImageLoader  imageLoader;
	private DisplayImageOptions  options ;
	
	public RelatedProdGridAdapter(Context mContext, List<ProductNode> parms ){
		data = parms ;
		mInflater=LayoutInflater.from(mContext);
		options=AppUtil.getCacheOptions();
		imageLoader=ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		// A null list yields an empty grid instead of an error.
		return data!=null ? data.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return data.size() >0 ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductHomeHolder holder ;
		if(convertView==null){
			holder = new ProductHomeHolder(); 
			convertView=mInflater.inflate(R.layout.item_product_webstyle, null);
			holder.imageThumb=(ImageView)convertView.findViewById(R.id.item_webbed_product_img);
			holder.txtTitle=(TextView)convertView.findViewById(R.id.item_webbed_product_name);
			convertView.setTag(holder);
		}else {
			holder = (ProductHomeHolder) convertView.getTag();
		}
		ProductNode mNode = data.get(position);
		// The thumbnail URL is built from the product's uid and save time with the thumbnail flag.
		String url =AppUtil.getProdPhotoUrl(mNode.getUid(), mNode.getSaveTime(), AppUtil.FLAG_PROD_THUMB);
		imageLoader.displayImage( url , holder.imageThumb, options); 
		holder.txtTitle.setText(mNode.getTitle());
		
		return convertView;
	}

}
