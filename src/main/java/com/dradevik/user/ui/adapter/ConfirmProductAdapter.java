/*
 * Lists the products held in the shared shopping cart so the user can change quantities before
 * confirming an order. The constructor takes the cart from UserShoppingCartFactory and copies its
 * Product references into currentProducts through refesProductes, so the list and the cart hold
 * the same objects. Each row's add and delete buttons change mBuyCounts on that shared object,
 * tell the optional OnOrderProductActionListener and record a data-collection event. A count that
 * reaches zero removes the product from both the list and the cart and redraws the list.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.intfact.OnOrderProductActionListener;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ConfirmProductAdapter extends BaseAdapter {
    private Context context;
    public int currentDishDataType;
    /**
     * Stays null until the cart first has products; getCount treats null as an empty list.
     */
    public ArrayList<Product> currentProducts = null;
    private NewShoppingCart mShoppingCart = null;
    public OnOrderProductActionListener onOrderProductActionListener;

    /**
     * Holds the row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHoler {
        ImageButton btnAdd;
        ImageButton btnDel;
        TextView txtName;
        TextView txtNum;
        TextView txtPrice;

        ViewHoler() {
        }
    }

    public ConfirmProductAdapter(Context context, int currentDishDataType) {
        this.context = context;
        this.currentDishDataType = currentDishDataType;
        this.mShoppingCart = UserShoppingCartFactory.getNewShoppingCartInstance();
        refesProductes();
    }

    /**
     * Rebuilds currentProducts from the cart in the cart's insertion order, since it returns a
     * LinkedHashMap. The old list is cleared first, so an empty cart leaves a cleared list, or
     * null if none was ever built, and getCount gives 0. It does not notify the view, so callers
     * redraw with refreshList afterwards.
     */
    public void refesProductes() {
        if (this.currentProducts != null) {
            this.currentProducts.clear();
        }
        LinkedHashMap<String, Product> allDishes = this.mShoppingCart.getAllProductDatas();
        if (allDishes != null && allDishes.size() > 0) {
            this.currentProducts = new ArrayList<>();
            for (Product mDish : allDishes.values()) {
                DLog.d(" 菜品名称 -- " + mDish.pName + "  -- 单价 : " + mDish.curr_price + " -- 数量  :" + mDish.mBuyCounts);
                this.currentProducts.add(mDish);
            }
        }
    }

    public int getCount() {
        return this.currentProducts == null ? 0 : this.currentProducts.size();
    }

    /**
     * Expects a position below getCount; currentProducts must be non-null here.
     */
    public Object getItem(int position) {
        return this.currentProducts.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler viewHoler;
        if (convertView == null) {
            viewHoler = new ViewHoler();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.confirm_item, null);
            viewHoler.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            viewHoler.txtNum = (TextView) convertView.findViewById(R.id.txt_num);
            viewHoler.btnAdd = (ImageButton) convertView.findViewById(R.id.btn_add);
            viewHoler.btnDel = (ImageButton) convertView.findViewById(R.id.btn_del);
            viewHoler.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
            convertView.setTag(viewHoler);
        } else {
            viewHoler = (ViewHoler) convertView.getTag();
        }
        // Kept final so this bind's click listeners act on this row's product; the listeners are
        // set again on every bind, so a recycled row never keeps an earlier product.
        final Product product = this.currentProducts.get(position);
        if (product != null) {
            if (product.stop == 1) {
                // Stopped products are shown struck through in grey
                SpannableString ssRealName = new SpannableString(product.pName);
                // The span runs from 0 to the name's length, so the whole name is struck through.
                ssRealName.setSpan(new StrikethroughSpan(), 0, product.pName.length(), 33);
                viewHoler.txtName.setTextColor(-7829368);
                viewHoler.txtName.setText(ssRealName);
            } else {
                viewHoler.txtName.setTextColor(-16777216);
                viewHoler.txtName.setText(product.pName);
            }
            // The count becomes a String first, because TextView.setText(int) would read an int as
            // a resource id.
            viewHoler.txtNum.setText(new StringBuilder(String.valueOf(product.mBuyCounts)).toString());
            viewHoler.txtPrice.setText("¥" + String.valueOf(product.curr_price));
            final ImageButton addBtn = viewHoler.btnAdd;
            // Set on every bind because a recycled row keeps the enabled state of the product it
            // showed before.
            addBtn.setEnabled(product.mBuyCounts < 99);
            viewHoler.btnAdd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // At most 99 of one product can be ordered
                    if (product.mBuyCounts >= 99) {
                        addBtn.setEnabled(false);
                        return;
                    }
                    addBtn.setEnabled(true);
                    // The Product is the same object the cart holds, so this increment changes the
                    // cart's count too.
                    product.mBuyCounts = product.mBuyCounts + 1;
                    if (ConfirmProductAdapter.this.onOrderProductActionListener != null) {
                        ConfirmProductAdapter.this.onOrderProductActionListener.onAddProductNumberListener(arg0, product);
                    }
                    MenuUtils.datacollect(ConfirmProductAdapter.this.context, "A0501");
                }
            });
            viewHoler.btnDel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    product.mBuyCounts = product.mBuyCounts - 1;
                    if (product.mBuyCounts < 99) {
                        addBtn.setEnabled(true);
                    }
                    // At zero the product is removed from this list and from the cart by its cart
                    // key, and the list is redrawn. The listener below is still told, with the
                    // count now 0; for example, a count of 1 becomes 0 and the row disappears.
                    if (product.mBuyCounts <= 0) {
                        ConfirmProductAdapter.this.currentProducts.remove(product);
                        ConfirmProductAdapter.this.mShoppingCart.removeProduct(product.getShoppingCartKey());
                        ConfirmProductAdapter.this.refreshList();
                    }
                    if (ConfirmProductAdapter.this.onOrderProductActionListener != null) {
                        ConfirmProductAdapter.this.onOrderProductActionListener.onDelProductNumberListener(arg0, product);
                    }
                    MenuUtils.datacollect(ConfirmProductAdapter.this.context, "A0501");
                }
            });
        }
        return convertView;
    }

    /**
     * Makes the attached list view read getCount and getView again.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }

    public void setOnOrderProductActionListener(OnOrderProductActionListener onOrderProductActionListener) {
        this.onOrderProductActionListener = onOrderProductActionListener;
    }
}
