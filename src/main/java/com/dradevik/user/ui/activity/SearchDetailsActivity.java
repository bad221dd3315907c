/*
 * Lists the results held in the static SearchActivity.mSearchResult, either its products or its
 * shops depending on the RESULT_TYPE extra, under an edit box preloaded with that result's
 * keyword. Leaving by the back button, the search icon or the keyboard search key goes through
 * closePage, which writes the box's text back into the shared result as its keyword before
 * finishing. Tapping a product opens FoodActivity for the product's cached home shop, after adding
 * the product to the shared cart and emptying the cart first if it held another shop's products.
 * Tapping a shop opens FoodActivity for that shop.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.adapter.SearchProductAdapter;
import com.dradevik.user.ui.adapter.SearchShopAdapter;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.Iterator;

public class SearchDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBtnBack;
    private ListView mSerachListView;
    private TextView mSearchTypeName;
    private EditText mEdText;
    private LinearLayout mBtnInputClosed;
    private ImageView mBtnConfirm;

    /**
     * Intent extra keys. The first selects which list is shown. The second is an int handed to
     * SearchProductAdapter, read as -1 when absent.
     */
    public static final String KEY_SERACH_RESULT_TYPE = "RESULT_TYPE";
    public static final String KEY_SERACH_RESULT_OPEN_PRODUCT_COUNT = "OPEN_PRODUCT_COUNT";
    /**
     * Values for the RESULT_TYPE extra. They are Integer objects, so comparing them with the int
     * field below unboxes them.
     */
    public static final Integer SERACH_RESULT_SHOP = 0;
    public static final Integer SERACH_RESULT_PRODUCT = 1;
    /**
     * Product results are shown when the extra is missing.
     */
    private int mCurSerachResultType = SERACH_RESULT_PRODUCT;

    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.page_serach_details_view);
        mBtnBack = (ImageView) this.findViewById(R.id.btn_back);
        mSerachListView = (ListView) this.findViewById(R.id.listView_all);
        mSearchTypeName = (TextView) this.findViewById(R.id.tv_search_type_name);
        mEdText = (EditText) this.findViewById(R.id.et_text_id);
        mBtnInputClosed = (LinearLayout) this.findViewById(R.id.btn_closed_id);
        mBtnConfirm = (ImageView) this.findViewById(R.id.query_ico);
        // The tag records whether the box holds text: 0 when empty, 1 otherwise. The text watcher
        // keeps it in step.
        mBtnConfirm.setTag(0);
        mBtnBack.setOnClickListener(this);
        mBtnInputClosed.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        mCurSerachResultType = getIntent().getIntExtra(KEY_SERACH_RESULT_TYPE, SERACH_RESULT_PRODUCT);

        // Without a shared result there is nothing to list, so the page closes at once with the
        // empty keyword.
        if (SearchActivity.mSearchResult == null) {
            this.closePage(keyword);
        } else {
            keyword = SearchActivity.mSearchResult.keyword;
            mEdText.setText("" + keyword);
            // The cursor is moved only when there is loaded text to move past.
            if (!SystemUtils.isEmpty(keyword)) {
                mEdText.setSelection(keyword.length()); // 将光标移至文字末尾
            }
            mEdText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
                    DLog.d(" 查找:--> " + s.toString());
                    // Any non-empty text shows the clear button and sets the tag to 1. An emptied
                    // box hides the button and resets the tag to 0.
                    if (s != null && !"".equals(s.toString())) {
                        mBtnInputClosed.setVisibility(View.VISIBLE);
                        mBtnConfirm.setTag(1);
                    } else {
                        mBtnInputClosed.setVisibility(View.GONE);
                        mBtnConfirm.setTag(0);
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                              int arg3) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            mEdText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    DLog.d("OnEditorActionListener  ---+搜索");
                    // Only the keyboard's search action closes the page, and only for non-empty
                    // text. Returning false leaves the event unconsumed, so the editor's default
                    // handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        DLog.d("OnEditorActionListener  ---+搜索  ACTION_UP");
                        // This local keyword shadows the field, so closePage receives the text
                        // typed now rather than the one loaded at start.
                        String keyword = mEdText.getText().toString();

                        if (!SystemUtils.isEmpty(keyword)) {
                            closePage(keyword);
                        }

                    }
                    return false;
                }
            });

            mSerachListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    // The clicked position indexes the same list the adapter was built from in
                    // onResume, so it picks the matching product or shop.
                    if (mCurSerachResultType == SERACH_RESULT_PRODUCT) {
                        Product mProduct = SearchActivity.mSearchResult.mProducts.get(arg2);

                        // The product's shop must be in the home shop cache. Otherwise the user
                        // only sees a message and stays on this page.
                        Shop currentShop = ShopCacheManager.getCacheHomeShop(mProduct.shopId);
                        if (currentShop == null) {
                            DLog.d("此菜品不在当前商圈当中");
                            showShortMsg("当前所在商圈没有这个菜！");
                        } else {
                            Intent intent = new Intent(SearchDetailsActivity.this,
                                    FoodActivity.class);
                            intent.putExtra("SHOP_INFO", currentShop);
                            NewShoppingCart mShoppingCart = UserShoppingCartFactory
                                    .getNewShoppingCartInstance();
                            // The cart may hold only one shop's products, and a single item with a
                            // different shopId clears it. Example: the cart holds two items from
                            // shop 5 and the tapped product is from shop 7. The loop stops at the
                            // first item, the cart is cleared, and it then holds only the shop 7
                            // product.
                            if (mShoppingCart.getProductSize() > 0) {
                                boolean isSameShop = true;
                                for (Iterator iterator = mShoppingCart.getAllProductDatas()
                                        .values().iterator(); iterator.hasNext(); ) {
                                    Product temp = (Product) iterator.next();
                                    if (temp.shopId != mProduct.shopId) {
                                        isSameShop = false;
                                        break;
                                    }
                                }
                                if (!isSameShop) {
                                    mShoppingCart.clearAll();
                                }
                            }
                            // The product is added whether or not the cart was cleared. This page
                            // then finishes, so going back from FoodActivity skips it.
                            mShoppingCart.addProduct(mProduct);
                            startActivity(intent);
                            SearchDetailsActivity.this.finish();
                        }
                    } else {
                        Shop mShop = SearchActivity.mSearchResult.mShops.get(arg2);
                        Intent intent = new Intent(SearchDetailsActivity.this,
                                FoodActivity.class);
                        intent.putExtra("SHOP_INFO", mShop);
                        startActivity(intent);
                        SearchDetailsActivity.this.finish();
                    }
                }
            });

        }
    }

    /**
     * The adapter is rebuilt from the shared result on every resume, so it shows whatever lists
     * the result holds at that moment. The title text names the list type.
     */
    protected void onResume() {
        super.onResume();
        if (mCurSerachResultType == SERACH_RESULT_PRODUCT) {
            int openProductCount = getIntent().getIntExtra(KEY_SERACH_RESULT_OPEN_PRODUCT_COUNT,
                    -1);
            mSearchTypeName.setText("菜品");
            mSerachListView.setAdapter(new SearchProductAdapter(this,
                    SearchActivity.mSearchResult.mProducts, openProductCount));
        } else {
            mSearchTypeName.setText("餐厅");
            mSerachListView.setAdapter(new SearchShopAdapter(this,
                    SearchActivity.mSearchResult.mShops));
        }

    }

    @Override
    public void onClick(View v) {
        // The text is read before the switch so both closing buttons pass the current box text to
        // closePage.
        String keyword = mEdText.getText().toString();
        switch (v.getId()) {
            case R.id.btn_back:
                this.closePage(keyword);
                break;
            case R.id.query_ico: // 搜索按钮
                // Unlike the keyboard search key, the search icon closes the page even when the
                // box is empty.
                this.closePage(keyword);
                break;
            case R.id.btn_closed_id: // 重置输入框
                // Clearing the text fires the watcher, which hides this button and resets the
                // confirm tag to 0.
                mEdText.setText("");
                break;
        }
    }

    /**
     * Hides the soft keyboard and stores the given keyword in the shared result when one exists.
     * It then finishes this page.
     */
    private void closePage(String keyword) {
        this.closeInputSoft(this);
        if (SearchActivity.mSearchResult != null) {
            SearchActivity.mSearchResult.keyword = keyword;
        }
        finish();
    }
}
