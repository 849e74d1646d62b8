/*
 * Displays a list of DiaryNode entries in rows of the item_diary_user_bottle layout, each row
 * holding the entry's text, a standard-format save time, an attached image and an agree count.
 * Rows are inflated once, their views are held in a DiaryPlazaHolder tag, and every field is
 * rewritten on each bind. The attachment image is fetched by the shared ImageLoader from the
 * attachment's web URL, using AppUtil's cache options.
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

import node.DiaryNode;

import utils.AppUtil;
import utils.CalendarUtil;

public class UserBottleListAdapter extends BaseAdapter {

	private List<DiaryNode> data ;
	private LayoutInflater mInflater; 
	private ImageLoader imageLoader;
	private DisplayImageOptions imgOptions;
	/**
	 * Kept so the agree-count label string can be resolved at bind time.
	 */
	private Context context;
	
	public UserBottleListAdapter(Context ctx, List<DiaryNode> parms){
		data = parms ;
		context = ctx ;
		mInflater = LayoutInflater.from(ctx);
		imageLoader = ImageLoader.getInstance();
		imgOptions = AppUtil.getCacheOptions();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiaryPlazaHolder holder ;
		if(convertView==null){
			holder = new DiaryPlazaHolder();
			convertView=mInflater.inflate(R.layout.item_diary_user_bottle, null);
			holder.txtTime=(TextView) convertView.findViewById(R.id.user_bottle_time_txt);
			holder.txtAgree=(TextView) convertView.findViewById(R.id.item_userbottle_agree_txt);
			holder.imgAttach=(ImageView) convertView.findViewById(R.id.item_userbottle_image);
			holder.txtContent=(TextView) convertView.findViewById(R.id.item_userbottle_cont);
			convertView.setTag(holder);
		}else {
			holder = (DiaryPlazaHolder) convertView.getTag();
		}
		DiaryNode mNode = data.get(position);
		holder.txtContent.setText(mNode.getContent());
		holder.txtTime.setText(CalendarUtil.getStandardTime(mNode.getSavetime()));
		// getAttachment is used without a check, so every node passed in must carry an attachment.
		imageLoader.displayImage(mNode.getAttachment().getWebUrl(), holder.imgAttach,  imgOptions);
		// The label is the localized plaza_agree_num text, a colon and the count, e.g. an agree
		// count of 12 shows that text followed by ": 12".
		holder.txtAgree.setText(context.getString(R.string.plaza_agree_num) + ": " + mNode.getAgreeNum());
		return convertView;
	}
}
