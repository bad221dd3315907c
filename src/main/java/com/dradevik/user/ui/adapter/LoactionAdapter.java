/*
 * Shows a list of PoiInfo places, one row each, with the place name and, optionally, its address,
 * using a row layout chosen by the caller. setInfos can replace the list, and getCount treats a
 * null list as empty.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dradevik.user.ui.R;

import java.util.ArrayList;

/**地点列表的adapter
 *
 */
public class LoactionAdapter extends BaseAdapter {

	private ArrayList<PoiInfo> infos = null;
	private Context mContext = null;
	private int resLayoutId = -1;
	/**
	 * Defaults to true, and only the four-argument constructor changes it; it is read only when a
	 * row is first inflated.
	 */
	private boolean isShowAddress=true;
	public LoactionAdapter(Context context, ArrayList<PoiInfo> infos,
			int loactionResId) {
		super();
		this.mContext = context;
		this.infos = infos;
		this.resLayoutId = loactionResId;

	}
	
	public LoactionAdapter(Context context, ArrayList<PoiInfo> infos,
			int loactionResId, boolean isShowAddress) {
		super();
		this.mContext = context;
		this.infos = infos;
		this.resLayoutId = loactionResId;
		this.isShowAddress = isShowAddress;
		
	}


	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	class Viewhoder {
		public TextView titNameView;
		public TextView addressView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			Viewhoder viewhoder = new Viewhoder();
			// The supplied layout must contain title_name_id, and also address_id when addresses
			// are shown.
			convertView = LayoutInflater.from(mContext).inflate(resLayoutId, null);
			viewhoder.titNameView = (TextView)convertView.findViewById(R.id.title_name_id);
			// With addresses off, addressView stays null and setText below skips it, so no address
			// is written.
			if (isShowAddress) {
				viewhoder.addressView = (TextView)convertView.findViewById(R.id.address_id);
			}
			convertView.setTag(viewhoder);
		}
		Viewhoder viewhoder =  (Viewhoder)convertView.getTag();
		PoiInfo info = infos.get(position);
		setText(viewhoder.titNameView, info.name);
		setText(viewhoder.addressView, info.address);
		return convertView;
	}

	
	public ArrayList<PoiInfo> getInfos() {
		return infos;
	}

	/**
	 * Replaces the list reference only; the view is not refreshed here.
	 */
	public void setInfos(ArrayList<PoiInfo> infos) {
		this.infos = infos;
	}

	
	private void setText(TextView view,String text){
		if (view!=null) {
			view.setText(text);
		}
	}
	
}
