/*
 * Binds products to list rows showing a thumbnail, name, price, a usage count, a star grade and
 * one line of review text. getView recycles rows through the holder kept in the view tag. The
 * review line comes from the product's first user review when there is one. Otherwise it falls
 * back to the first third-party review, and with neither the grade is reset to zero stars and both
 * text lines are hidden. refreshFull swaps in a new list and redraws.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsatix.R;

import config.AppConfig;
import config.GlobalResources;

import java.util.List;

import node.ProductNode;
import node.ReviewNode;
import node.ThirdProdReviewNode;

import utils.AppUtil;

public class ProdListAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount returns zero.
	 */
	private List<ProductNode> data;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    /**
     * Read once and shared by every thumbnail request.
     */
    private DisplayImageOptions options;
    private Context context;

    public ProdListAdapter(Context ctx, List<ProductNode> parms) {
    	this.context = ctx;
        this.data = parms;
        this.mInflater = LayoutInflater.from(ctx);
        imageLoader = ImageLoader.getInstance();
        options = AppUtil.getCacheOptions();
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
     * Keeps the caller's list by reference and rebinds the visible rows.
     */
    public void refreshFull(List<ProductNode> parms){
    	this.data = parms;
    	this.notifyDataSetChanged();
    }
 

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProdListHolder holder;
        if (convertView == null) {
            holder = new ProdListHolder();
            convertView = mInflater.inflate(R.layout.item_prod_list_detail, null);
            holder.imgPhoto = (ImageView) convertView.findViewById(R.id.item_prodlist_photo);
            holder.txtName = (TextView) convertView.findViewById(R.id.item_prodlist_name_txt);
            holder.imgGrade = (ImageView) convertView.findViewById(R.id.item_prodlist_grade_img);
            holder.txtActived = (TextView) convertView.findViewById(R.id.item_prodlist_actived_txt);
            holder.txtLatestReview = (TextView) convertView.findViewById(R.id.item_prodlist_latest_review_txt);
            holder.txtPrice = (TextView) convertView.findViewById(R.id.item_prodlist_price_txt);
            
            convertView.setTag(holder);
        } else {
            // 从Tag中获取Holder变量
        	holder = (ProdListHolder) convertView.getTag();
        }
        
        ProductNode node = data.get(position);
        // The thumbnail URL is built from the product uid and save time with the thumbnail flag.
        String imgUrl = AppUtil.getProdPhotoUrl(node.getUid(), node.getSaveTime(), AppUtil.FLAG_PROD_THUMB);
        
        imageLoader.displayImage(imgUrl, holder.imgPhoto, options);
        
        holder.txtName.setText(node.getTitle());
        holder.txtPrice.setText(context.getString(R.string.info_price_number, node.getPrice()));
        
        
           
        // One total drives both count texts. For example, 3 wish, 5 using, 2 used and 1
        // third-party give 11.
        int sum = node.getWishNum() + node.getUsingNum() + node.getUsedNum()+node.getThirdNum();
        
        holder.txtLatestReview.setText(context.getString(R.string.ui_in_using, sum));
        
        // Both lines are made visible again on every bind, because the no-review branch hides them
        // and this row may have come from such a product.
        holder.txtLatestReview.setVisibility(View.VISIBLE);
        holder.txtActived.setVisibility(View.VISIBLE);
        
        //最新的点评内容
        List<ReviewNode> reviews = node.getReviewNodes();
        
        if(reviews != null && reviews.size()>0){
        	// Only the first review in the list is used.
        	ReviewNode lastOne = reviews.get(0);
        	
        	//活跃点评人数
        	holder.txtActived.setText(context.getString(R.string.ui_active_num, sum));
        	
        	//单个点评显示
        	String txtStatus = "";
        	
        	int mStatus = lastOne.getStatus();
        	// Any other status leaves the line empty.
        	if(mStatus == AppConfig.USE_STATUS_WISH){
        		txtStatus = context.getString(R.string.ui_want_use, lastOne.getNickname());
        	}else if(mStatus == AppConfig.USE_STATUS_USING){
        		txtStatus = context.getString(R.string.ui_i_using_days, lastOne.getNickname(), lastOne.getReview());
        	}else if(mStatus == AppConfig.USE_STATUS_USED){
        		txtStatus = context.getString(R.string.ui_i_used_days, lastOne.getNickname(), lastOne.getReview());
        	}
        	
        	// Set even when empty, so a recycled row does not keep the previous product's review
        	// line.
        	holder.txtLatestReview.setText(txtStatus);
        	
        	// Integer division by 20 picks the star image index: 87 gives 4, 100 gives 5 and 19
        	// gives 0.
        	int pos = lastOne.getScore() / 20;
        	holder.imgGrade.setBackgroundResource(GlobalResources.getRatingStar(pos));
        	
        }else{
        	//三方测评信息 怎么显示
        	
        	List<ThirdProdReviewNode> tNodeList = node.getThirdNodeList();
        	if(tNodeList == null || tNodeList.size() == 0){
        		// The grade is reset because a recycled row may still show another product's
        		// stars. The early return below skips the rest of the third-party handling.
        		holder.imgGrade.setBackgroundResource(R.drawable.star0);
        		holder.txtActived.setVisibility(View.GONE);
				holder.txtLatestReview.setVisibility(View.GONE);
				
				return convertView;
        		
        	}
        	
  
        	// The active line stays visible but is blanked, which clears any count left from a
        	// recycled row.
        	holder.txtActived.setText("");
        	
        	
        	
        	ThirdProdReviewNode tNode = tNodeList.get(0);
        	
        	// Scores above 10 are treated as values out of 100 and scaled like user scores. Scores
        	// of 10 or less are used directly as the star index, so 80 becomes 4 while 4 stays 4.
        	int mScoreId = tNode.getScore();
        	if(mScoreId > 10){
        		mScoreId = mScoreId / 20;
        	}
        	
        	holder.imgGrade.setBackgroundResource(GlobalResources.getRatingStar(mScoreId));
        	
        	String dName = tNode.getNickname();
        	// Masks the name down to its first and last character. For example, "Alice" becomes
        	// "A***e" and "A" becomes "A***A". An empty name is shown as it is.
        	if (!TextUtils.isEmpty(dName))
        		dName = dName.substring(0, 1) + "***" + dName.substring(dName.length() -1);
        	
        	// Uses the same "using days" string as user reviews, filled with the masked name and
        	// the review content.
        	String  txtStatus = context.getString(R.string.ui_i_using_days, dName, tNode.getReviewCont());
        	holder.txtLatestReview.setText(txtStatus);

        }
        
        

        
        
        return convertView;
    }

}
