/*
 * Binds product reviews to list rows with the recycle-and-tag holder pattern. Each bind fills the
 * nickname, a relative time from the save time, the review text and the reviewer's skin name. The
 * star image for the score is drawn to the right of the skin name, and the reviewer's avatar is
 * queued through the shared image loader. The list passed to the constructor is used as given, and
 * nothing in this class replaces it.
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

import config.GlobalResources;

import java.util.List;

import node.ReviewNode;

import utils.AppUtil;
import utils.CalendarUtil;

public class ProdReviewAdapter extends BaseAdapter {
	
	/**
	 * May be null, in which case getCount returns zero.
	 */
	private List<ReviewNode> data;
    private Context context;
    private LayoutInflater mInflater;
    private DisplayImageOptions opts;
    private ImageLoader imageLoader;
    

    public ProdReviewAdapter(Context ctx, List<ReviewNode> parms) {
        this.data = parms;
        this.context = ctx;
        this.mInflater = LayoutInflater.from(ctx);
        // Avatar options are read once and reused for every row.
        this.opts = AppUtil.getAvatarOptions();
        this.imageLoader = ImageLoader.getInstance();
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
 

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProdReviewHolder holder;
        // Only this branch creates rows, and it always stores the holder in the tag that the other
        // branch reads back.
        if (convertView == null) {
            holder = new ProdReviewHolder();
            convertView = mInflater.inflate(R.layout.item_review_prod_detail, null);
            holder.imgAvartar = (ImageView) convertView.findViewById(R.id.review_avartar_img);
            holder.txtNickname = (TextView) convertView.findViewById(R.id.review_nickname_txt); 
            holder.txtTime = (TextView) convertView.findViewById(R.id.review_datetime_txt); 
            holder.txtContent= (TextView) convertView.findViewById(R.id.review_content_txt);
            holder.txtSkin = (TextView) convertView.findViewById(R.id.review_user_skin_txt_img);
            holder.imgMoreActions= (ImageView) convertView.findViewById(R.id.review_action_img);
            convertView.setTag(holder);
        } else {
            // 从Tag中获取Holder变量
            holder = (ProdReviewHolder) convertView.getTag();
        }
        
        // Each text view is rewritten on every bind, so a recycled row keeps none of the previous
        // review's text.
        ReviewNode node = data.get(position);
        holder.txtNickname.setText(node.getNickname());
        holder.txtTime.setText(CalendarUtil.converTime(node.getSaveTime(), context));
        holder.txtContent.setText(node.getReview());
        
        String skinId = node.getSkinId();
        // The skin id is resolved to a display name using the context's resources.
        holder.txtSkin.setText(GlobalResources.getSkinNameByID(skinId, context));
        // Integer division of the score by 20 picks the star image, so 60 gives 3. The image is
        // placed to the right of the skin name, with no drawable on the other sides.
        holder.txtSkin.setCompoundDrawablesWithIntrinsicBounds(0, 0, GlobalResources.getRatingStar(node.getScore()/20), 0);
        
        imageLoader.displayImage(AppUtil.getAvatarUrl(node.getUid()), holder.imgAvartar, opts);
        
        return convertView;
    }

}
