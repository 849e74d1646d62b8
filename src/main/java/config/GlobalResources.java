/*
 * Turns ids and positions used across the app into Android resource ids or localized strings:
 * product sub-category arrays, category names, rating stars, skin names and icons, effect names,
 * face areas and skin-test questions. Every method is static and builds its table anew on each
 * call. For the skin test, getQuestionsResIdBySkin turns a skin code into a question array, and
 * getQuestionsBySkinAge parses that array's comma-separated rows for one age and hides repeated
 * questions.
 */
package config;

import android.content.Context;

import com.welsatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import node.CustTestNode;

import utils.LogUtil;

/**
 * 
 * 全局的资源数据
 * 
 */
public class GlobalResources {


	public static String[] getSubCategoryList(Context context, int index) {
		// Position, not category number, picks the array: indexes 0 to 9 give category_1 to
		// category_10, 10 gives category_20, 21 gives category_31, 22 to 30 give empty_category,
		// and 31 and 32 give category_41 and category_42.
		int[] resId = { R.array.category_1, R.array.category_2,
				R.array.category_3, R.array.category_4, R.array.category_5,
				R.array.category_6, R.array.category_7, R.array.category_8,
				R.array.category_9, R.array.category_10, R.array.category_20,
				R.array.category_21, R.array.category_22, R.array.category_23,
				R.array.category_24, R.array.category_25, R.array.category_26,
				R.array.category_27, R.array.category_28, R.array.category_29,
				R.array.category_30, R.array.category_31,
				R.array.empty_category, R.array.empty_category,
				R.array.empty_category, R.array.empty_category,
				R.array.empty_category, R.array.empty_category,
				R.array.empty_category, R.array.empty_category,
				R.array.empty_category, R.array.category_41,
				R.array.category_42 };
		int num = resId.length;
		int pos = index;
		// With 33 entries an index of 40 is clamped to 32 and returns category_42; a negative
		// index is not clamped and throws ArrayIndexOutOfBoundsException.
		if (pos >= num) {
			pos = num - 1;
		}
		return context.getResources().getStringArray(resId[pos]);
	}

	public static String[] getManClassNames(Context context) {
		// Position i holds prod_man_cat_(i+1), twelve names in all.
		return new String[] {
				context.getString(R.string.prod_man_cat_1),
				context.getString(R.string.prod_man_cat_2),
				context.getString(R.string.prod_man_cat_3),
				context.getString(R.string.prod_man_cat_4),
				context.getString(R.string.prod_man_cat_5),
				context.getString(R.string.prod_man_cat_6),
				context.getString(R.string.prod_man_cat_7),
				context.getString(R.string.prod_man_cat_8),
				context.getString(R.string.prod_man_cat_9),
				context.getString(R.string.prod_man_cat_10),
				context.getString(R.string.prod_man_cat_11),
				context.getString(R.string.prod_man_cat_12), };
	}

	/**
	 * 获得评分星星图片资源
	 * 
	 * @param position
	 */
	public static int getRatingStar(int position) {
		int[] resList = { R.drawable.star0, R.drawable.star1, R.drawable.star2,
				R.drawable.star3, R.drawable.star4, R.drawable.star5 };
		int num = resList.length;
		// Positions 0 to 5 select star0 to star5; 6 or more falls back to star0, while a negative
		// position throws ArrayIndexOutOfBoundsException.
		return resList[(position >= num ? 0 : position)];
	}
	
	
	/**
	 * 根据皮肤ID获得皮肤的名字
	 * 
	 * @param skinId
	 *            皮肤类型id
	 */
	public static String getSkinNameByID(String skinId, Context context) {
		HashMap<String, String> names = new HashMap<String, String>();
		// Keys match the SKIN_FILTER codes in AppConfig, and 2, 5 and 6 are also accepted; any
		// other id returns null.
		names.put("1", context.getString(R.string.ui_skin_filter_all));
		names.put("3", context.getString(R.string.ui_skin3_gan_only));
		names.put("4", context.getString(R.string.ui_skin4_zhong_only));
		names.put("7", context.getString(R.string.ui_skin7_gan_ming));
		names.put("8", context.getString(R.string.ui_skin8_you_ming));
		names.put("9", context.getString(R.string.ui_skin9_gan_hun));
		names.put("a", context.getString(R.string.ui_skina_you_hun));
		names.put("b", context.getString(R.string.ui_skinb_you_only));
		names.put("c", context.getString(R.string.ui_skinc_you_cuo));
		// 下面是旧的皮肤类型
		names.put("2", context.getString(R.string.ui_skin2_ming_old));
		names.put("5", context.getString(R.string.ui_skin5_hun_old));
		names.put("6", context.getString(R.string.ui_skin6_you_old));

		return names.get(skinId);

	}

	/**
	 * 根据皮肤ID获得皮肤的图标资源
	 * 
	 * @param skinId
	 *            皮肤类型id
	 */
	public static int getSkinIconByID(String skinId) {
		HashMap<String, Integer> names = new HashMap<String, Integer>();
		names.put("1", R.drawable.skinn_gan);
		names.put("3", R.drawable.skinn_gan);
		names.put("4", R.drawable.skinn_zhong);
		names.put("7", R.drawable.skinn_gan_min);
		names.put("8", R.drawable.skinn_you_min);
		names.put("9", R.drawable.skinn_gan_hun);
		names.put("a", R.drawable.skinn_you_hun);
		names.put("b", R.drawable.skinn_you);
		names.put("c", R.drawable.skinn_you_cuo);
		// 下面是旧的皮肤类型
		names.put("2", R.drawable.skinn_gan);
		names.put("5", R.drawable.skinn_gan);
		names.put("6", R.drawable.skinn_gan);
		// The map holds Integer, so an id with no entry makes get return null and the unboxing to
		// int throws NullPointerException.
		return names.get(skinId);
	}

	/**
	 * 根据功能Id获得功能名字
	 * 
	 * @param effectId
	 *            功能类型id
	 */
	public static String getEffectNameById(String effectId, Context context) {
		HashMap<String, String> names = new HashMap<String, String>();
		// Keys are not in the order of the string names: 1200 maps to prod_cat_4, 1300 to
		// prod_cat_3 and 1900 to prod_cat_14; an unlisted id returns null.
		names.put("1000", context.getString(R.string.prod_cat_1));
		names.put("1100", context.getString(R.string.prod_cat_2));
		names.put("1200", context.getString(R.string.prod_cat_4));
		names.put("1300", context.getString(R.string.prod_cat_3));
		names.put("1400", context.getString(R.string.prod_cat_5));
		names.put("1500", context.getString(R.string.prod_cat_6));
		names.put("1600", context.getString(R.string.prod_cat_7));
		names.put("1700", context.getString(R.string.prod_cat_8));
		names.put("1800", context.getString(R.string.prod_cat_9));
		names.put("1900", context.getString(R.string.prod_cat_14));
		names.put("2000", context.getString(R.string.prod_cat_10));

		names.put("4100", context.getString(R.string.prod_cat_16));
		names.put("4200", context.getString(R.string.prod_cat_17));

		return names.get(effectId);
	}

	/**
	 * 皮肤 测试的问题区域
	 * 
	 * @param context
	 */
	public static HashMap<String, String> getFacePlaceNameList(Context context) {
		// A HashMap does not keep insertion order, so iterating the result does not follow the 13,
		// 11, 14, 15, 12 order written here.
		HashMap<String, String> names = new HashMap<String, String>();
		names.put("13", context.getResources().getString(
				R.string.ui_cust_place_lian));
		names.put("11", context.getResources().getString(
				R.string.ui_cust_place_etou));
		names.put("14", context.getResources().getString(
				R.string.ui_cust_place_bizi));
		names.put("15", context.getResources().getString(
				R.string.ui_cust_place_zuichun));
		names.put("12", context.getResources().getString(
				R.string.ui_cust_place_eye));
		return names;
	}
	

	
	/**
	 * 皮肤测试的皮肤类型id列表
	 */
	public static String[] getSkinTestIdList() {
		return new String[] { "1", "7", "8", "3", "4", "9", "a", "b", "c" };
	}

	// 根据皮肤类型，获取资源文件的ID

	public static int getQuestionsResIdBySkin(String skinId) {
		LogUtil.ShowLog("getQuestionsResIdBySkin skinid=" + skinId);
		String skinStr = "34789abc";
		// indexOf gives the code's position in the string, so 3 gives 0 and face_test_skin3, and a
		// gives 5 and face_test_skina; a code not in the string, such as 1, gives -1 and resId[-1]
		// throws ArrayIndexOutOfBoundsException.
		int pos = skinStr.indexOf(skinId);
		int[] resId = new int[] { R.array.face_test_skin3,
				R.array.face_test_skin4, R.array.face_test_skin7,
				R.array.face_test_skin8, R.array.face_test_skin9,
				R.array.face_test_skina, R.array.face_test_skinb,
				R.array.face_test_skinc, };

		return resId[pos];

	}
	
	/**
	 * 
	 * 
	 * 考虑年龄段的构造，从资源数组读取
	 * 
	 * @param ageId
	 *            年龄id参数
	 */
	public static List<CustTestNode> getQuestionsBySkinAge(Context context,
			String skinId, String ageId) {
		int arrayId = getQuestionsResIdBySkin(skinId);
		String[] lists = context.getResources().getStringArray(arrayId);
		int num = lists.length;
		List<CustTestNode> result = new ArrayList<CustTestNode>();
		for (int i = 0; i < num; i++) {
			// Each row is split on commas and a matching row has fields 1, 4, 5, 6, 7 and 8 read,
			// so it needs at least nine fields; split also drops trailing empty fields, so an
			// empty ninth field leaves too few and the read throws.
			String[] row = lists[i].split(",");
			// ageId is the receiver, so a null ageId throws NullPointerException, while the row's
			// age field is compared as plain text.
			if (ageId.equals(row[1]))
			{
				CustTestNode sNode = new CustTestNode();
				sNode.setId(row[8]); // 问题id
				sNode.setPlaceId(row[4]); // 部位id
				sNode.setQuestion(row[5]); // 问题句
				sNode.setEffectId(row[6]); // 相关功能id
				sNode.setSecondId(row[7]); // 问题的特征id
				sNode.setAgeId(row[1]);
				sNode.setVisible(true);
				result.add(sNode);
			}
		}
		
		// Walks backward from the last entry to index 1, comparing each question with the one
		// before it, so only back-to-back repeats are hidden: questions A, A, B, A end up visible,
		// hidden, visible, visible. With zero or one entry the loop does not run.
		int len=result.size()-1;
		//隐藏与前一条相同的问题
		for (int i=len; i>0;i--)
		{
			if(result.get(i).getQuestion().equals(result.get(i-1).getQuestion()))
			{
				result.get(i).setVisible(false);
			}
		}
		
		return result;
	}


	/**
	 * 返回皮肤描述的列表
	 * 
	 * @param pos
	 */
	public static int getSkinDescribeArray(int pos) {
		// Entries follow the order of the string in getQuestionsResIdBySkin, so the same position
		// picks the matching skin: 2 gives skin_characters_7; positions outside 0 to 7 throw.
		int[] resId = new int[] { R.array.skin_characters_3,
				R.array.skin_characters_4, R.array.skin_characters_7,
				R.array.skin_characters_8, R.array.skin_characters_9,
				R.array.skin_characters_a, R.array.skin_characters_b,
				R.array.skin_characters_c, };

		return resId[pos];
	}

	public static int[] getSkinImageResID() {
		// The 29 slots are filled by fixed index, so a caller's index into the returned array must
		// be 0 to 28.
		int num = 29;
		int[] resId = new int[num];
		resId[0] = R.drawable.skin_doudou; // 问题的图标
		resId[1] = R.drawable.skin_maokong;
		resId[2] = R.drawable.skin_hongxuesi;
		resId[3] = R.drawable.skin_jipifu;
		resId[4] = R.drawable.skin_quban;
		resId[5] = R.drawable.skin_quheitou;
		resId[6] = R.drawable.skin_fenci;
		resId[7] = R.drawable.skin_dayoutian;
		resId[8] = R.drawable.skin_youguang;
		resId[9] = R.drawable.skin_caomeibi;
		resId[10] = R.drawable.skin_pifubo;
		resId[11] = R.drawable.skin_heiyanquan;
		resId[12] = R.drawable.skin_yandai;
		resId[13] = R.drawable.skin_zhifangli;
		resId[14] = R.drawable.skin_queban;
		resId[15] = R.drawable.skin_quba;
		resId[16] = R.drawable.skin_pifu_cucao;
		resId[17] = R.drawable.skin_pifuhei;
		resId[18] = R.drawable.skin_shenti_ganzao;
		resId[19] = R.drawable.skin_anhuang;
		resId[20] = R.drawable.skin_taitouwen;
		resId[21] = R.drawable.skin_falingwen;
		resId[22] = R.drawable.skin_diaotoufa;
		resId[23] = R.drawable.skin_tuomao;
		resId[24] = R.drawable.skin_zuichun_qipi;
		resId[25] = R.drawable.skin_yachi_huang;
		resId[26] = R.drawable.skin_kouqi;
		resId[27] = R.drawable.skin_simi;
		resId[28] = R.drawable.skin_tiwei;
		return resId;
	}

	/**
	 * 按位置对应关系获取各种类别图标资源的id
	 */
	public static int[] getSkinClassIconList() {
		// Twenty icons with icon_default at position 0; a new array is built per call, so a caller
		// may change its copy without affecting others.
		int[] resIconList = new int[] { R.drawable.icon_default,
				R.drawable.icon_gai_shu, R.drawable.icon_fenlei,
				R.drawable.icon_yuanyin, R.drawable.icon_fangfa,
				R.drawable.icon_miaozhao, R.drawable.icon_qiaomen,
				R.drawable.icon_yufang, R.drawable.icon_pianfang,
				R.drawable.icon_yufang_baojian, R.drawable.icon_zhuyi_shixiang,
				R.drawable.icon_renqun, R.drawable.icon_wuqu,
				R.drawable.icon_bianbie, R.drawable.icon_jiqiao,
				R.drawable.icon_yinshi, R.drawable.icon_weihai,
				R.drawable.icon_zhongyi, R.drawable.icon_weather,
				R.drawable.icon_brand };

		return resIconList;
	}



	
}
