/*
 * Holds app-wide values in one class: server request paths, broadcast action names, message and
 * request codes, fragment and sort codes, and timing values. A few fields are non-final statics
 * (mSettingPager, commentCache, eatenCountList, mDataCollectMap, DATA_SWITCH, mPayBeanAll), so
 * every caller in the process shares the same instance or value, and a change made anywhere is
 * seen everywhere. The path constants begin with a slash and carry no host; ADS_URI is the only
 * one with a full address.
 */
package com.dradevik.user.ui.utils;

import android.os.Environment;

import com.dradevik.user.ui.bean.Comment;
import com.dradevik.user.ui.bean.PayBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Constant {
	// 保存在sd_cat里面的路径,做为一个目录使用
	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "dradevik";
	/**
	 * This evaluates to 86,400,000. The L on the last factor makes the product a long, and the int
	 * part, 3,600,000, fits without overflow.
	 */
	public static final long ONE_DAY_MILLSECOND = 1000 * 60 * 60 * 24L;
	/**
	 * This is a path from the filesystem root, not under SD_PATH. DLog builds its log directories
	 * from it and from NATIVE_FILE_LOG_PAHT, giving /diandian/debuglog.
	 */
	public final static String NATIVE_FILE = "/diandian";
	public final static String NATIVE_FILE_LOG_PAHT = NATIVE_FILE
			+ "/debuglog";
	// loading dialog显示多少秒后没有回应提示超时
	public static final int TIMEOUT_MILLIS = 20000;

	public static final int COVER_TIME = 3000;

	// 手动定位时返回数据的广播帧type
	public static final String LOCATION_CALLBACK_ACTION = "com.android.dradevik.location_callback";

	// 获取详细的店铺信息
	public static final String SHOP_GET_DETAIL_PATH = "/shop/getdetail";
	public static final String SHOP_GET_SINFO = "/shop/getsinfo";

	public static final String SHOP_MD5_PATH = "/shop/gm";
	// 获取店铺的所有菜色
	public static final String SHOP_GETITEM_PATH = "/shop/getitem";

	// 获取店铺的菜品分类名
	public static final String SHOP_GETTD_PATH = "/shop/getd";

	public static final String SHOP_GETS_INFO = "/shop/getsinfo";

	// 上传tokenid及推送相关信息
	public static final String SHOP_PUSH_PATH = "/shop/push";
	// 上传tokenid及推送相关信息给推送服务
	public static final String SHOP_PUSH_PATH_P = "/shop/push_p";
	// 获取火星坐标
	public static final String ORDER_EX__O_LOC = "/order_ex/o_loc";

	public static final String SHOP_SI_PATH = "/shop/si";// 一级评价内容
	public static final String COMMENT_Q_PATH = "/comment/q";// 二级评价内容
	public static final String SHOP_GC_PATH = "/shop/gc";// 获取商家相关信息(包括商家视频链接等等)

	/**
	 * 获取该店铺所有可推荐的菜品
	 */
	public static final String SHOP_SHOWCASE_PATH = "/shop/getsc";

	/**
	 * 获取首席推荐等信息
	 */
	public static final String USER_TU_GET = "/tu/get";
	public static final String USER_SC_V_PATH = "/sc/v";

	public static final String SHOP_GET_ALL_PATH= "/shop/getall";//地图模式获取所有店铺

	// 下单
	public static final String USER_ORDER_SUBMIT_PATH = "/uorder/submit";
	// 用户订单闭环状态
	public static final String USER_OS_PATH = "/user_order/os";
	// 用户订单取消
	public static final String USER_ORDER_CANCEL_PATH = "/user_order/cancel";
	// 获取代金券
	public static final String USER_CD_PATH = "/user_order/cd";
	// 历史订单列表
	public static final String USER_ORDER_HIS_PATH = "/user_order/his";
	// 催单
	public static final String USER_ORDER_URGE_PATH = "/user_order/urge";
	// 当前订单列表
	public static final String USER_SO_PATH = "/user_order/so";
	// 确认送达
	public static final String USER_ORDER_CONFIRM_PATH = "/user_order/confirm";

	// 获取激烈留言cache
	public static final String FEEDBACK_RECV_PATH = "/fb/recv";
	// 激烈留言提交
	public static final String FEEDBACK_SUBMIT_PATH = "/fb/submit";

	public static final String SHOP_ALL_COMMENT = "/comment/qryShopAll";
	public static final String USER_ALL_COMMENT = "/comment/qryOneUser";
	// 活动版本更新接口
	public static final String ACTIVITY_PATH = "/adsactivity/getall";

	// 向服务器发送保存速度评星反馈
	public static final String ORDER_SPEED_COMMENT = "/comment/save";

	public static final String SYNC_USER_GET_COLLECT = "/sync_user/get_collect";
	public static final String ADD_USER_COLLECT_PATH = "/sync_user/add_collect";
	public static final String DEL_USER_COLLECT_PATH = "/sync_user/del_collect";

	public static final String ALL_FEEDBACK_PATH = "/fb/recvall";
	public static final String USER_ORDER_HIS_P_PATH = "/user_order/his_p";
	/**
	 * Unlike the other paths, this one is a complete address with scheme, host and port.
	 */
	public static final String ADS_URI = "http://ads.orderapp.example:9090/dd_ads";
	/**
	 * Marked deprecated, so any remaining use draws a compiler warning.
	 */
	@Deprecated
	public static final String ORDER_SPEED_URI = "/comment/send";

	public static final int MAX_SHOPPING_PRODUCT_NUMBER = 99;
	/**
	 * These durations are int milliseconds: 600,000 here and 14,400,000 for REFRESH_ADS_TIME, both
	 * well inside the int range.
	 */
	public static final int URGE_DURATION = 1000 * 60 * 10;// 10min
	public static final int REFRESH_ADS_TIME = 1000 * 60 * 60 * 4;// 4小时
	/**
	 * The main fragment codes run 0 to 9 with no repeats, and -1 lies outside that range.
	 * FRAGMENT_ADDRESS_ADD and FRAGMENT_ADDRESS_EDIT reuse 1 and 2, so the value alone cannot tell
	 * an address code from a main one.
	 */
	public static final int FRAGMENT_HIDEN_TAKEAWAY = -1;
	public static final int FRAGMENT_TAKEAWAY = 1;
	public static final int FRAGMENT_MORE = 3;
	public static final int FRAGMENT_MENU = 0;
	public static final int FRAGMENT_DISH = 4;
	public static final int FRAGMENT_ADVERTISEMENT = 2;
	public static final int FRAGMENT_ACTIVITY = 8;
	public static final int FRAGMENT_CONFIRM = 5;
	public static final int FRAGMENT_ORDER = 6;
	public static final int FRAGMENT_SHOP = 7;
	public static final int FRAGMENT_ADDRESS_ADD = 1;
	public static final int FRAGMENT_ADDRESS_EDIT = 2;
	public static final int FRAGMENT_MAP = 9;

	// catch file
	public static final int LOAD_ALL_CACHE_FILE = 21;
	public static final int CHECK_FOR_UPDATE = 22;
	public static final int HANDLE_REFESH_ORDER_STATUS = 16;

	/**
	 * The request codes are the distinct values 1 to 4, so a new one needs a value outside that
	 * set.
	 */
	public static final int REQUEST_CODE_MOBILE_ORDER_DEATILS = 0x04;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x02;
	public static final int REQUEST_CODE_GALLERY = 0x01;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x03;

	/**
	 * ORDER_ values repeat across groups, so each has meaning only within its own group. The value
	 * 0 serves ORDER_NORMAL, ORDER_MAP_NOT, ORDER_OPEN and ORDER_NO_APPRAISE, and 1 serves five
	 * more.
	 */
	public static final int ORDER_NORMAL = 0;
	// 有位图返回
	public static final int ORDER_MAP_NOT = 0;
	public static final int ORDER_MAP = 1;
	// 距离排序
	public static final int ORDER_DISTANCE = 1;
	public static final int ORDER_SPEED = 1;
	public static final int ORDER_TIME = 2;
	public static final int ORDER_PROSON = 3;

	public static final int ORDER_OPEN = 0;
	public static final int ORDER_CLOSED = 1;

	public static final int ORDER_NO_APPRAISE = 0;
	public static final int ORDER_APPRAISE = 1;

	public static final int USER_COMMENT = 10;// 评论

	/**
	 * These screen codes also restart from 0, so they overlap each other and the fragment codes
	 * above.
	 */
	public static final int FRAGMENT_ADDRESS_SHOW = 0;
	public static final int FRAGMENT_ACCOUNT_SHOW = 0;
	public static final int FRAGMENT_EDIT_USERNAME = 1;
	public static final int FRAGMENT_EDIT_MOBILE = 2;
	public static final int FRAGMENT_TAKEAWAY_HEART_ORDER = 0;
	public static final int FRAGMENT_TAKEAWAY_HEART_ORDER_STAGE = 1;
	public static final int FRAGMENT_TAKEAWAY_HISTORY_ORDER = 2;
	public static final int FRAGMENT_TAKEAWAY_HISTORY_ORDER_STAGE = 3;
	public static final int PAGER_TOTAL = 10;
	/**
	 * Unlike PAGER_TOTAL this is not final, so any code may change it and the new value is seen
	 * process-wide.
	 */
	public static int mSettingPager = 5;

	/**
	 * HANDLE_REFESH_ORDER_STATUS (16), the WAITING_FOR_ codes (17–20), LOAD_ALL_CACHE_FILE (21)
	 * and CHECK_FOR_UPDATE (22) fill the gap between these HANDLER_ codes, which run 0–15 and
	 * 23–26. A new code in any of these groups should take an unused value above 26.
	 */
	public static final int HANDLER_ORDER_SUCCESS = 0;
	public static final int HANDLER_ORDER_TIME_SELECT = 15;
	public static final int HANDLER_REGET_ORDER_INFO = 15;
	public static final int HANDLER_NET_ERROR = 1;
	public static final int HANDLER_GET_LOCATION_SUCCESS = 2;
	public static final int HANDLER_ORDER_NUM_CHANGED = 3;
	public static final int HANDLER_COUNPON_SUCCESS = 4;
	public static final int HANDLER_CHECK_ORDER_STATUS = 5;
	public static final int HANDLER_CHECK_HEART_ORDER = 6;
	public static final int HANDLER_SAVE_SUCCESS = 7;
	public static final int HANDLER_FEEDBACK_SUCCESS = 8;
	public static final int HANDLER_FEEDBACK_FAIL = 9;
	public static final int HANDLER_ORDER_FAIL = 10;
	public static final int HANDLER_GET_TOKENID_FAIL = 11;
	public static final int HANDLER_NO_MESSAGE = 12;
	public static final int HANDLER_AUTH_FAILURE = 13;
	public static final int HANDLER_FIVE_UPDATE = 14;
	public static final int HANDLER_GET_SINGLE_ORDER = 23;
	public static final int HANDLER_GET_SHOP_DISH = 24;
	public static final int HANDLER_SUBMIT_MY_ORDER = 25;
	public static final String USER_INFO_PATH = "/ruser/submit";
	public static final String USER_GET_INFO_PATH = "/ruser/getall";
	public static final int HANDLER_APPRAISE = 26;

	/**
	 * These are long values for a countdown of 60,000 ms that ticks every 1,000 ms, the two
	 * arguments that CountDownTimer's constructor takes.
	 */
	public static final long COUNT_DOWN_INTERVAL = 1000L;
	public static final long MILLIS_IN_FUTURE = 60 * 1000L;

	public static final int NETTYPE_3G = 1;
	public static final int NETTYPE_GPRS = 0;
	public static final int NETTYPE_WIFI = 2;

	// for location
	public static final int UPDATE_DISTANCE = 500;

	/**
	 * Each WAITING_FOR_ code sits beside a _DURATION of the same name. The durations are 1,500 ms
	 * for positioning and 500 ms for the other three.
	 */
	public static final int WAITING_FOR_POSITIONING_DURATION = 1500;
	public static final int WAITING_FOR_POSITIONING = 17;

	public static final int WAITING_FOR_TOP_SPEED_DURATION = 500;
	public static final int WAITING_FOR_TOP_SPEED = 18;

	public static final int WAITING_FOR_ADS_ACTIVITY_DURATION = 500;
	public static final int WAITING_FOR_ADS_ACTIVITY = 19;

	public static final int WAITING_FOR_SHOP_LIST_DURATION = 500;
	public static final int WAITING_FOR_SHOP_LIST = 20;

	/**
	 * Five minutes: 5 × 60,000 = 300,000 ms.
	 */
	public static final int GET_SHOP_LIST_DURATION = 1000 * 60 * 5;
	/**
	 * Broadcast actions match on the exact string, so changing one means changing both the sender
	 * and the receiver.
	 */
	public static final String ACTION_RE_LOACTION = "com.dradevik.user.ui.re.loaction.action";
	public static final String ACTION_LOACTION_OUT_DISTANCE_1000 = "com.dradevik.user.ui.out.distance.1000.action";
	public static final String ACTION_LOACTION_OUT_DISTANCE_500 = "com.dradevik.ui.out.distance.500.action";
	public static final String ACTION_CLOSED_QUCIK_PAGE = "com.dradevik.user.ui.closed_qucik_page.action";
	public static final String SMS_TMP_PASS_PATH = "/sms/get_tmp_pass";
	public static final String CHANGE_USER_ACCOUNT_PATH = "/sms/v";

	/**
	 * This list is shared and mutable. It starts empty and lives as long as the process, so
	 * whatever is added stays until it is removed.
	 */
	public static List<Comment> commentCache = new ArrayList<Comment>();

	/**
	 * A TreeMap keeps its entries sorted by ascending Long key, and a put with an existing key
	 * replaces that key's count.
	 */
	public static TreeMap<Long, Integer> eatenCountList = new TreeMap<Long, Integer>();

	public static final int MENU_NORMAL = 0;//综合排序
	public static final int MENU_NEW = 1;//新鲜菜品
	public static final int MENU_RECOMMEND = 2;//首席推荐
	public static final int MENU_HOT = 3;//热销菜品
	
	
	public static final String GET_SHOP_INFO= "/shop/shop_info"; //评论页面获取商家信息，异步请求
	public static final String USER_FAVOR_ADD_PATH= "/user_favor/add"; //用户收藏
	public static final String USER_FAVOR_DEL_PATH = "/user_favor/del"; //用户取消收藏
	public static final String USER_FAVOR_GETLOVE_PATH= "/user_favor/getlove"; //快加视频里面的 是否已经收藏的
	public static final String USER_EATEN_COUNT_PATH = "/user_favor/getcounts"; //获取用户已经吃过多少年了
	public static final String USER_GETNEW_PATH = "/getnew"; //弹窗接口，最新的大单
	
	public static final String ACTION_BANLANCE_CHANGE="com.dradevik.banlance.change.action";
	public static final String ACTION_GROUP_RED_CHANGE = "com.dradevik.group.red.change.action";

	public static final String ACTION_GROUP_DINNER_IMAGE_PATH_CHANGE="com.dradevik.product.chage.action";
	public static final String ACTION_PRODUCT_CHANGE="com.dradevik.product.chage.action";
	/**
	 * This is also a TreeMap, sorted by String key. It and DATA_SWITCH below are non-final statics
	 * shared across the process.
	 */
	public static TreeMap<String, Integer> mDataCollectMap=new TreeMap<String, Integer>();
	
	//开关
	public static boolean DATA_SWITCH = false;
	
	
	public static final String USER_ORDER_HEARTBEAT_PATH = "/user_order/heartbeat";
	public static final String SHOP_GETS_PATH = "/shop/getts";
	/**
	 * Entries are keyed by Integer in ascending order, and a second put with the same key
	 * overwrites the earlier PayBean.
	 */
	public static  TreeMap<Integer, PayBean> mPayBeanAll=new TreeMap<Integer, PayBean>();
	
}
