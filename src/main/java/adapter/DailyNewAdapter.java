/*
 * Shows products as list rows with a title, a price, a large photo and a list of matching
 * questions. The constructor loads the questions for the user's skin and age once, along with a
 * map from place id to display name, and getView reuses both for every row. For each row it checks
 * every question against every category pair and adds one question view per match to the row's
 * question layout. That layout is cleared first because rows are recycled.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsatix.R;

import config.GlobalResources;
import config.ViewBuilder;

import java.util.HashMap;
import java.util.List;

import node.CustTestNode;
import node.ProductNode;
import node.UserInfoNode;

import utils.AppUtil;

public class DailyNewAdapter extends BaseAdapter {

	private List<ProductNode> data;
	private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Questions chosen once for the given user's skin and age group, and read on every getView
     * call.
     */
    private List<CustTestNode> qas;
    
    /**
     * Maps a question's place id to the name shown in front of the question text.
     */
    private HashMap<String,String> nameMap;
    
    public DailyNewAdapter(Context ctx,  List<ProductNode> parms, UserInfoNode mUserInfoNode) {
    	this.context = ctx;
        this.data = parms;
        this.mInflater = LayoutInflater.from(ctx);
        imageLoader = ImageLoader.getInstance();
        // mUserInfoNode is dereferenced here, so it must not be null.
        qas = GlobalResources.getQuestionsBySkinAge(context, mUserInfoNode.getSkinId(), String.valueOf(mUserInfoNode.getAgeId()));
        nameMap = GlobalResources.getFacePlaceNameList(context);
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
    	DailyNewHolder holder = null;
        if (convertView == null) {
            holder = new DailyNewHolder();
            convertView = mInflater.inflate(R.layout.item_daily_new, null);
            holder.txtIntro = (TextView) convertView.findViewById(R.id.dailynew_txt_title);
            holder.imgPreview= (ImageView) convertView.findViewById(R.id.dailynew_img_big); 
            holder.txtPrice= (TextView) convertView.findViewById(R.id.dailynew_txt_price);
            holder.qaLayout= (LinearLayout) convertView.findViewById(R.id.dailynew_questions_lay);
            convertView.setTag(holder);
        } else {
            // 从Tag中获取Holder变量
        	holder = (DailyNewHolder) convertView.getTag();
        }
        
       
        ProductNode node = data.get(position);
        holder.txtIntro.setText(node.getTitle());
        holder.txtPrice.setText(context.getResources().getString(R.string.info_price_number, node.getPrice()));
        
        // The large photo URL is built from the product uid and save time with the details flag.
        String urlBigImg = AppUtil.getProdPhotoUrl(node.getUid(), node.getSaveTime(), AppUtil.FLAG_PROD_DETAILS);
        
        imageLoader.displayImage(urlBigImg, holder.imgPreview, AppUtil.getOptionsEmpty());
        
        // A recycled row still holds the previous product's question views, so they are removed
        // before the new ones are added.
        holder.qaLayout.removeAllViews();
        
      //对比皮质 把问题找出来
        String[] skins = node.getSkinList().split(",");
        //将古老的皮质ID转化为新的
        String   skinStrs = AppUtil.clearOldSkinItem(skins);
		skins = skinStrs.split(",");
        
		if(skins==null||skins.length<=0){
			return convertView;
		}
		
         //循环问题列表，为了显示问题
        int num = qas.size();
        //该产品适合什么人群
        String[] firstCats = node.getCategory().split(",");
        // The two arrays are read in step up to firstCats.length, so secCats needs at least as
        // many entries. Each first-level entry needs at least 2 characters and each second-level
        // entry at least 4.
        String[] secCats = node.getSecondId().split(",");
        int catSize = firstCats.length;
        for(int i=0; i<num; i++){
            CustTestNode mNode = qas.get(i);				
            for(int x=0; x<catSize; x++){
				// A question matches when its effect id equals the first two characters of the
				// first-level id and characters 2 to 3 of the second-level id occur in its second
				// id. For example, first "0102" and second "0103" match a question with effect
				// "01" and second id "03,05".
				boolean bFirst = mNode.getEffectId().equals(firstCats[x].substring(0,2));
				int intSecond = mNode.getSecondId().indexOf(secCats[x].substring(2,4));
				if(  bFirst && intSecond >= 0){
					// A question that matches several category pairs is added once per match, so
					// it can appear more than once in a row.
					View itemQa = ViewBuilder.getProductDetailQuestionViewItem(nameMap.get(mNode.getPlaceId()) + ": "+ mNode.getQuestion(), mInflater);
					holder.qaLayout.addView(itemQa);
				}	
            }
        }

        return convertView;
    }

}
