/*
 * Keeps favourite shops for each mobile number in an in-memory map, so the data lasts only as long
 * as this object and is never written to the database. Adds append to the list stored for a mobile
 * number, lookups and removals scan that list by sId, and clearing drops the mobile number's whole
 * entry.
 */
package com.dradevik.user.ui.dao.impl;

import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.dao.UserCellectDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UserCellectDaoImpl implements UserCellectDao {

    private HashMap<String, ArrayList<Shop>> hashMap = new HashMap<>();

    @Override
    public ArrayList<Shop> getCellectShops(String mobile) {
        return hashMap.containsKey(mobile) ? hashMap.get(mobile) : null;
    }

    /**
     * Creates a list when the mobile number is absent or mapped to null, then appends the shop.
     * Duplicates are not checked, and the result is always 0.
     */
    @Override
    public long addCellectShop(String mobile, Shop shop) {
        ArrayList<Shop> temp;
        if (hashMap.containsKey(mobile)) {
            temp = hashMap.get(mobile);
        } else {
            temp = new ArrayList<>();
        }
        if (temp == null) {
            temp = new ArrayList<>();
        }
        temp.add(shop);
        hashMap.put(mobile, temp);
        return 0;
    }

    /**
     * If the existing list is missing or empty, the caller's list is stored by reference, so later
     * changes the caller makes to it show up here. Otherwise its items are appended to the stored
     * list.
     */
    @Override
    public boolean addCellectShops(String mobile, ArrayList<Shop> shops) {
        if (hashMap.containsKey(mobile)) {
            ArrayList<Shop> temp = hashMap.get(mobile);
            if (temp != null && temp.size() > 0) {
                for (Shop s : shops) {
                    temp.add(s);
                }
            } else {
                temp = shops;
            }
            hashMap.put(mobile, temp);
        } else {
            hashMap.put(mobile, shops);
        }
        return true;
    }

    /**
     * Removes the first shop whose sId matches and returns that sId. Returns -1 when the mobile
     * number is unknown, its list is empty, or no shop matches. The method returns right after the
     * removal, so the iterator is never advanced over the changed list.
     */
    @Override
    public long removerCellectShop(String mobile, Shop shop) {
        if (hashMap.containsKey(mobile)) {
            ArrayList<Shop> mShops = hashMap.get(mobile);
            if (mShops == null || mShops.size() <= 0)
                return -1;
            Iterator<Shop> iterator = mShops.iterator();
            while (iterator.hasNext()) {
                Shop mShop = iterator.next();
                if (mShop.sId == shop.sId) {
                    mShops.remove(mShop);
                    return mShop.sId;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean claerCellectShops(String mobile) {
        if (hashMap.containsKey(mobile)) {
            hashMap.remove(mobile);
        }
        return true;
    }

    @Override
    public Shop getCellectShopById(String mobile, long sId) {
        if (hashMap.containsKey(mobile)) {
            ArrayList<Shop> mShops = hashMap.get(mobile);
            if (mShops != null && mShops.size() > 0) {
                for (Shop mShop : mShops) {
                    if (mShop.sId == sId)
                        return mShop;
                }
            }
        }
        return null;
    }
}
