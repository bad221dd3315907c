/*
 * Parcelable product entry holding shop and item ids, names, picture and ad urls, prices, counts
 * and status flags. The public Parcel constructor and writeToParcel move the same 21 fields in the
 * same order. modelType, itemName, _id, md5, sortIndex, commentCount, beginPrice and sales are not
 * parcelled, so they come back with their defaults. getShoppingCartKey builds the cart key from
 * itemid and pId.
 */
package com.dradevik.user.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

    /**
     * NORMAL and SOLD_OUT are named int values matching the two modelType meanings.
     */
    public static final int NORMAL = 0;
    public static final int SOLD_OUT = 1;

    /**
     * 0：普通商品，1：售光
     */
    public int modelType;
    public long shopId;
    public String shopName;
    public double price;
    public double curr_price;
    public int itemid;
    public String itempic_url;
    public long pId;
    public String pName;
    public int item_index;
    public String ad_url;
    public String itemName;
    public int _id;
    public String md5;
    //辣度
    public int hotlevel = 0;
    //排序号
    public int sortIndex;
    //分类中使用，代表相对商家的位置
    public int dis;
    //分类中使用，眼光
    public int showcase;
    //总评论数
    public int commentCount = 0;
    //当前商品最低价格，用作全聚搜索
    public double beginPrice;
    //组合标示
    public int flag;
    //用户自取服务是否屏蔽
    public int isShopColsed = 0;
    //我的菜单里面使用，套餐份数
    public int sales;
    //我的菜单、全聚搜索列表里面使用
    public long eaten_count = 0;
    //收藏状态。0：未收藏，1：收藏
    public int favour = 0;
    //点赞数量
    public int praise_number = 0;
    //是否已售光。0：在售；1：售光
    public int stop = 0;
    //对于下架状态的商品，是否不可选。0:不可选；1:可选
    public int down = 0;
    //提交订单的时候，第二次赋值使用
    public int mBuyCounts;

    public Product() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means adding it
     * at the same position in both methods.
     */
    public Product(Parcel in) {
        shopId = in.readLong();
        shopName = in.readString();
        itemid = in.readInt();
        item_index = in.readInt();
        dis = in.readInt();
        showcase = in.readInt();
        pId = in.readLong();
        flag = in.readInt();
        hotlevel = in.readInt();
        pName = in.readString();
        itempic_url = in.readString();
        price = in.readDouble();
        curr_price = in.readDouble();
        ad_url = in.readString();
        isShopColsed = in.readInt();
        eaten_count = in.readLong();
        favour = in.readInt();
        praise_number = in.readInt();
        stop = in.readInt();
        down = in.readInt();
        // mBuyCounts is last on both sides, so a new field appended after it on both sides keeps
        // the existing order intact.
        mBuyCounts = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(shopId);
        dest.writeString(shopName);
        dest.writeInt(itemid);
        dest.writeInt(item_index);
        dest.writeInt(dis);
        dest.writeInt(showcase);
        dest.writeLong(pId);
        dest.writeInt(flag);
        dest.writeInt(hotlevel);
        dest.writeString(pName);
        dest.writeString(itempic_url);
        dest.writeDouble(price);
        dest.writeDouble(curr_price);
        dest.writeString(ad_url);
        dest.writeInt(isShopColsed);
        dest.writeLong(eaten_count);
        dest.writeInt(favour);
        dest.writeInt(praise_number);
        dest.writeInt(stop);
        dest.writeInt(down);
        dest.writeInt(mBuyCounts);
    }

    /**
     * Lets Android rebuild a Product, or an array of them, from a Parcel through the public Parcel
     * constructor.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }

        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }
    };

    /**
     * Builds e.g. "ShoppingCart-7-1203" from itemid 7 and pId 1203. shopId is not part of the key,
     * so only itemid and pId tell two entries apart.
     */
    public String getShoppingCartKey(){
        return new StringBuilder("ShoppingCart-").append(itemid).append("-").append(pId).toString();
    }
}
