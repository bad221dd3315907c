/*
 * Binds a list of OrderBean rows into the takeaway_item layout and recycles row views through a
 * ViewHolder stored as the view's tag. For each row, getView loads the shop icon asynchronously
 * over a default placeholder and turns the order time into a today, yesterday or full-timestamp
 * label. It also joins the product names with commas and picks a status text and colour from the
 * first entry in msgList; orderType can replace the icon and, for type 0, the whole status label.
 * Taps on a row go to the listener set through setOnItemClickListnener, along with the OrderBean
 * bound at that moment. showHisIndex is shared across getView calls and is reset whenever the data
 * set is replaced.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.OrderProductsBean;
import com.dradevik.user.ui.utils.SystemUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class OrderAdapter extends BaseArrayImagAdapter<OrderBean>
{
    /**
     * Parses OrderBean.ot. The pattern has a literal space between the date and time parts, and
     * the time label later splits on that space.
     */
    private DateFormat df = null;

    /**
     * Smallest list position bound so far whose order date is yesterday or earlier, or -1 if there
     * is none. It only moves from -1 or to a lower position, so scrolling back up can lower it but
     * never raise it.
     */
    private int showHisIndex = -1;

    public OrderAdapter(Context mContext, ArrayList<OrderBean> mArrayList)
    {
        super(mContext, mArrayList);
        showHisIndex = -1;
        df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
    }

    @Override
    public int getDefaultImageResId()
    {
        return R.drawable.default_shop_ico;
    }

    @Override
    public void setAdapterArrayDatas(ArrayList<OrderBean> mArrayList)
    {
        // Reset before the data is swapped, so a position recorded against the old list does not
        // carry over to the new one.
        showHisIndex = -1;
        super.setAdapterArrayDatas(mArrayList);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so an id does not stay with an order when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        String shop_name;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.takeaway_item, null);
            viewHolder.mRootView = (RelativeLayout) convertView.findViewById(R.id.item_root_view);
            viewHolder.shopIco = (ImageView) convertView.findViewById(R.id.shop_ico_id);
            viewHolder.order_shopname = (TextView) convertView.findViewById(R.id.order_shopname);
            viewHolder.order_status = (TextView) convertView.findViewById(R.id.order_status);
            viewHolder.order_itemname = (TextView) convertView.findViewById(R.id.order_itemname);
            viewHolder.order_total_price = (TextView) convertView.findViewById(R.id.order_total_price);
            viewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);
            viewHolder.order_time = (TextView) convertView.findViewById(R.id.order_time);
            viewHolder.mOrderTimeIco =  (ImageView) convertView.findViewById(R.id.item_order_time_ico);
            viewHolder.mLyHisView = (LinearLayout) convertView.findViewById(R.id.ly_his_view);
            // The holder is cached on the view, so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Log.i("ReviewedOrdersActivity", "list >> " + mArrayList.get(position).orderid);
        viewHolder.orderBean = getItem(position);
        if (viewHolder.orderBean != null)
        {
            shop_name = viewHolder.orderBean.shopname;
            // A recycled view may still have a pending load for the previous row's icon.
            // Cancelling it and resetting the placeholder stops that image from landing on this
            // row. A row with no icon URL keeps the placeholder.
            imageLoader.cancelDisplayTask(viewHolder.shopIco);
            viewHolder.shopIco.setImageResource(getDefaultImageResId());
            if (!SystemUtils.isEmpty(viewHolder.orderBean.shopImageIco))
            {
                imageLoader.displayImage(viewHolder.orderBean.shopImageIco,
                        viewHolder.shopIco, options,
                        animateFirstListener);
            }
            // 订单时间
            viewHolder.mOrderTimeIco.setVisibility(View.VISIBLE);
            // Stays empty when ot is null or fails to parse, because parse throws before anything
            // is appended.
            String orderTime = "";
            try {
                Date mCurDate = new Date(System.currentTimeMillis());
                // Without an order time the time field stays blank; text, status and the click
                // listener are still bound.
                if (viewHolder.orderBean.ot != null) {
                    Date mOrderData = df.parse(viewHolder.orderBean.ot);
                    Calendar curCal = Calendar.getInstance();
                    curCal.setTime(mCurDate);
                    Calendar orderCal = Calendar.getInstance();
                    orderCal.setTime(mOrderData);
                    // day ends as 0 when the order falls on the current calendar day, as 1 on the
                    // day before, and stays 2 otherwise; each pass steps curCal back one day.
                    // Example: current DAY_OF_YEAR 70 and an order on 69 in the same year. Pass 0
                    // misses, curCal moves to 69, pass 1 matches, so day is 1. Comparing YEAR as
                    // well stops the same day number in another year from matching.
                    int day = 2;
                    for (int i = 0; i < 2; i++) {
                        if (curCal.get(Calendar.YEAR) == orderCal.get(Calendar.YEAR)
                                && curCal.get(Calendar.DAY_OF_YEAR) == orderCal.get(Calendar.DAY_OF_YEAR)) {
                            day = i;
                            break;
                        }
                        curCal.add(Calendar.DAY_OF_YEAR, -1);
                    }
                    if (0 == day) {
                        orderTime += "今天 ";
                        // Index 1 is the time-of-day part after the space. A successful parse
                        // means the literal space in the pattern was matched, so that part exists.
                        orderTime += viewHolder.orderBean.ot.split(" ")[1];
                    } else if (1 == day) {
                        // Records this position if it comes before every yesterday-or-older row
                        // recorded so far.
                        if (!(showHisIndex >= 0 && showHisIndex <= position)) {
                            showHisIndex = position;
                        }
                        orderTime += "昨天 ";
                        orderTime += viewHolder.orderBean.ot.split(" ")[1];
                    } else {
                        if (!(showHisIndex >= 0 && showHisIndex <= position)) {
                            showHisIndex = position;
                        }
                        // Orders older than yesterday show the raw timestamp string unchanged.
                        orderTime += viewHolder.orderBean.ot;
                }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double curr_price = viewHolder.orderBean.total;
            // 商品名称
            StringBuffer names = new StringBuffer();
            // Names are joined with ", " and no trailing separator, and an empty productList gives
            // an empty name line. productList must be non-null here.
            Iterator<OrderProductsBean> iterator = viewHolder.orderBean.productList.iterator();
            while (iterator.hasNext()) {
                OrderProductsBean product = iterator.next();
                if (names.length() == 0) {
                    names.append(product.name);
                } else {
                    names.append(", ").append(product.name);
                }
            }
            
            viewHolder.order_time.setText(orderTime);
            viewHolder.order_number.setText("订单号:" + viewHolder.orderBean.orderid);
            viewHolder.order_shopname.setText(shop_name);
            viewHolder.order_itemname.setText(names.toString());
            viewHolder.order_total_price.setText("" + SystemUtils.formatToMoney(curr_price));
            String msg = "";
            // Fallback used when msgList is empty or the status code has no case: the label stays
            // empty and this orange is kept.
            int mColor = Color.parseColor("#FF6600");
            if (viewHolder.orderBean.msgList.size() > 0)
            {
                // Only the first entry of msgList decides the label. A code with no case, or 230
                // when orderType is not 3, leaves msg empty and keeps the default colour.
                switch (viewHolder.orderBean.msgList.get(0).status)
                {
                    case 51:
                        msg = "已送达";
                        mColor = Color.parseColor("#00b680");
                        break;
                    case 230:
                        if(viewHolder.orderBean.orderType == 3)
                        {
                            msg = "团长已提交";
                            mColor = Color.parseColor("#FF6600");
                        }
                        break;
                    case 100:
                    case 102:
                        msg = "已送出";
                        mColor = Color.parseColor("#00b680");
                        break;
                    case 10:
                    case 1:
                        msg = "等待确认";
                        mColor = Color.parseColor("#FF6600");
                        break;
                    case 0:
                        if(viewHolder.orderBean.orderType == 3)
                        {
                            msg = "等待团长提交";
                            mColor = Color.parseColor("#FF6600");
                        }
                        else
                        {
                            msg = "等待确认";
                            mColor = Color.parseColor("#FF6600");
                        }
                        break;
                    case 40:
                    case 4:
                    case 3:
                    case 30:
                    case 31:
                    case 32:
                        msg = "订单取消";
                        mColor = Color.parseColor("#ff5847");
                        break;
                    case 5:
                        msg = "已送出";
                        mColor = Color.parseColor("#00b680");
                        break;
                    case 50:
                        msg = "已送出";
                        mColor = Color.parseColor("#00b680");
                        break;
                    case 61:
                    case 62:
                        if(viewHolder.orderBean.orderType == 3)
                        {
                            msg = "等待团长提交";
                            mColor = Color.parseColor("#ff5847");
                        }
                        else
                        {
                            msg = "等待确认";
                            mColor = Color.parseColor("#ff5847");
                        }
                        break;
                    case 7:
                    case 2:
                    case 20:
                    case 29:
                    case 22:
                    case 21:
                    case 101:
                        msg = "已接单";
                        mColor = Color.parseColor("#ff7400");
                        break;
                    case 53:
                        msg = "已经制作";
                        mColor = Color.parseColor("#ff7400");
                        break;
                    case 6:
                    case 99:
                        msg = "订单完成";
                        mColor = Color.parseColor("#ffa254");
                        break;
                    case 60:
                        msg = "等待支付";
                        mColor = Color.parseColor("#ff5847");
                        break;
                    case 96:
                        msg = "退款成功";
                        mColor = Color.parseColor("#0e91ff");
                        break;
                    case 97:
                        msg = "退款成功";
                        mColor = Color.parseColor("#0e91ff");
                        break;
                    case 98:
                        msg = "退款不成功";
                        mColor = Color.parseColor("#0e91ff");
                        break;
                    case 69:
                        msg = "退款处理中";
                        mColor = Color.parseColor("#0e91ff");
                        break;
                    default:
                        break;
                }
                // Hidden here only when msgList has at least one entry.
                viewHolder.mLyHisView.setVisibility(View.GONE);
            }
            // Set before the orderType branch so that type 0 can overwrite it with its own fixed
            // colour.
            viewHolder.order_status.setTextColor(mColor);
            
            // Type 3 rows get the group icon and the computed label. Type 0 ignores the status
            // mapping and always reads as a phone order. Every other type uses the print icon with
            // the computed label.
            if(viewHolder.orderBean.orderType == 3)
            {
                viewHolder.mOrderTimeIco.setImageResource(R.drawable.ico_tuan);
                viewHolder.order_status.setText(msg);
            }
            else if(viewHolder.orderBean.orderType == 0)
            {
                viewHolder.mOrderTimeIco.setImageResource(R.drawable.order_print);
                viewHolder.order_status.setTextColor(Color.parseColor("#f47000"));
                viewHolder.order_status.setText("电话订单");
            }
            else
            {
                viewHolder.mOrderTimeIco.setImageResource(R.drawable.order_print);
                viewHolder.order_status.setText(msg);
            }
            
            // Captured on each bind because the click listener is replaced on every getView call.
            // A recycled row therefore reports the order it currently shows, not the one it was
            // created for.
            final OrderBean orderBean = viewHolder.orderBean;
            viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    // The null check lets rows be tapped before any listener is registered.
                    if(onItemClickListnener != null)
                    {
                        onItemClickListnener.onItmeClickListener(v, orderBean);
                    }
                }
            });
        }
        return convertView;
    }

    public void setOnItemClickListnener(OnItemClickListnener onItemClickListnener)
    {
        this.onItemClickListnener = onItemClickListnener;
    }

    /**
     * Read when a row is tapped, not when it is bound, so setting it after the list is shown still
     * takes effect.
     */
    public OnItemClickListnener onItemClickListnener = null;

    public interface OnItemClickListnener
    {
        void onItmeClickListener(View v, OrderBean orderBean);
    }



    /**
     * Holds a row's child views and the OrderBean last bound to it. One is created per inflated
     * view and reused through the view tag.
     */
    public class ViewHolder
    {
        public OrderBean orderBean = null;
        RelativeLayout mRootView = null;
        ImageView shopIco;

        TextView order_shopname;

        TextView order_status;

        TextView order_itemname;

        TextView order_total_price;

        TextView order_number;

        TextView order_time;

        LinearLayout mLyHisView;

        public ImageView mOrderTimeIco = null;
    }

}
