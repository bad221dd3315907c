package com.dradevik.user.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.Product;

import java.util.LinkedHashMap;

/**
 * The cart's products for order confirmation: per product an info row (count, name, price) and an
 * operation row (cut, plus, remove). Each button changes the shared cart, redraws the rows and
 * then tells the listener.
 */
public class ConfrimOrderProductView extends LinearLayout {
	private NewShoppingCart mShoppingCart = UserShoppingCartFactory.getNewShoppingCartInstance();
	private int currentShopType;
	private OnConfrimOrderProductViewListener mListener;

	public interface OnConfrimOrderProductViewListener {
		void onRemoveProductItemLisetner(View v, Product p);

		void onPlusProductNumberLisetner(View v, Product p);

		void onCutProductNumberLisetner(View v, Product p);
	}

	public ConfrimOrderProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Appends one row pair per cart product, in the cart's insertion order. Callers call
	 * removeAllViews first.
	 */
	public void initDatas(int shopProductType, OnConfrimOrderProductViewListener listener) {
		currentShopType = shopProductType;
		mListener = listener;
		LinkedHashMap<String, Product> products = mShoppingCart.getAllProductDatas();
		if (products != null) {
			for (Product mProduct : products.values()) {
				addProductView(mProduct);
			}
		}
	}

	private void refreshViews() {
		removeAllViews();
		initDatas(currentShopType, mListener);
	}

	private void addProductView(final Product mProduct) {
		View infoView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_pro_info_view, this, false);
		TextView mTvProCounts = (TextView) infoView.findViewById(R.id.tv_pro_counts);
		TextView mTvProName = (TextView) infoView.findViewById(R.id.tv_pro_name);
		TextView mTvProPrice = (TextView) infoView.findViewById(R.id.tv_pro_price);
		// Converted to a String so setText never takes the number as a string resource ID.
		mTvProCounts.setText(new StringBuilder().append(mProduct.mBuyCounts).toString());
		mTvProName.setText(mProduct.pName);
		mTvProPrice.setText(new StringBuilder().append(mProduct.curr_price).toString());

		View operationView = LayoutInflater.from(getContext()).inflate(R.layout.item_product_operation_view, this, false);
		operationView.findViewById(R.id.btn_pro_plus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At most 99 of one product can be ordered.
				if (mProduct.mBuyCounts >= 99) {
					return;
				}
				mProduct.mBuyCounts = mProduct.mBuyCounts + 1;
				mShoppingCart.addNewProduct(mProduct);
				refreshViews();
				mListener.onPlusProductNumberLisetner(v, mProduct);
			}
		});
		operationView.findViewById(R.id.btn_pro_cut).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lowers the count by one and drops the product at 0.
				mShoppingCart.removeProduct(mProduct.getShoppingCartKey());
				refreshViews();
				mListener.onCutProductNumberLisetner(v, mProduct);
			}
		});
		operationView.findViewById(R.id.btn_pro_remove).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShoppingCart.getAllProductDatas().remove(mProduct.getShoppingCartKey());
				refreshViews();
				mListener.onRemoveProductItemLisetner(v, mProduct);
			}
		});
		addView(infoView);
		addView(operationView);
	}
}
