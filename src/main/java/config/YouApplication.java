/*
 * Application subclass that sets up process-wide state at start-up and holds the current account.
 * onCreate publishes the static instance, configures the image loader and stores a density-based
 * thumbnail size in GlobalObj. getUserInfo builds the account node from SharedPreferences once,
 * normalising missing or legacy values, and caches it. setUserInfo replaces the cached node and
 * writes its fields back under the same preference keys. A reply node is also kept here for
 * sharing between screens.
 */
package config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import node.ReplyNode;
import node.SkinNode;
import node.UserInfoNode;

import utils.SPUtil;
import utils.StringUtil;
import utils.SystemUtil;

/**
 * 初始化加载一些内容
 */
public class YouApplication extends Application {

    /**
     * Set in onCreate; it stays null until the application has been created.
     */
    public static YouApplication instance;
    /**
     * Lazily built by getUserInfo and replaced by setUserInfo; both paths share this single cached
     * node.
     */
    private UserInfoNode userInfo = null;  // 当前帐号实例
    private ReplyNode myReplyNode = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published before the loader and thumb setup, so getInstance already
        // works during them.
        instance = this;
        initImageLoader(getApplicationContext());
        initThumbSize(getApplicationContext());
    }

    public static YouApplication getInstance() {
        return instance;
    }

    private static void initImageLoader(Context context) {

        // Default options cache every image both in memory and on disc unless a call passes its
        // own options.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc().build();

        // LIFO processing loads the most recently requested images first, and the thread priority
        // sits two steps below normal so loading yields to the UI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(defaultOptions)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);

    }

    /**
     * 读取用户属性制成用户节点对象
     * @return userInfo
     */
    public UserInfoNode getUserInfo() {

        // The node is built only on the first call; later calls return the cached object until
        // setUserInfo replaces it.
        if (userInfo == null) {
            SharedPreferences sPreferences = SPUtil.getDefaultSP(this);
            String mNickname = SPUtil.getString(sPreferences, "nickname");
            String mDevice = SPUtil.getString(sPreferences, "device");
            String mToken = SPUtil.getString(sPreferences, "token");

            String mAccount = SPUtil.getString(sPreferences, "account");
            String mCity = SPUtil.getString(sPreferences, "city");
            String mIntro = SPUtil.getString(sPreferences, "intro");
            String mSign = SPUtil.getString(sPreferences, "signs");
            int mUid = SPUtil.getInt(sPreferences, "uid");
            String mSkin = SPUtil.getString(sPreferences, "skinid");

            int mAge = SPUtil.getInt(sPreferences, "age");
            int mCost = SPUtil.getInt(sPreferences, "cost");
            int mGender = SPUtil.getInt(sPreferences, "gender");
            int mKongqi = SPUtil.getInt(sPreferences, "kongqi");

            int mAvatar = SPUtil.getInt(sPreferences, "avatar");
            int mPlatform = SPUtil.getInt(sPreferences, "platform");

            // 旧肤质ID映射为新ID
            if (StringUtil.isNull(mSkin))
                mSkin = "1";
            // Legacy skin IDs are remapped to the newer scheme: "2" to "7", "5" to "9" and "6" to
            // "b"; a missing ID becomes "1".
            if (mSkin.equals("2"))
                mSkin = "7";
            if (mSkin.equals("5"))
                mSkin = "9";
            if (mSkin.equals("6"))
                mSkin = "b";

            // A stored age or kongqi of 0 is treated as unset and replaced with 1.
            if (mAge == 0)
                mAge = 1;
            if (mKongqi == 0)
                mKongqi = 1;

            if (StringUtil.isNull(mCity))
                mCity = "0";

            // Without a stored device code, a new one is generated and saved, so later builds
            // reuse the same code.
            if (StringUtil.isNull(mDevice)) {
                mDevice = SystemUtil.makeSoleClientID(this);
                SPUtil.saveString(sPreferences, "device", mDevice);
            }
            // 设置装置号
            GlobalObj.getObject().setDeviceCode(mDevice);

            // 无肤质介绍时使用默认值
            if (StringUtil.isNull(mIntro)) {
                // With no stored intro, the string form of a fresh SkinNode serves as the default.
                SkinNode node = new SkinNode();
                mIntro = node.toString();
            }

            // 清空本地封面记录
            SPUtil.saveString(sPreferences, "natcover", "");

            userInfo = new UserInfoNode();
            userInfo.setUid(mUid);
            userInfo.setNickname(mNickname);
            userInfo.setAccount(mAccount);
            userInfo.setToken(mToken);
            userInfo.setDeviceCode(mDevice);
            userInfo.setCityCode(mCity);

            userInfo.setAgeId(mAge);
            userInfo.setSkinId(mSkin);
            userInfo.setKongqiId(mKongqi);
            userInfo.setCostId(mCost);
            // The cover ID is always 0 here and the local cover ID is empty, matching the cleared
            // "natcover" preference; the stored "cover" value is not read back.
            userInfo.setCoverId(0);
            userInfo.setLocalCoverID("");
            userInfo.setGenderId(mGender);
            userInfo.setHasAvatar(mAvatar);
            userInfo.setSkinIntro(mIntro);
            userInfo.setPlatform(mPlatform);
            userInfo.setSignature(mSign);

        }
        return userInfo;
    }

    /**
     * 存储用户属性
     * @param info
     */
    public void setUserInfo(UserInfoNode info) {

        // The cache is replaced before the writes, so later getUserInfo calls return this node
        // itself; info must be non-null because every field is read from it.
        userInfo = info;

        SharedPreferences shared = SPUtil.getDefaultSP(this);
        SPUtil.saveInt(shared, "uid", info.getUid());

        SPUtil.saveString(shared, "account", info.getAccount());
        SPUtil.saveString(shared, "nickname", info.getNickname());
        SPUtil.saveString(shared, "signs", info.getSignature());
        SPUtil.saveString(shared, "token", info.getToken());
        SPUtil.saveString(shared, "device", info.getDeviceCode());
        SPUtil.saveString(shared, "city", info.getCityCode());
        SPUtil.saveString(shared, "intro", info.getSkinIntro());
        SPUtil.saveString(shared, "skinid", info.getSkinId());
        SPUtil.saveString(shared, "natcover", info.getLocalCoverID());

        SPUtil.saveInt(shared, "age", info.getAgeId());
        SPUtil.saveInt(shared, "kongqi", info.getKongqiId());
        SPUtil.saveInt(shared, "cost", info.getCostId());
        // Saved under "cover", but getUserInfo sets the cover ID to 0 rather than reading this
        // key.
        SPUtil.saveInt(shared, "cover", info.getCoverId());
        SPUtil.saveInt(shared, "gender", info.getGenderId());

        SPUtil.saveInt(shared, "avatar", info.getHasAvatar());
        SPUtil.saveInt(shared, "platform", info.getPlatform());
    }

    /**
     * 计算出合适的头像大小
     * @param context
     */
    private static void initThumbSize(Context context) {
        // 按屏幕密度计算缩略图尺寸
        int scaled = (int) context.getResources().getDisplayMetrics().density;
        // Density is truncated to an int before scaling: a density of 3.0 gives 300 / 2 = 150, 1.5
        // truncates to 1 and gives 50, and 0.75 gives 0.
        int size = (scaled * 100) / 2;
        GlobalObj.getObject().setThumbSize(size);
    }

    public ReplyNode getMyReplyNode() {
        return myReplyNode;
    }

    /**
     * Holds a reply node that screens hand over through the application instance; it is null until
     * set.
     */
    public void setMyReplyNode(ReplyNode myReplyNode) {
        this.myReplyNode = myReplyNode;
    }

}
