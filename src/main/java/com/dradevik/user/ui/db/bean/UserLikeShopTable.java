/*
 * Names the favourite shops table. createUserLikeShopTable and vUpdate30 read these fields to
 * build and to drop it.
 */
package com.dradevik.user.ui.db.bean;

/**
 * 用户收藏的店铺表
 */
public class UserLikeShopTable {

	public static String TABLE_NAME = "UserLikeShopTable";

	public static String _ID = "_id";

	public static String SHOP_ID = "shop_id";

	public static String SHOP_NAME = "shop_name";

	public static String SHOP_IMAGE_PATH = "shop_image_path";

	//上传标志
	public static String IS_UPLOAD = "IS_UPLOAD";
}
