package com.dradevik.user.ui.utils;

/**
 * 采集常用Label值的常量列表
 * <p><p>命名方式：
 * A-首页：<p>首页用A开头，后面两位表示类别：
 * <ul><li>01：首页轮播图</li>
 * <li>02：首页图标</li>
 * <li>03：首页公告</li>
 * <li>04：首页面板</li>
 * <li>05首页标签首页按钮</li></ul>
 * B-个人中心：<p>个人中心用B表示，后面二位表示类别：
 * <ul>     
 * <li>01：用户账号切换按钮</li>
 * <li>02：个人中心中部按钮</li>
 * <li>03：个人中心底部按钮</li></ul>
 * C-推荐有奖：<p>推荐有奖用C表示，后面二位表示类别：
 * <ul>     
 * <li>01：二维码按钮</li>
 * <li>02：记入账本按钮</li></ul>
 */
public class GatherConstants {
	
	/**
	 * 采集域名
	 */
	public static final String COLLECT_URI = "d.collect.example";
	
	
	/**
	 * 首页面板活动url
	 * <p> Label = 0 ~ N （序号所在的第N个首页面板活动）
	 */
	public static final String A0101 = "A0101";
	/**
	 * 首页图标的url
	 * <p> Label = 0 ~ N （序号所在的第N个首页图标）
	 */
	public static final String A0102 = "A0102";
	/**
	 * 首页公告的url
	 * <p> Label = 0 ~ N （序号所在的第N个首页公告）
	 */
	public static final String A0103 = "A0103";
	
	/**
	 * Label = 0 ~ N （序号所在的第N个搜索项）
	 */
	public static final String A0201 = "A0201";
	/**
	 * Label = 0 等待用户（确定所在地）
	 * <p> Label = 1 等待用户（切换所在地）
	 * <p> Label = 2 等待用户（未举出的其他切换按钮的Log）
	 */
	public static final String A0202 = "A0202";
	/**
	 * Label = 分享到微信朋友圈的ID
	 * <p> Label = 1 分享到微信联系人的ID
	 * <p> Label = 2 分享到QQ空间的ID
	 * <p> Label = 3 分享到短信的ID
	 * <p> Label = 4 分享按钮的Log
	 */
	public static final String A0203 = "A0203";
	
	/**
	 * Label = 我的外卖按钮
	 */
	public static final String A0301 = "A0301";
	/**
	 * Label = 购物车图标按钮的Log
	 */
	public static final String A0302 = "A0302";
	/**
	 * Label = 外卖导航按钮
	 */
	public static final String A0303 = "A0303";
	
	/**
	 * Label = 外卖按钮
	 */
	public static final String A0401 = "A0401";
	/**
	 * Label = 美食预定按钮
	 */
	public static final String A0402 = "A0402";
	
	/**
	 * Label = 合约 的url
	 */
	public static final String A0501 = "A0501";
	/**
	 * Label = 进⼝口 的url
	 */
	public static final String A0502 = "A0502";
	/**
	 * Label = 洗衣 的url
	 */
	public static final String A0503 = "A0503";
	/**
	 * Label = 水果 的url
	 */
	public static final String A0504 = "A0504";
	/**
	 * Label = 全部 按钮 的Log
	 */
	public static final String A0505 = "A0505";
	
	
	
	
	/**
	 * Label = ⻚页⾯面收起按钮
	 */
	public static final String B0101 = "B0101";
	/**
	 * Label = ⻚页⾯面展开按钮
	 */
	public static final String B0102 = "B0102";
	/**
	 * Label = 券按钮
	 */
	public static final String B0103 = "B0103";
	/**
	 * Label = 金币按钮
	 */
	public static final String B0104 = "B0104";
	/**
	 * Label = 优惠券按钮
	 */
	public static final String B0105 = "B0105";
	/**
	 * Label = 未付款按钮
	 */
	public static final String B0106 = "B0106";
	/**
	 * Label = 已付款按钮
	 */
	public static final String B0107 = "B0107";
	
	
	/**
	 * Label = 赚金币底部标签
	 */
	public static final String B0201 = "B0201";
	
	
	
	/**
	 * Label = 乐点（我的二维码）
	 */
	public static final String C0101 = "C0101";
	/**
	 * Label = 乐点（信息标签）
	 */
	public static final String C0102 = "C0102";
	
	
	
	/**
	 * Label = 赚乐点（⾖豆id）
	 * <p>⾖豆id命名规则：
	 * <ul><li>首位：字⺟，固定为"A"</li>
	 * <li>第2位及第3位：数字，对应触发⻚页⾯面</li>
	 * <li>第4位及第5位：数字，同⼀一⻚页⾯面触发按钮顺序却却实时变化，便使⽤用计数</li></ul>
	 */
	public static final String C0201 = "C0201";
	
	/**
	 * Label = ⾖豆按钮ID
	 */
	public static final String C0202 = "C0202";

}
