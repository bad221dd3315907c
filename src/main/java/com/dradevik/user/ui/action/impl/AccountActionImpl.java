/*
 * Runs the account network calls: auth codes, login, profile and user updates, followed shops, pay
 * modes, wallet balance and wallet payment. Each call builds a request through
 * DianNetWorkApiUtils, sends it with doGet and handles the reply in an anonymous
 * DianNetWorkCallbackListener. The instance methods report through the inherited mCallback and
 * send through the inherited mDianNetWorkClient. The static methods get the singleton client and
 * report through a listener passed in, or only fill shared caches. Some flows take two steps, such
 * as fetching a token before the second request. Results also go into static holders:
 * Constant.eatenCountList, Constant.mPayBeanAll and UserCollectCache.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;
import android.util.Base64;

import com.dradevik.user.cache.UserCollectCache;
import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.AccountAction;
import com.dradevik.user.ui.bean.BaiduPullAcctount;
import com.dradevik.user.ui.bean.DianChargePay;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.PayBean;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.Constant;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.Encryption;
import com.dradevik.user.ui.utils.JsonUtils;
import com.dradevik.user.ui.utils.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener type AccountAction.OnAccountActionLisetner is the generic argument, so the inherited
 * mCallback has that type and every instance-method result goes through it.
 */
public class AccountActionImpl extends BaseHttpActionImpl<AccountAction.OnAccountActionLisetner> implements AccountAction {

    /**
     * Only passes the context to BaseHttpActionImpl, which supplies mCallback and
     * mDianNetWorkClient.
     */
    public AccountActionImpl(Context c) {
        super(c);
    }

    /**
     * First of two requests: it fetches a token for the mobile and channel, then uses it to build
     * the payload for onCommintGetAuthCodeAction. A failure at either step ends in
     * onGetAuthCodeActionCallBack, and a null action gives code 7 with an empty message.
     */
    @Override
    public void onGetAuthCodeAction(final String mobile, final BaiduPullAcctount mBaiduPullAcctount) {
        DianNetWorkCallbackListener mAuthCodeTokenIdCallbackListener = new DianNetWorkCallbackListener() {

            @Override
            public void onCallbackListener(DianHttpAction action) {
                if (DianHttpAction.isNull(action)) {
                    if (mCallback != null) {
                        int errorCode = 7;
                        String errorMsg = "";
                        mCallback.onGetAuthCodeActionCallBack(errorCode, errorMsg, null);
                    }
                } else {
                    int errorCode = 7;
                    String errorMsg = "";

                    // The code from the server replaces the preset 7, so only a reply with code 0
                    // goes on to the second request.
                    errorCode = action.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            JSONObject obj = action.mDianHttpResponse.mData;
                            String token = obj.optString("t");
                            int start = obj.optInt("start");
                            int len = obj.optInt("len");
                            // The key is a slice of the token itself, as given by "start" and
                            // "len". For example, start 3 and len 4 give end 7, and aKey is the
                            // token's characters at 3 through 6. If end passes the token's length,
                            // substring throws inside the callback.
                            int end = start + len;
                            String aKey = token.substring(start, end);
                            // The plaintext is the token and the mobile joined by a pipe, so a
                            // token "abcdefgh" and mobile "5551234" give "abcdefgh|5551234" before
                            // Encryption.DdRC4 runs with aKey.
                            String info = token + "|" + mobile;
                            info = Encryption.DdRC4(info, aKey);
                            DLog.d("rc4 -- > " + info);
                            // getBytes uses the platform's default charset. Base64.DEFAULT puts
                            // line breaks in the output, and they stay in the value sent.
                            info = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
                            DLog.d("Base64 -- > " + info);
                            // No callback fires here on success; the caller hears back only when
                            // the second request finishes. The user id goes in as bUid and the
                            // channel id as bChanid.
                            onCommintGetAuthCodeAction(info, mBaiduPullAcctount.getUserId(), mBaiduPullAcctount.getChanId());
                            break;

                        // On a nonzero code the second request is skipped, and the server's
                        // errorMsg goes to the caller with a null uid.
                        default:
                            errorMsg = action.mDianHttpResponse.errorMsg;
                            if (mCallback != null) {
                                mCallback.onGetAuthCodeActionCallBack(errorCode, errorMsg, null);
                            }
                            break;
                    }

                }
            }
        };

        DianRequest mAuthCodeTokenDianRequest = DianNetWorkApiUtils.getUserAuthCodeTokenDianRequest(mobile, mBaiduPullAcctount.getChanId(),
                mBaiduPullAcctount.getUserId());
        mDianNetWorkClient.doGet(mAuthCodeTokenDianRequest, mAuthCodeTokenIdCallbackListener);
    }

    /**
     * Second step of the auth-code flow. It sends the encoded info with the channel and user ids,
     * and reports the uid the server returns through the same onGetAuthCodeActionCallBack as the
     * first step.
     */
    private void onCommintGetAuthCodeAction(String info, String bUid, String bChanid) {

        DianNetWorkCallbackListener mAuthCodeCallbackListener = new DianNetWorkCallbackListener() {

            @Override
            public void onCallbackListener(DianHttpAction action) {
                if (DianHttpAction.isNull(action)) {
                    if (mCallback != null) {
                        int errorCode = 7;
                        String errorMsg = "";
                        mCallback.onGetAuthCodeActionCallBack(errorCode, errorMsg, null);
                    }
                } else {
                    int errorCode = 7;
                    String errorMsg = "";
                    String uId = null;
                    errorCode = action.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            JSONObject obj = action.mDianHttpResponse.mData;
                            // optString yields an empty string, not null, when "uid" is absent. A
                            // success reply can therefore report code 0 with an empty uid.
                            uId = obj.optString("uid");
                            break;

                        default:
                            errorMsg = action.mDianHttpResponse.errorMsg;
                            break;
                    }
                    // One callback covers both branches: on success uId is set and errorMsg is
                    // empty, on failure uId stays null.
                    if (mCallback != null) {
                        mCallback.onGetAuthCodeActionCallBack(errorCode, errorMsg, uId);
                    }
                }
            }
        };
        DianRequest mAuthCodeDianRequest = DianNetWorkApiUtils.getUserAuthCodeDianRequest(info, bChanid, bUid);
        mDianNetWorkClient.doGet(mAuthCodeDianRequest, mAuthCodeCallbackListener);
    }

    /**
     * Two-step login. It first gets a token id for the mobile and the cached location, then chains
     * to onGetUserInfoAction. Every outcome ends in onLoginActionCallBack.
     */
    @Override
    public void onLoginAction(final String uId, final String mobile, final String pwd) {
        // The location comes from the cache, and its log and lat fields go into the token request;
        // the request is not sent until the listener below exists.
        DianPoint mDianPoint = getCacheLocationDianPonit();
        final DianRequest mTokenIdDianRequest = DianNetWorkApiUtils.getUserTokenIdDianRequest(mobile, mDianPoint.log, mDianPoint.lat);
        DianNetWorkCallbackListener mTokenIdCallbackListener = new DianNetWorkCallbackListener() {
            @Override
            public void onCallbackListener(DianHttpAction action) {
                if (DianHttpAction.isNull(action)) {
                    if (mCallback != null) {
                        int errorCode = 7;
                        String errorMsg = "";
                        mCallback.onLoginActionCallBack(errorCode, errorMsg, null);
                    }
                } else {
                    int errorCode = 7;
                    String errorMsg = "";

                    errorCode = action.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            // An empty "tid" in a code-0 reply is turned into a failure. The code
                            // is set back to 7 with the fixed message 账号异常, so a reply with no
                            // token never reaches the detail request.
                            String tokenId = action.mDianHttpResponse.mData.optString("tid");
                            if (SystemUtils.isEmpty(tokenId)) {
                                errorCode = 7;
                                errorMsg = "账号异常";
                                if (mCallback != null) {
                                    mCallback.onLoginActionCallBack(errorCode, errorMsg, null);
                                }
                            } else {
                                // The callback is left to onGetUserInfoAction, so a successful
                                // token fetch reports nothing by itself.
                                onGetUserInfoAction(uId, mobile, tokenId, pwd);
                            }
                            break;

                        default:
                            errorMsg = action.mDianHttpResponse.errorMsg;
                            if (mCallback != null) {
                                mCallback.onLoginActionCallBack(errorCode, errorMsg, null);
                            }
                            break;
                    }

                }
            }
        };
        mDianNetWorkClient.doGet(mTokenIdDianRequest, mTokenIdCallbackListener);

    }

    /**
     * Direct login with mobile and password. On code 0 it builds a UserData only from the inputs
     * and the supplied token id; no field of the reply is read.
     */
    public void onLoginAcctount(final String tokenId, final String mobile, final String pwd) {
        DianNetWorkCallbackListener mLoginCallbackListener = new DianNetWorkCallbackListener() {

            @Override
            public void onCallbackListener(final DianHttpAction action) {
                if (DianHttpAction.isNull(action)) {
                    if (mCallback != null) {
                        int errorCode = 7;
                        String errorMsg = "";
                        mCallback.onLoginActionCallBack(errorCode, errorMsg, null);
                    }
                } else {
                    int errorCode = 7;
                    String errorMsg = "";
                    UserData mUserData = null;
                    errorCode = action.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            // Fresh object per reply; on failure mUserData stays null, and the
                            // caller gets the server's message with no user.
                            mUserData = new UserData();
                            mUserData.tokenid = tokenId;
                            mUserData.mobile = mobile;
                            mUserData.pwd = pwd;
                            break;

                        default:
                            errorMsg = action.mDianHttpResponse.errorMsg;
                            break;
                    }

                    if (mCallback != null) {
                        mCallback.onLoginActionCallBack(errorCode, errorMsg, mUserData);
                    }
                }

            }
        };
        DianRequest mLoginRequest = DianNetWorkApiUtils.getLoginDianRequest(mobile, pwd);
        mDianNetWorkClient.doGet(mLoginRequest, mLoginCallbackListener);
    }

    /**
     * Fetches the user's details with the uid, mobile, token id and password. On success it
     * returns a UserData that holds those inputs plus whatever the reply's data object adds,
     * through onLoginActionCallBack.
     */
    public void onGetUserInfoAction(final String uId, final String mobile, final String tId, final String pwd) {
        DianNetWorkCallbackListener mLoginCallbackListener = new DianNetWorkCallbackListener() {

            @Override
            public void onCallbackListener( DianHttpAction action) {
                if (DianHttpAction.isNull(action)) {
                    if (mCallback != null) {
                        int errorCode = 7;
                        String errorMsg = "";
                        mCallback.onLoginActionCallBack(errorCode, errorMsg, null);
                    }
                } else {
                    int errorCode = 7;
                    String errorMsg = "";
                    UserData mUserData = null;
                    errorCode = action.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            mUserData = new UserData();
                            mUserData.tokenid = tId;
                            mUserData.pwd = pwd;
                            mUserData.mobile = mobile;

                            // Runs after the three input fields are set, so anything toJson
                            // assigns from the reply is applied last.
                            mUserData.toJson(action.mDianHttpResponse.mData);
                            break;

                        default:
                            errorMsg = action.mDianHttpResponse.errorMsg;
                            break;
                    }

                    if (mCallback != null) {
                        mCallback.onLoginActionCallBack(errorCode, errorMsg, mUserData);
                    }
                }
            }
        };

        DianRequest mLoginRequest = DianNetWorkApiUtils.getUserDetailsDianRequest(uId, mobile, tId, pwd);
        mDianNetWorkClient.doGet(mLoginRequest, mLoginCallbackListener);
    }

    /**
     * Sends the updated profile and echoes the same UserData object back. The reply body is not
     * read, so the caller must treat the code as the only sign of success.
     */
    @Override
    public void onUdateUserInfoAction(final UserData mData) {
        DianNetWorkCallbackListener mLoginCallbackListener = new DianNetWorkCallbackListener() {

            @Override
            public void onCallbackListener( DianHttpAction action) {
                if (DianHttpAction.isNull(action)) {
                    if (mCallback != null) {
                        int errorCode = 7;
                        String errorMsg = "";
                        mCallback.onUpdateUserInfoActionCallBack(errorCode, errorMsg, null);
                    }
                } else {
                    int errorCode = 7;
                    String errorMsg = "";
                    errorCode = action.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            // Code 0 leaves errorMsg empty; nothing else is done on success.
                            break;

                        default:
                            errorMsg = action.mDianHttpResponse.errorMsg;
                            break;
                    }

                    if (mCallback != null) {
                        // mData goes back on failure too; only the null-action path passes null.
                        mCallback.onUpdateUserInfoActionCallBack(errorCode, errorMsg, mData);
                    }
                }
            }
        };

        DianRequest mLoginRequest = DianNetWorkApiUtils.getUpdateUserInfoDianRequest(mData);
        mDianNetWorkClient.doGet(mLoginRequest, mLoginCallbackListener);
    }

    // 废弃的接口
    @Deprecated
    public static void onUserEatenFoodCountAction(UserData mUserData) {
        // Fills Constant.eatenCountList from the reply and calls no listener, so the caller learns
        // nothing of failure. It uses the singleton client, so it works without an instance.
        DianNetWorkCallbackListener mLoginCallbackListener = new DianNetWorkCallbackListener() {

            @Override
            public void onCallbackListener(DianHttpAction action) {
                if (DianHttpAction.isNull(action)) {

                } else {
                    switch (action.mDianHttpResponse.errorCode) {
                        case 0:
                            try {
                                JSONArray jsonArray = action.mDianHttpResponse.mData.optJSONArray("eaten");
                                // A reply without an "eaten" array leaves the earlier list
                                // contents in place.
                                if (jsonArray == null) {
                                    return;
                                }
                                // The list is cleared only when it is non-empty, then refilled, so
                                // the new reply replaces the old entries rather than merging with
                                // them.
                                if (Constant.eatenCountList != null && Constant.eatenCountList.size() > 0) {
                                    Constant.eatenCountList.clear();
                                }
                                int size = jsonArray.length();
                                for (int i = 0; i < size; i++) {
                                    JSONArray innerArray = jsonArray.getJSONArray(i);
                                    // Each inner array is read as a pair, with element 0 as the
                                    // key (widened to long) and element 1 as the count. A
                                    // malformed entry throws JSONException, which stops the loop
                                    // and keeps the pairs already put.
                                    Constant.eatenCountList.put((long) innerArray.getInt(0), innerArray.getInt(1));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                }

            }
        };

        DianRequest mLoginRequest = DianNetWorkApiUtils.getUserEatenFoodCountDianRequest(mUserData);
        DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
        mDianNetWorkClient.doGet(mLoginRequest, mLoginCallbackListener);
    }

    /**
     * Rebuilds UserCollectCache from the followed-shops reply. Each shop becomes a Shop holding
     * only its id and name. No listener is notified.
     */
    public static void onUserFollowShosAction(UserData mUserData) {
        DianNetWorkCallbackListener mLoginCallbackListener = new DianNetWorkCallbackListener() {

            @Override
            public void onCallbackListener(DianHttpAction action) {
                if (DianHttpAction.isNull(action)) {

                } else {
                    switch (action.mDianHttpResponse.errorCode) {
                        case 0:
                            try {
                                // The cache is emptied before ret_code is checked. A reply with a
                                // nonzero ret_code, or one that throws midway, leaves the cache
                                // empty or partly filled.
                                UserCollectCache.clear();
                                JSONObject jsonObject = action.mDianHttpResponse.mData;
                                int ret_code = jsonObject.getInt("ret_code");
                                // Only ret_code 0 inside the data object counts; the outer
                                // errorCode 0 alone is not enough to load shops.
                                if (ret_code == 0) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("shop");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject shopObject = jsonArray.getJSONObject(i);

                                        // getInt reads the id as an int and widens it to long, so
                                        // the same value keys the cache and fills shop.sId.
                                        long shopid = shopObject.getInt("id");
                                        String sName = shopObject.getString("name");
                                        Shop shop = new Shop();
                                        shop.sId = shopid;
                                        shop.sName = sName;

                                        UserCollectCache.addCollect(shopid, shop);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                    }

                }

            }
        };

        DianRequest mLoginRequest = DianNetWorkApiUtils.getUserFollowShopsDianRequest(mUserData);
        DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
        mDianNetWorkClient.doGet(mLoginRequest, mLoginCallbackListener);
    }

    /**
     * Returns the pay modes, using the cached copy first when it is usable. A cache with a
     * non-empty "payconf" fills Constant.mPayBeanAll and calls back at once with code 0. The
     * network request is still sent in every case and refreshes the map and the cache, but it
     * calls back only when the cache was not used.
     */
    public static void onGetPayModesAction(final Context mContext,final OnGetPayModesActionListener m){

        // The cache holds the decrypted JSON text that the network branch below saves under the
        // same "PayModesAction" name.
        String temp= JsonUtils.readCache(mContext,"PayModesAction");
        boolean isBack=false;
        if(!SystemUtils.isEmpty(temp)){
            isBack=true;
            JSONArray arr;
            try {
                arr=new JSONObject(temp).optJSONArray("payconf");
                if(arr!=null&&arr.length()>0){
                    Constant.mPayBeanAll.clear();
                    for(int i=0,size=arr.length();i<size;i++){
                        JSONObject itemObj=arr.optJSONObject(i);
                        PayBean mPayBean=PayBean.toPayBean(itemObj);
                        DLog.e("mPayBean--->"+mPayBean.pCode+" name "+mPayBean.pName);
                        // The map is a TreeMap keyed by pCode, so the modes come back sorted by
                        // code, and a repeated pCode replaces the earlier entry.
                        Constant.mPayBeanAll.put(mPayBean.pCode, mPayBean);
                    }
                    if (m != null) {
                        // The listener gets the shared static map itself, so the later network
                        // refresh changes the same object the caller already holds.
                        m.onGetPayModesActionCallBack(0,"",Constant.mPayBeanAll);
                    }
                }else{
                    // a cached config without pay modes still needs the network request
                    isBack=false;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // A corrupt cache is treated like no cache, so the network reply will drive the
                // callback.
                isBack=false;
            }
        }
        // The anonymous listener can only capture a final local, so the flag is copied once it is
        // settled.
        final boolean isBack1=isBack;

        DianNetWorkCallbackListener mLoginCallbackListener = new DianNetWorkCallbackListener() {
            @Override
            public void onCallbackListener(DianHttpAction action) {
                if (DianHttpAction.isNull(action)) {
                    // When the cache already answered, a failed network call stays silent and the
                    // caller keeps the cached modes.
                    if (m != null&&!isBack1) {
                        int errorCode = 7;
                        String errorMsg = "";
                        m.onGetPayModesActionCallBack(errorCode, errorMsg,Constant.mPayBeanAll);
                    }
                } else {
                    int errorCode = 7;
                    String errorMsg = "";
                    errorCode = action.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            // Uses the raw response text, res, rather than the parsed mData,
                            // because the body must be decoded and decrypted first.
                            String context=action.mDianHttpResponse.res;
                            if(SystemUtils.isEmpty(context)){
                                // An empty body on code 0 returns without any callback, even when
                                // the cache was not used.
                                return;
                            }
                            try {
                                // If decoding throws, the text stays as received and decryption
                                // still runs on it.
                                context=URLDecoder.decode(context, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // The pay-mode body is decrypted with a fixed key from this code,
                            // unlike the auth-code flow, which takes its key from the token.
                            context=Encryption.DdRC4(context, "PAY_MODES_RC4_KEY");
                            DLog.e("解密之后--->"+context);
                            JSONArray arr;
                            try {
                                arr=new JSONObject(context).optJSONArray("payconf");
                                if(arr!=null&&arr.length()>=0){
                                    Constant.mPayBeanAll.clear();
                                    for(int i=0,size=arr.length();i<size;i++){
                                        JSONObject itemObj=arr.optJSONObject(i);
                                        PayBean mPayBean=PayBean.toPayBean(itemObj);
                                        DLog.e("mPayBean--->"+mPayBean.pCode+" name "+mPayBean.pName);
                                        Constant.mPayBeanAll.put(mPayBean.pCode, mPayBean);
                                    }
                                    // Only a reply that parses with a "payconf" array is saved,
                                    // and what is saved is the decrypted text, which the cache
                                    // branch above reads back without decrypting.
                                    JsonUtils.saveCache("PayModesAction", context, mContext);
                                    break;
                                }else{
                                    return;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure turns code 0 into 7. The map keeps its earlier
                                // contents, and that map still goes to the listener.
                                errorCode = 7;
                            }
                            break;
                        default:
                            errorMsg = action.mDianHttpResponse.errorMsg;
                            break;
                    }
                    // isBack1 is true only when the cache already called back, so the listener is
                    // called at most once per call.
                    if (m != null&&!isBack1) {
                        m.onGetPayModesActionCallBack(errorCode,errorMsg, Constant.mPayBeanAll);
                    }
                }
            }
        };
        // The request is sent whether or not the cache answered, so each call also refreshes the
        // stored config.
        DianRequest mLoginRequest=DianNetWorkApiUtils.getPayModesDianRequest();
        DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
        mDianNetWorkClient.doGet(mLoginRequest, mLoginCallbackListener);
    }


    /**
     * Receives the result code, the message and the shared pay-mode map; on failure the map may be
     * empty or hold earlier contents.
     */
    public static interface OnGetPayModesActionListener {
        void onGetPayModesActionCallBack(int errorCode, String errorMsg, TreeMap<Integer,PayBean> mPayBeans);
    }


    /**
     * 修改昵称与其它号码
     * @param mUserData
     * @param mNickName
     * @param mOtherMobile
     * @param m
     */
    public static void onUserDataModifiedNiackAndOtherMobileAction(UserData mUserData,final String mNickName,final String mOtherMobile, final OnUserDataModifiedActionListener m) {
        // Sends the new nickname and other number. On code 0 it writes both into the given
        // UserData and returns that same object; on failure it returns null with the server's
        // message.
        DLog.d("onAccountBalanceAction  修改用户昵称与其它号码 ");
        DianNetWorkCallbackListener mLoginCallbackListener = new DianNetWorkCallbackListener() {

            @Override
            public void onCallbackListener( DianHttpAction action) {
                if (DianHttpAction.isNull(action)) {
                    if (m != null) {
                        int errorCode = 7;
                        String errorMsg = "";
                        m.onUserDataModifiedNiackAndOtherMobileActionCallBack(errorCode,errorMsg, null);
                    }
                } else {
                    int errorCode = 7;
                    String errorMsg = "";
                    UserData temp=null;
                    errorCode = action.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            // temp is the caller's own object, not a copy, so the change is
                            // visible through every reference to mUserData.
                            temp=mUserData;
                            temp.setNickName(mNickName);
                            temp.shortPhone=mOtherMobile;

                            break;
                        default:
                            errorMsg = action.mDianHttpResponse.errorMsg;
                            break;
                    }
                    if (m != null) {
                        m.onUserDataModifiedNiackAndOtherMobileActionCallBack(errorCode,errorMsg, temp);
                    }
                }
            }
        };
        DianRequest mLoginRequest = DianNetWorkApiUtils.getUserDataModifiedNiackAndOtherMobileRequest(mUserData,mNickName,mOtherMobile);
        DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
        mDianNetWorkClient.doGet(mLoginRequest, mLoginCallbackListener);
    }


    /**
     * The UserData is the changed caller object on success and null otherwise.
     */
    public static interface OnUserDataModifiedActionListener {
        void onUserDataModifiedNiackAndOtherMobileActionCallBack(int errorCode,String errorMsg,  UserData mUserData);
    }
    /**
     * 获取点点钱包账户剩余金额
     * @param mUserData
     * @param m
     */
    public static void onAccountBalanceAction(UserData mUserData,final OnAccountBalanceActionListener m) {
        // Fetches the wallet balance for mUserData.uid and stores it in mUserData.mBalance. The
        // listener gets only a code and the user; no message is passed, even on failure.
        DLog.d("onAccountBalanceAction  拉取点点钱包信息 ");
        DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

            @Override
            public void onCallbackListener(DianHttpAction action) {
                if (DianHttpAction.isNull(action)) {
                    if (m != null) {
                        int errorCode = 7;
                        UserData mUserTemp = null;
                        m.onAccountBalanceActionCallBack(errorCode, mUserTemp);
                    }
                } else {
                    int errorCode = 7;
                    UserData mUserTemp = null;

                    errorCode = action.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            JSONObject obj = action.mDianHttpResponse.mData;
                            // A code-0 reply with a null data object reports code 0 with a null
                            // user, so the caller must check the user as well as the code.
                            if (obj != null) {
                                JSONObject mUserBalance = obj.optJSONObject("account");
                                // optDouble yields NaN when "balance" is absent, and that NaN is
                                // stored in the caller's object.
                                mUserData.mBalance = mUserBalance.optDouble("balance");
                                mUserTemp = mUserData;
                            }
                            break;

                        default:
                            break;
                    }

                    if (m != null) {
                        m.onAccountBalanceActionCallBack(errorCode, mUserTemp);
                    }
                }
            }
        };
        // Appending an empty string converts uid to text, whatever its numeric type.
        DianRequest mLoginRequest = DianNetWorkApiUtils.getAccountBalanceRequest(mUserData.uid + "");
        DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
        mDianNetWorkClient.doGet(mLoginRequest, onCallbackListener);
    }


    /**
     * mUserData is the same object that was passed in, with mBalance updated, or null when no
     * balance was read.
     */
    public static interface OnAccountBalanceActionListener {
        void onAccountBalanceActionCallBack(int errorCode, UserData mUserData);

    }
    /**
     * @Description:获取支付参数
     */
    public static void onAccountDianDianPayAction(UserData mUserData,String mOrderId,double payAmount,double totalPrice,int payCode,final OnAccountDianDianPayActionListener m) {
        // Requests wallet payment details for an order with the amounts and the pay code. On code
        // 0 it returns a DianChargePay holding the reply's "id" and "callBackUrl"; on failure it
        // returns null with the server's message.
        DLog.d("onAccountBalanceAction  点点钱包金额支付 ");
        DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

            @Override
            public void onCallbackListener(DianHttpAction action) {
                if (DianHttpAction.isNull(action)) {
                    if (m != null) {
                        int errorCode = 7;
                        String errorMsg = "";
                        DianChargePay mChargePay = null;
                        m.onAccountDianDianPayActionCallBack(errorCode,errorMsg, mChargePay);
                    }
                } else {
                    int errorCode = 7;
                    String errorMsg = "";
                    DianChargePay mChargePay = null;

                    errorCode = action.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            mChargePay = new DianChargePay();
                            JSONObject obj = action.mDianHttpResponse.mData;
                            // optString gives empty strings for missing keys, so a code-0 reply
                            // without them still yields a DianChargePay with empty fields rather
                            // than null.
                            mChargePay.mOrderId=obj.optString("id");
                            mChargePay.mCallbackUrl=obj.optString("callBackUrl");
                            break;

                        default:
                            errorMsg = action.mDianHttpResponse.errorMsg;
                            break;
                    }

                    if (m != null) {
                        m.onAccountDianDianPayActionCallBack(errorCode,errorMsg, mChargePay);
                    }
                }
            }
        };
        // All five payment values go unchanged into the request builder; this method does not
        // check them.
        DianRequest mLoginRequest = DianNetWorkApiUtils.getAccountDianDianPayRequest(mUserData,mOrderId,payAmount,totalPrice,payCode);
        DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
        mDianNetWorkClient.doGet(mLoginRequest, onCallbackListener);
    }


    /**
     * mChargePay is non-null only when the reply code was 0.
     */
    public static interface OnAccountDianDianPayActionListener {
        void onAccountDianDianPayActionCallBack(int errorCode,String errorMsg,  DianChargePay mChargePay);
    }
}
