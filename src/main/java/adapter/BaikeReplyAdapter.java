/*
 * Turns a list of reply records into ListView rows. Each getView call inflates a fresh row, fills
 * a BaikeReplyHolder with its child views, then shows either the normal reply layout or the SOS
 * layout depending on the record's status. Avatars are loaded through the shared image loader,
 * using avatar display options read once in the constructor. refreshMe swaps in a new backing list
 * and asks the list view to redraw its rows.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsatix.R;

import config.GlobalResources;
import config.ViewBuilder;

import java.util.List;

import node.ReplyNode;

import utils.AppUtil;
import utils.CalendarUtil;
import utils.StringUtil;

public class BaikeReplyAdapter extends BaseAdapter {

	/**
	 * Backing list, which may be null, in which case getCount reports zero rows. refreshMe
	 * replaces it as a whole.
	 */
	private List<ReplyNode> data;
    private Context context;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    /**
     * Fetched once and reused for every avatar request made in getView.
     */
    private DisplayImageOptions avaOptions;

    public BaikeReplyAdapter(Context ctx, List<ReplyNode> parms) {
        this.data = parms;
        this.context = ctx;
        this.mInflater = LayoutInflater.from(ctx);
        imageLoader = ImageLoader.getInstance();
        avaOptions = AppUtil.getAvatarOptions();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; otherwise position must be a valid index into data.
        return data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they no longer name the same record after refreshMe replaces
        // the list.
        return position;
    }
    
    /**
     * Keeps the caller's list by reference rather than copying it, so later edits to that list
     * appear on the next redraw.
     */
    public void refreshMe(List<ReplyNode> param){
    	this.data = param;
    	this.notifyDataSetChanged();
    }
 

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	BaikeReplyHolder holder = null;
        // 每一行都重新生成，不复用convertView
        {
            // Because every call builds a new row, no view carries state from an earlier record:
            // the attachment container starts empty and the nickname has no share icon until this
            // record sets one.
            holder = new BaikeReplyHolder();
            convertView = mInflater.inflate(R.layout.item_baike_reply, null);
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_bkreply_avatar);
            holder.txtNickname = (TextView) convertView.findViewById(R.id.item_bkreply_nick_txt); 
            holder.txtContent = (TextView) convertView.findViewById(R.id.item_bkreply_reply_txt); 
            holder.txtSkin = (TextView) convertView.findViewById(R.id.item_bkreply_skinname_txt); 
            holder.txtTime = (TextView) convertView.findViewById(R.id.item_bkreply_time_txt);
            holder.attachLayout = (RelativeLayout) convertView.findViewById(R.id.item_bkreply_attach_lay);
            holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.item_bkreply_left_lay);
            
            holder.sosLayout = (RelativeLayout) convertView.findViewById(R.id.item_bkreply_sos_lay);
            holder.imgSosAvatar = (ImageView) convertView.findViewById(R.id.item_bkreply_avatar_sos);
            holder.txtSosNickname = (TextView) convertView.findViewById(R.id.item_bkreply_nick_sos);
            holder.txtSosSkinname = (TextView) convertView.findViewById(R.id.item_bkreply_skinname_sos);
            holder.txtSosTime = (TextView) convertView.findViewById(R.id.item_bkreply_time_sos);
            convertView.setTag(holder);
        }
        
        ReplyNode mNode = data.get(position);
        imageLoader.displayImage(AppUtil.getAvatarUrl(mNode.getUid()), holder.imgAvatar, avaOptions);
        
        
        // Status 2 hides the reply layout and fills only the SOS views, so content and attachments
        // are never shown for such a record.
        if(mNode.getStatus() == 2){
        	//SOS
        	holder.replyLayout.setVisibility(View.GONE);
        	holder.sosLayout.setVisibility(View.VISIBLE);
        	
        	imageLoader.displayImage(AppUtil.getAvatarUrl(mNode.getUid()), holder.imgSosAvatar, avaOptions);
        	holder.txtSosNickname.setText(mNode.getNickname());
        	// The skin type is shown as a background image looked up from its id, not as text.
        	holder.txtSosSkinname.setBackgroundResource(GlobalResources.getSkinIconByID(mNode.getSkinId()));
        	// Save time is turned into display text with the context's resources, the same way in
        	// both branches.
        	holder.txtSosTime.setText(CalendarUtil.converTime(mNode.getSaveTime(), context));
        	
        }else{
        	holder.replyLayout.setVisibility(View.VISIBLE);
        	holder.sosLayout.setVisibility(View.GONE);
        	imageLoader.displayImage(AppUtil.getAvatarUrl(mNode.getUid()), holder.imgAvatar, avaOptions);
        	holder.txtContent.setText(mNode.getContent());
        	// A full-width colon is appended so the nickname reads as a prefix to the content.
        	holder.txtNickname.setText(mNode.getNickname() + "：");
        	holder.txtSkin.setBackgroundResource(GlobalResources.getSkinIconByID(mNode.getSkinId()));
        	holder.txtTime.setText(CalendarUtil.converTime(mNode.getSaveTime(), context));
        	
        	if(mNode.getStatus() == 5){  //如果共享，会短语位置要有共享标记
        		holder.txtNickname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_share, 0, 0, 0);
        	}
        	
        	// With no attachment URL the container is hidden and emptied. Otherwise one attachment
        	// view is built from the URL and added, which gives exactly one child because the row
        	// is new.
        	if(StringUtil.isNull(mNode.getFileUrl())){
        		holder.attachLayout.setVisibility(View.GONE);
        		holder.attachLayout.removeAllViews();
        	}else{
        		holder.attachLayout.setVisibility(View.VISIBLE);
        		
        		View attView = ViewBuilder.getAttachmentView(mInflater, mNode.getFileUrl());
        		holder.attachLayout.addView(attView);
        	}
        }
        
        
        
        
        return convertView;
    }

}
