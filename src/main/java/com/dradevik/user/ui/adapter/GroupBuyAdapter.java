/*
 * Base adapter for group-buy lists. Each row shows a name, a notice, a lock mark for
 * password-protected groups, an icon and one button whose look a subclass sets in doButton. The
 * icon comes either from a bundled typed array chosen by pic_num or from a URL loaded through the
 * Universal Image Loader. recycleResource releases the typed array and drops every reference,
 * after which the adapter reports no rows.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public abstract class GroupBuyAdapter extends BaseAdapter {
    private Context mContext;
    private List<GroupBuyBean> mBeans;
    /**
     * Obtained in the constructor and kept open until recycleResource recycles it.
     */
    private TypedArray icons;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    class HolderView {
        RoundedImageView imgIcon;
        TextView tvName, tvNotice, mButton;
        ImageView imgLock;

        HolderView() {
        }
    }

    /**
     * Called on every bind after the button's tag is set to the row position, so a subclass's
     * click handler can read the tag to find the row.
     */
    public abstract void doButton(TextView textView, GroupBuyBean groupBuyBean);

    public GroupBuyAdapter(List<GroupBuyBean> beans, Context context) {
        mBeans = beans;
        mContext = context;
        icons = mContext.getResources().obtainTypedArray(R.array.groupbuy_icon_native);
        options=BitmapUtils.getDefaultDisplayImageOptions(R.drawable.user_dufault_ico);
    }

    public int getCount() {
        return mBeans != null ? mBeans.size() : 0;
    }

    public GroupBuyBean getItem(int position) {
        return mBeans != null ? mBeans.get(position) : null;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View arg1, ViewGroup arg2) {
        final HolderView holder;
        if (arg1 == null) {
            holder = new HolderView();
            arg1 = LayoutInflater.from(mContext).inflate(R.layout.groupbuy_item, null);
            holder.tvName = (TextView) arg1.findViewById(R.id.tv_groupbuy_name);
            holder.tvNotice = (TextView) arg1.findViewById(R.id.tv_groupbuy_notice);
            holder.imgIcon = (RoundedImageView) arg1.findViewById(R.id.img_groupbuy_icon);
            holder.mButton = (TextView) arg1.findViewById(R.id.btn_groupbuy);
            holder.imgLock = (ImageView) arg1.findViewById(R.id.img_groupbuy_lock);
            arg1.setTag(holder);
        } else {
            holder = (HolderView) arg1.getTag();
        }
        final GroupBuyBean bean = getItem(position);
        holder.tvName.setText(bean.name);
        holder.tvNotice.setText(bean.notice);
        // INVISIBLE rather than GONE keeps the lock's space, so the row layout is the same for
        // locked and open groups.
        holder.imgLock.setVisibility(bean.isHasPassword == 1 ? View.VISIBLE : View.INVISIBLE);
        // pic_num 1..8 picks a bundled icon; otherwise the remote picture is loaded
        if (bean.pic_num <= 0 || bean.pic_num > 8) {
            // Cancels any load still bound to this recycled view and shows the default icon first,
            // so an earlier row's image cannot land here; a non-empty URL then replaces it.
            imageLoader.cancelDisplayTask(holder.imgIcon);
            holder.imgIcon.setImageResource(R.drawable.default_group_dinner_icon);
            if (!SystemUtils.isHttpUrlEmpty(bean.pic_url)) {
                imageLoader.displayImage(bean.pic_url, holder.imgIcon, options);
            }
        } else {
            // For example, pic_num 3 reads index 2; an entry without a resource gives -1, and the
            // view keeps whatever image it already had.
            int iconID = icons.getResourceId(bean.pic_num - 1, -1);
            if (iconID > 0) {
                holder.imgIcon.setImageResource(iconID);
            }
        }
        holder.mButton.setTag(Integer.valueOf(position));
        doButton(holder.mButton, bean);
        return arg1;
    }

    /**
     * Clears every field and recycles the typed array; afterwards getCount returns 0 and
     * getContext returns null, so getView must not run again.
     */
    public void recycleResource() {
        options=null;
        imageLoader=null;
        mBeans = null;
        mContext = null;
        if (icons != null) {
            icons.recycle();
            System.gc();
        }
        icons = null;
    }

    public Context getContext() {
        return this.mContext;
    }
}
