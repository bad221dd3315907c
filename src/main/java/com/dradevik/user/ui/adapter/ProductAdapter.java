/*
 * Renders a menu of products as list rows: name, hot-level icons, current price, struck-through
 * original price, sales and praise counts, and the quantity held in the shopping cart obtained
 * from UserShoppingCartFactory. Products with down above 0 are dropped when the list is loaded.
 * Tapping a row or its add button is handed to the OnDishProductListener. The reduce button edits
 * the cart directly, refreshes the count badge and then calls onDishShopCartChecked. The cart is
 * state shared beyond this adapter, and getView both reads it and may write to it.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.intfact.OnDishProductListener;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
	/**
	 * Public, and cleared and refilled by initProudcts, so a caller holding the list from
	 * getProducts sees it change on reload.
	 */
	public List<Product> products = new ArrayList<Product>();
	private Context context;
	private OnDishProductListener onDishProductListener;
	private NewShoppingCart mShoppingCart = null;
	/**
	 * Compared with each product's item_index to pick the highlight colour of the row's line view;
	 * defaults to 0.
	 */
	private int mItemSelectedIdex = 0;

	public ProductAdapter(Context context, List<Product> products, OnDishProductListener onDLSDishProductListener) {
		this.context = context;
		this.onDishProductListener = onDLSDishProductListener;
		mShoppingCart = UserShoppingCartFactory.getNewShoppingCartInstance();
		initProudcts(products);
	}

	public void setItemSelectedIdex(int idx) {
		mItemSelectedIdex = idx;
	}

	public int getItemSelectedIndex() {
		return mItemSelectedIdex;
	}

	/**
	 * Keeps only products whose down is 0 or less; for example, down values 0, 1 and -1 keep the
	 * first and third. A null argument leaves an empty list, so getCount returns 0.
	 */
	public void initProudcts(List<Product> products) {
		if (products == null) {
			this.products = null;
		}

		// An existing list object is cleared and reused rather than replaced.
		if (this.products == null) {
			this.products = new ArrayList<Product>();
		} else {
			this.products.clear();
		}

		if (products != null) {
			for (Product p : products) {
				if (p.down <= 0) {
					this.products.add(p);
				}
			}
		}
	}

	public List<Product> getProducts() {
		return products;
	}

	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row inflates the layout once and caches its child views in a ProductViewHolder
		// tag; recycled rows reuse that tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_view, null);
			final ProductViewHolder productViewHolder = new ProductViewHolder();
			// rootView
			productViewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.dish_item_id);
			// add
			productViewHolder.btnAddNumber = (Button) convertView.findViewById(R.id.pro_price_id);
			productViewHolder.selectNumberView = (Button) convertView.findViewById(R.id.pro_selected_numbers_id);
			productViewHolder.productNameView = (TextView) convertView.findViewById(R.id.pro_name_id);
			productViewHolder.salesNumberView = (TextView) convertView.findViewById(R.id.pro_sales_total);
			productViewHolder.tvPraiseTotal = (TextView) convertView.findViewById(R.id.pro_praise_total);
			productViewHolder.productClosedView = (Button) convertView.findViewById(R.id.product_closed_id);
			productViewHolder.salePriceHintView = (TextView) convertView.findViewById(R.id.t_item_discount);
			productViewHolder.btnReduce = (Button) convertView.findViewById(R.id.btn_reduce);
			productViewHolder.imgPeper1 = (ImageView) convertView.findViewById(R.id.pro_pepper_img1);
			productViewHolder.imgPeper2 = (ImageView) convertView.findViewById(R.id.pro_pepper_img2);
			productViewHolder.mTvCurPrice = (TextView) convertView.findViewById(R.id.tv_cur_price_value);
			productViewHolder.mTvOrderPriceView = (TextView) convertView.findViewById(R.id.tv_order_price_value);
			// 选中标识
			productViewHolder.mHLineView = convertView.findViewById(R.id.v_line_1);
			convertView.setTag(productViewHolder);
		}

		Product product = products.size() < position ? null : products.get(position);
		final ProductViewHolder productViewHolder = (ProductViewHolder) convertView.getTag();
		if (product != null && productViewHolder != null) {
			// Reset to the default colour first, since a recycled view may still carry the
			// highlight.
			productViewHolder.mHLineView.setBackgroundColor(Color.parseColor("#f2f2f2"));
			if (product.item_index == mItemSelectedIdex) {
				productViewHolder.mHLineView.setBackgroundColor(Color.parseColor("#f47001"));
			}

			int noColor = Color.parseColor("#B2B2B2");

			// 辣椒数量显示
			switch (product.hotlevel) {
			// A hotlevel of 1 shows one pepper icon, 2 shows both, and 0 or any other value hides
			// both.
			case 0:
				productViewHolder.imgPeper1.setVisibility(View.GONE);
				productViewHolder.imgPeper2.setVisibility(View.GONE);
				break;
			case 1:
				productViewHolder.imgPeper1.setVisibility(View.VISIBLE);
				productViewHolder.imgPeper2.setVisibility(View.GONE);
				break;
			case 2:
				productViewHolder.imgPeper1.setVisibility(View.VISIBLE);
				productViewHolder.imgPeper2.setVisibility(View.VISIBLE);
				break;
			default:
				productViewHolder.imgPeper1.setVisibility(View.GONE);
				productViewHolder.imgPeper2.setVisibility(View.GONE);
				break;
			}

			// A non-positive current price falls back to the list price. This writes into the
			// Product itself, so the change outlasts this row.
			if (product.curr_price <= 0) {
				product.curr_price = product.price;
			}

			// 原价格
			productViewHolder.mTvOrderPriceView.setText("");
			// The struck-through original price appears only when there is a discount, e.g. price
			// 20 against curr_price 15. The view is blanked just before this so a recycled row
			// does not keep an old value.
			if (product.price > product.curr_price) {
				setOldTotalPriceValue(productViewHolder.mTvOrderPriceView, "" + SystemUtils.formatDouble(product.price));
			}

			// 现价格
			productViewHolder.mTvCurPrice.setText(SystemUtils.formatDouble(product.curr_price));

			productViewHolder.productNameView.setText(product.pName);
			productViewHolder.salesNumberView.setText(product.sales + "");
			productViewHolder.tvPraiseTotal.setText(product.praise_number + "");
			// A stop value of 1 greys the name, hides the add button and shows the closed marker;
			// the enabled flags set below follow the same test.
			productViewHolder.productNameView.setTextColor(product.stop == 1 ? noColor : Color.BLACK);
			productViewHolder.btnAddNumber.setVisibility(product.stop == 1 ? View.GONE : View.VISIBLE);
			productViewHolder.productClosedView.setVisibility(product.stop == 1 ? View.VISIBLE : View.GONE);
			// Looks up the cart entry by this product's cart key. An entry with itemid 0 takes
			// this product's itemid and is written back with addNewProduct. An entry with a
			// different itemid counts as 0 for this row, e.g. cart itemid 7 against row itemid 9.
			Product mProduct = mShoppingCart.getProduct(product.getShoppingCartKey());
			int count = 0;
			if (null != mProduct) {
				if (mProduct.itemid == 0) {
					mProduct.itemid = product.itemid;
					count = mProduct.mBuyCounts;
					mShoppingCart.addNewProduct(mProduct);
				} else if (mProduct.itemid == product.itemid) {
					count = mProduct.mBuyCounts;
				} else {
					count = 0;
				}
			}

			int mOthercount = 0;
			// Quantity under this key added by other members; showSelectedNumber adds it to this
			// user's count.
			mOthercount = mShoppingCart.getOtherMemberWaiMaiByProductId(product.getShoppingCartKey());
			DLog.i("pId ---- " + product.pId + "  mOthercount " + mOthercount);
			showSelectedNumber((ProductViewHolder) convertView.getTag(), count, mOthercount);
			// convert vieweable set
			View v = productViewHolder.btnAddNumber;
			convertView.setEnabled(product.stop != 1);
			productViewHolder.rootView.setEnabled(product.stop != 1);
			productViewHolder.productNameView.setEnabled(product.stop != 1);
			productViewHolder.btnAddNumber.setEnabled(product.stop != 1);
			// Final copies let the listeners below capture this row's product, add button and
			// holder. Listeners are reattached on every bind, so a recycled row acts on its
			// current product.
			final Product p = product;
			final View innerV = v;
			final ProductViewHolder itemHolder = productViewHolder;
			productViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DLog.d("  rootView ....... ");
					if (onDishProductListener != null) {
						// A row tap and an add-button tap make the same call, with the add button
						// passed as the view argument.
						onDishProductListener.onDishProductConfimClickListener(itemHolder, innerV, p);
					}
				}
			});
			productViewHolder.btnAddNumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DLog.d("  addNumber ....... ");
					if (onDishProductListener != null) {
						onDishProductListener.onDishProductConfimClickListener(itemHolder, innerV, p);
					}
				}
			});
			productViewHolder.btnReduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {	
					final ScaleAnimation scale = new ScaleAnimation(0, 1.4f, 0, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					scale.setDuration(2000);
					// Removes the cart entry only when findProductSizeByKey returns more than -1.
					// The badge is then redrawn from the count the cart reports after removal,
					// plus the other members' count.
					if (mShoppingCart.findProductSizeByKey(p.getShoppingCartKey()) > -1) {
						mShoppingCart.removeProduct(p.getShoppingCartKey());
					}
					showSelectedNumber(itemHolder, mShoppingCart.findProductSizeByKey(p.getShoppingCartKey()),mShoppingCart.getOtherMemberWaiMaiByProductId(p.getShoppingCartKey()));
					if (onDishProductListener != null) {
						// Called after the badge update so the host can react to the changed cart.
						onDishProductListener.onDishShopCartChecked();
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Sums this user's count, with negatives treated as 0, and the other members' count; for
	 * example, conut -1 and otherCount 2 gives 2. At a total of 0 the badge is invisible and the
	 * reduce button is gone. When the total is non-zero but no more than otherCount, e.g. own 0
	 * and others 2, the reduce button gets the decrease_disabled background. The add button
	 * switches background once the total exceeds 0.
	 */
	private void showSelectedNumber(ProductViewHolder itemHolder, int conut, int otherCount) {
		int totalCounts = (conut <= 0 ? 0 : conut) + otherCount;
		itemHolder.selectNumberView.setVisibility(totalCounts <= 0 ? View.INVISIBLE : View.VISIBLE);
		itemHolder.selectNumberView.setText(new StringBuilder(String.valueOf(totalCounts)).toString());
		itemHolder.btnReduce.setVisibility(totalCounts <= 0 ? View.GONE : View.VISIBLE);
		itemHolder.btnReduce.setBackgroundResource(totalCounts <= otherCount && totalCounts != 0 ? R.drawable.decrease_disabled : R.drawable.btn_decrease_css);
		itemHolder.btnAddNumber.setBackgroundResource(totalCounts <= 0 ? R.drawable.btn_add_pro_bg_css : R.drawable.btn_add_pro_number_bg_css);
	}

	/**
	 * Prefixes the ¥ sign and shrinks that first character to the view's text size divided by 1.4,
	 * e.g. 28px becomes 20. The whole string is struck through and the view is made visible.
	 */
	private void setOldTotalPriceValue(TextView mTvOrderPriceView, String temp) {
		String oldPriceString = "\u00a5 " + temp.trim();
		float textSize = mTvOrderPriceView.getTextSize();
		SpannableString oldPriceSS = new SpannableString(oldPriceString);
		oldPriceSS.setSpan(new AbsoluteSizeSpan((int) (textSize / 1.4)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		oldPriceSS.setSpan(new StrikethroughSpan(), 0, oldPriceString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvOrderPriceView.setText(oldPriceSS);
		mTvOrderPriceView.setVisibility(View.VISIBLE);
	}

	/**
	 * Tag object cached on each row. It is also passed to the listener, which can reach the row's
	 * public views through it.
	 */
	public class ProductViewHolder {
		public Button productClosedView;// 关闭的图片
		public TextView productNameView;// 产品名字
		public Button btnAddNumber;// 产品立即购买按钮
		public Button selectNumberView;// 已经点的个数
		public Button btnReduce;
		public ImageView imgPeper1;
		public ImageView imgPeper2;
		public TextView mTvOrderPriceView;// 原始价格
		private TextView mTvCurPrice;// 当前价格
		public TextView salesNumberView;
		public TextView tvPraiseTotal;
		public LinearLayout rootView;
		public TextView salePriceHintView;
		public TextView animTextView;
		public View mHLineView; // 竖线
	}

}
