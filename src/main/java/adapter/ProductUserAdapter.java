/*
 * Binds a list of CommentNode entries to rows of the item_user_prod layout. Each row shows a
 * product thumbnail, the product name, the user's own review with a formatted save time and, when
 * present, the latest review by someone else with a star image. getView inflates a row only once,
 * keeps its child views in a CommentHolder stored as the view tag, and refills every field from
 * the node at that position on each bind, so recycled rows never keep stale content. refreshFull
 * swaps the backing list and clearData empties it, and both notify the list view. setShowScore
 * toggles the score label for rows bound after the call.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsatix.R;

import config.GlobalResources;

import java.util.List;

import node.CommentNode;
import node.ReviewNode;

import utils.AppUtil;
import utils.CalendarUtil;

public class ProductUserAdapter  extends BaseAdapter{

	private List<CommentNode> data;
	private LayoutInflater mInflater;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader  imageLoader;
	/**
	 * Read on every getView and false by default, so the score label stays hidden until
	 * setShowScore(true) is called.
	 */
	private boolean bShowScore ;
	
	public ProductUserAdapter(Context ctx, List<CommentNode> parms ){
		data = parms;
		context=ctx ; 
		mInflater=LayoutInflater.from(ctx);
		options = AppUtil.getCacheOptions();
		imageLoader=ImageLoader.getInstance();
		bShowScore = false ;
	}
	public void setShowScore(boolean bParm){
		bShowScore = bParm ;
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
	
	/**
	 * Keeps the caller's list reference instead of copying it, so later edits to parms appear
	 * after the next notify.
	 */
	public void refreshFull(List<CommentNode> parms){ 
		data = parms ;
		this.notifyDataSetChanged();
	}
	
	public void clearData(){
		// Empties the list in place, which also empties the list the caller passed in, since the
		// adapter holds that same reference.
		data.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder ;
		if(convertView==null){
			holder = new CommentHolder(); 
			convertView=mInflater.inflate(R.layout.item_user_prod, null );
			holder.imgProdView=(ImageView) convertView.findViewById(R.id.item_comment_prod_img);
			holder.txtMyScore=(TextView) convertView.findViewById(R.id.item_comment_score_txt);
			holder.txtProdName=(TextView) convertView.findViewById(R.id.item_comment_prod_title);
			holder.txtMyComment =(TextView) convertView.findViewById(R.id.item_comment_review_txt);
			holder.commentLayout =(LinearLayout) convertView.findViewById(R.id.item_comment_feedback_lay);
			holder.imgLastRating=(ImageView) convertView.findViewById(R.id.item_comment_their_rating_img);
			holder.txtLastComment=(TextView) convertView.findViewById(R.id.item_comment_theirs_txt);
			convertView.setTag(holder);
		}else {
			holder = (CommentHolder) convertView.getTag();
		}
		CommentNode node = data.get(position) ;
		String url = AppUtil.getProdPhotoUrl(node.getAuid(), node.getProdtime(), AppUtil.FLAG_PROD_THUMB);
		imageLoader.displayImage( url, holder.imgProdView , options);
		holder.txtProdName.setText(node.getProdname());
		String  sTime=CalendarUtil.converTime(node.getSavetime(), context);
		holder.txtMyComment.setText(context.getString(R.string.ui_my_say, node.getReview(), sTime)) ;
		// the other's review
		ReviewNode reviewNode = node.getLastReviewNode();
		if(reviewNode != null  ) {
			// The other-review block is hidden when the latest review has the same uid as this
			// comment, so the row does not repeat the user's own words. Each branch sets
			// visibility because a recycled row keeps whatever state it had before.
			if(reviewNode.getUid()== node.getUid()  ){
				holder.commentLayout.setVisibility(View.GONE);
			} else {
				holder.commentLayout.setVisibility(View.VISIBLE);
				// Integer division by 20 turns a score into a star index, e.g. a score of 80 gives
				// 4 and a score of 79 gives 3.
				int pos = reviewNode.getScore() /20;
				holder.imgLastRating.setBackgroundResource(GlobalResources.getRatingStar(pos));
				holder.txtLastComment.setText(context.getString(R.string.ui_i_using_days, reviewNode.getNickname(), reviewNode.getReview())) ;
			}
		} else {
			holder.commentLayout.setVisibility(View.GONE);
		}
		if(bShowScore){
			holder.txtMyScore.setVisibility(View.VISIBLE);
		} else {
			holder.txtMyScore.setVisibility(View.GONE);
		}
		// The text is set even when the label is hidden, so it is already correct if the score is
		// shown later; a score of 60 shows as 3'.
		holder.txtMyScore.setText(node.getScore()/20 + "'");
		return convertView;
	}

}
