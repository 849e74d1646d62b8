/*
 * Builds the inflated views that product-detail and review screens show: an eight-row score panel,
 * a user review row, a product skin-match strip, a third-party review row, a question row and an
 * attachment image. Each static method inflates its own layout with a null parent, fills it from
 * the node or strings it is given, and returns the view without attaching it. Skin names and
 * rating-star drawables come from GlobalResources, and review times come from CalendarUtil. Remote
 * images load through the Universal Image Loader, whose singleton is set up in
 * YouApplication.onCreate before any of these methods can show an image.
 */
package config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsatix.R;

import node.ReviewNode;
import node.ScoreNode;
import node.ThirdProdReviewNode;

import utils.AppUtil;
import utils.CalendarUtil;

import garrerix.GradeLayout;

/**
 * 公用视图的构造方法
 */
public class ViewBuilder {

	/**
	 * 构造单个评分视图
	 * @param context
	 * @param scoreNode
	 * @return
	 */
	public static View getScoreColumn(final Context context,
			final ScoreNode scoreNode) {

		// correctZeroNumbers is called before the eight divisions below, and resetZeroNumber is
		// called after them; the user counts shown later are read only after the reset.
		scoreNode.correctZeroNumbers();
		View view = LayoutInflater.from(context).inflate(
				R.layout.sub_prod_grade, null);
		GradeLayout g1 = (GradeLayout) view.findViewById(R.id.grade_1);
		// The cast applies to getSum1 alone, so the division is integer division: a sum of 1600
		// over 20 users gives 80, which drives the bar, and 80 / 20 = 4 becomes the score text
		// "4'".
		int score1 = (int) scoreNode.getSum1() / scoreNode.getUser1();
		g1.setScoreText(score1 / 20 + "\'");
		g1.setTitleText(context.getResources().getString(R.string.ui_skin3_bk_gan_only));
		g1.setBarValue(score1);

		GradeLayout g2 = (GradeLayout) view.findViewById(R.id.grade_2);
		int score2 = (int) scoreNode.getSum2() / scoreNode.getUser2();
		g2.setScoreText(score2 / 20 + "\'");
		g2.setTitleText(context.getResources().getString(R.string.ui_skin4_bk_zhong_only));
		g2.setBarValue(score2);

		GradeLayout g3 = (GradeLayout) view.findViewById(R.id.grade_3);
		int score3 = (int) scoreNode.getSum3() / scoreNode.getUser3();
		g3.setScoreText(score3 / 20 + "\'");
		g3.setTitleText(context.getResources().getString(R.string.ui_skin7_bk_gan_ming));
		g3.setBarValue(score3);

		GradeLayout g4 = (GradeLayout) view.findViewById(R.id.grade_4);
		int score4 = (int) scoreNode.getSum4() / scoreNode.getUser4();
		g4.setScoreText(score4 / 20 + "\'");
		g4.setTitleText(context.getResources().getString(R.string.ui_skin8_bk_you_ming));
		g4.setBarValue(score4);

		GradeLayout g5 = (GradeLayout) view.findViewById(R.id.grade_5);
		int score5 = (int) scoreNode.getSum5() / scoreNode.getUser5();
		g5.setScoreText(score5 / 20 + "\'");
		g5.setTitleText(context.getResources().getString(R.string.ui_skin9_bk_gan_hun));
		g5.setBarValue(score5);

		GradeLayout g6 = (GradeLayout) view.findViewById(R.id.grade_6);
		int score6 = (int) scoreNode.getSum6() / scoreNode.getUser6();
		g6.setScoreText(score6 / 20 + "\'");
		g6.setTitleText(context.getResources().getString(R.string.ui_skina_bk_you_hun));
		g6.setBarValue(score6);

		GradeLayout g7 = (GradeLayout) view.findViewById(R.id.grade_7);
		int score7 = (int) scoreNode.getSum7() / scoreNode.getUser7();
		g7.setScoreText(score7 / 20 + "\'");
		g7.setTitleText(context.getResources().getString(R.string.ui_skinb_bk_you_only));
		g7.setBarValue(score7);
		
		GradeLayout g8 = (GradeLayout) view.findViewById(R.id.grade_8);
		int score8 = (int) scoreNode.getSum8() / scoreNode.getUser8();
		g8.setScoreText(score8 / 20 + "\'");
		g8.setTitleText(context.getResources().getString(R.string.ui_skinc_bk_you_cuo));
		g8.setBarValue(score8);

		// 恢复合理数据
		scoreNode.resetZeroNumber();
		// These counts are read after resetZeroNumber, so the labels show the counts as they stand
		// after the reset, not the values used as divisors above.
		g1.setUserNumberText(scoreNode.getUser1() + "");
		g2.setUserNumberText(scoreNode.getUser2() + "");
		g3.setUserNumberText(scoreNode.getUser3() + "");
		g4.setUserNumberText(scoreNode.getUser4() + "");
		g5.setUserNumberText(scoreNode.getUser5() + "");
		g6.setUserNumberText(scoreNode.getUser6() + "");
		g7.setUserNumberText(scoreNode.getUser7() + "");
		g8.setUserNumberText(scoreNode.getUser8() + "");

		return view;
	}

	/**
	 * 构造评论列表项视图
	 * @param context
	 * @param mInflater
	 * @param item
	 * @param imageLoader
	 * @param opts
	 * @return
	 */
	public static View getReviewItemView(final Context context,
			LayoutInflater mInflater, final ReviewNode item,
			final ImageLoader imageLoader, final DisplayImageOptions opts) {
		View reviewItemView = mInflater.inflate(
				R.layout.item_review_prod_detail, null);
		TextView txtNick = (TextView) reviewItemView
				.findViewById(R.id.review_nickname_txt);
		TextView txtTime = (TextView) reviewItemView
				.findViewById(R.id.review_datetime_txt);
		TextView txtSkin = (TextView) reviewItemView
				.findViewById(R.id.review_user_skin_txt_img); // 用户肤质
		TextView txtCont = (TextView) reviewItemView
				.findViewById(R.id.review_content_txt); // 评论内容

		ImageView imgAvatar = (ImageView) reviewItemView
				.findViewById(R.id.review_avartar_img);

		txtNick.setText(item.getNickname());
		txtTime.setText(CalendarUtil.converTime(item.getSaveTime(), context));
		final String skinId = item.getSkinId();
		txtSkin.setText(GlobalResources.getSkinNameByID(skinId, context));
		// The score is divided by 20 before the star lookup, so a score of 80 selects the 4-star
		// drawable, drawn to the right of the skin name.
		txtSkin.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				GlobalResources.getRatingStar(item.getScore() / 20), 0);

		// A wish-status review shows the fixed ui_i_wish string instead of the review text.
		if (item.getStatus() == AppConfig.USE_STATUS_WISH) {
			txtCont.setText(context.getResources().getString(R.string.ui_i_wish));
		} else {
			txtCont.setText(item.getReview());
		}

		// The avatar URL is built from the reviewer's uid and loaded asynchronously with the
		// caller's display options.
		imageLoader.displayImage(AppUtil.getAvatarUrl(item.getUid()),
				imgAvatar, opts);
		return reviewItemView;
	}

	/**
	 * 产品详情上方的肤质搭配视图
	 * @param context
	 * @param newSkins
	 * @param mInflater
	 * @return
	 */
	public static View getProductSkinViews(final Context context,
			final String[] newSkins, final LayoutInflater mInflater) {
		View skinView = mInflater.inflate(R.layout.sub_prod_skins, null);
		TextView sk1 = (TextView) skinView.findViewById(R.id.prod_skin_name_txt1);
		TextView sk2 = (TextView) skinView.findViewById(R.id.prod_skin_name_txt2);
		TextView sk3 = (TextView) skinView.findViewById(R.id.prod_skin_name_txt3);
		TextView sk4 = (TextView) skinView.findViewById(R.id.prod_skin_name_txt4);
		TextView sk5 = (TextView) skinView.findViewById(R.id.prod_skin_name_txt5);
		TextView sk6 = (TextView) skinView.findViewById(R.id.prod_skin_name_txt6);
		TextView sk7 = (TextView) skinView.findViewById(R.id.prod_skin_name_txt7);
		TextView sk8 = (TextView) skinView.findViewById(R.id.prod_skin_name_txt8);

		// The eight slots are filled in array order; entries at positions beyond newSkins.length
		// keep the layout's own visibility and text.
		TextView[] txtSkins = { sk1, sk2, sk3, sk4, sk5, sk6, sk7, sk8 };

		int num = newSkins.length;
		// Slot i shows the name of newSkins[i], so a two-entry array fills only the first two
		// slots and makes them visible.
		for (int i = 0; i < num; i++) {
			txtSkins[i].setVisibility(View.VISIBLE);
			txtSkins[i].setText(GlobalResources.getSkinNameByID(newSkins[i], context));
		}

		return skinView;
	}

	/**
	 * 第三方评论视图项
	 *
	 * @param context
	 * @param data
	 * @param mInflater
	 * @return
	 */
	public static View getThirdCommentItemView(final Context context,
			final ThirdProdReviewNode data, final LayoutInflater mInflater) {
		View rowView = mInflater.inflate(R.layout.item_prod_third_review, null);

		TextView txtNick = (TextView) rowView
				.findViewById(R.id.item_thirdreview_nick); // 网名
		TextView txtDate = (TextView) rowView
				.findViewById(R.id.item_thirdreview_date); // 时间
		TextView txtCont = (TextView) rowView
				.findViewById(R.id.item_thirdreview_reviewcont); // 具体评论
		TextView txtSkin = (TextView) rowView
				.findViewById(R.id.item_thirdreview_skin);// 肤质搭配
		ImageView imgStar = (ImageView) rowView
				.findViewById(R.id.item_thirdreview_imgstar);// 星级

		// 昵称*
		String mName = data.getNickname();
		// The nickname is masked down to its first and last characters, e.g. "abcdef" becomes
		// "a***f".
		mName = mName.substring(0, 1) + "***"
				+ mName.substring(mName.length() - 1);
		txtNick.setText(mName);
		// 评论时间
		txtDate.setText(data.getTime());
		// 设置评论内容
		txtCont.setText(data.getReviewCont());
		// 根据肤质ID得到肤质名称
		if (!data.getSkinId().equals("1"))
			txtSkin.setText(GlobalResources.getSkinNameByID(data.getSkinId(),
					context));
		else
			txtSkin.setText("");

		// 评分星级
		int mScore = data.getScore();
		// Scores above 10 are taken as on the 0-100 scale and divided by 20 (80 gives 4); scores
		// of 10 or less are used as star counts directly, and 11 to 19 become 0.
		if (mScore > 10)
			mScore = mScore / 20;
		imgStar.setBackgroundResource(GlobalResources.getRatingStar(mScore));

		return rowView;
	}

	/**
	 * 产品详情问题项
	 * @param question
	 * @param mInflater
	 * @return
	 */
	public static View getProductDetailQuestionViewItem(final String question,
			final LayoutInflater mInflater) {
		View itemView = mInflater.inflate(R.layout.item_prod_question, null);
		TextView txtCont = (TextView) itemView
				.findViewById(R.id.item_prod_question_name);
		txtCont.setText(question);
		return itemView;
	}

	/**
	 * 评论附件列表项
	 *
	 * @param mInflater
	 * @param imgUrl
	 * @return
	 */
	public static View getAttachmentView(final LayoutInflater mInflater,
			final String imgUrl) {
		View attView = mInflater
				.inflate(R.layout.item_attachment_detail, null);
		ImageView imgView = (ImageView) attView
				.findViewById(R.id.item_attachment_img);
		// Uses the shared ImageLoader singleton with AppUtil's cache options, so YouApplication
		// must have initialised it first.
		ImageLoader.getInstance().displayImage(imgUrl, imgView,
				AppUtil.getCacheOptions());
		return attView;
	}
}
