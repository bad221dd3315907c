/*
 * Declares two void search requests and extends no base action interface.
 */
package com.dradevik.user.ui.action;

public interface SearchShopAction {

    void onGetHotGroups();

    void onGetSearchDatas(String data);

}
