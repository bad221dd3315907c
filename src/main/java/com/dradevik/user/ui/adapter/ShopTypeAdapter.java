/*
 * Shows shop categories, each with a name and an icon, and highlights one position as selected.
 * The constructor flattens the map's values into a list. It moves the category whose name equals a
 * fixed label to the front and keeps the rest in map order. setIndex records the selected
 * position. getView then rewrites isSelected on each bound ShopType: the selected one gets the
 * highlight color and pressed icon, the others the normal color and icon. getCurrentShopTypeName
 * reads the name at that same position.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.ShopType;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class ShopTypeAdapter extends BaseAdapter  {


    // 显示图片的配置
    private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Selected position. It starts at 0, the front entry, so that category is highlighted until
	 * setIndex is called.
	 */
	private int currentIndex;
	protected ImageLoader imageLoader;
	
	{
		imageLoader = ImageLoader.getInstance();
	}
	private ArrayList<ShopType> shopTypes;
	private Context context;
	public ShopTypeAdapter(Context context,LinkedHashMap<Long,ShopType>shopHashMaps){
		this.context = context;
		shopTypes = new ArrayList<ShopType>();
		if(shopHashMaps!=null){

            ShopType mShopType = null;
            ArrayList<ShopType> mArrayListTemp = new ArrayList<ShopType>();
			for(ShopType shopType : shopHashMaps.values()){
                // typeName must be non-null here, or equals throws. If several types carry the
                // label, only the last one seen is kept. The others are left out of the list but
                // are still marked selected.
                if(shopType.typeName.equals("全部分类")){
                    shopType.isSelected = true;
                    mShopType = shopType;
                }else{
                    mArrayListTemp.add(shopType);
                }
			}
            if(mShopType!=null){
                shopTypes.add(mShopType);
            }
            if(mArrayListTemp!=null&&mArrayListTemp.size()>0){
                shopTypes.addAll(mArrayListTemp);
            }
			DLog.d("创建listViewAdapter.........");
            // Display options are built only when a map is given. With a null map the list stays
            // empty.
            options = BitmapUtils.getDefaultDisplayImageOptions(R.drawable.p_ico_default_normal);
		}
	}
	@Override
	public int getCount() {
		return shopTypes==null?0:shopTypes.size();
	}

	@Override
	public Object getItem(int arg0) {
		return shopTypes.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int index, View contentView, ViewGroup parent) {

		if (contentView == null) {
            ShopTypeView typeView = new ShopTypeView();
			contentView = LayoutInflater.from(context).inflate(R.layout.item_home_type_view, null);
            typeView.typeNameView = (TextView) contentView.findViewById(R.id.type_name_id);
            typeView.icoImage = (ImageView) contentView.findViewById(R.id.item_ico);
			contentView.setTag(typeView);
		}
		ShopTypeView typeView = (ShopTypeView) contentView.getTag();

		ShopType type = shopTypes.get(index);
		if(type!=null){
			// isSelected is written onto the shared ShopType object each time a row is bound. The
			// flag therefore reflects currentIndex as of the last bind, and setIndex alone changes
			// nothing on screen until the rows are bound again.
			if(currentIndex==index){
				type.isSelected = true;
			}else{
				type.isSelected = false;
			}
			typeView.typeNameView.setText(type.typeName);
			typeView.typeNameView.setTextColor(type.isSelected?Color.parseColor("#f47000"):context.getResources().getColor(R.color.home_text_color));
			// Cancels any pending icon load on a reused view and resets it to the default icon
			// before choosing the pressed or normal path. An empty path leaves the default icon in
			// place.
			imageLoader.cancelDisplayTask(typeView.icoImage);
			typeView.icoImage.setImageResource(R.drawable.p_ico_default_normal);
			if(type.isSelected){
				if(!SystemUtils.isEmpty(type.imagePressedPath)){
					imageLoader.displayImage(type.imagePressedPath, typeView.icoImage, options, animateFirstListener);
				}
			}else{
				if(!SystemUtils.isEmpty(type.imageNormalPath)){
					imageLoader.displayImage(type.imageNormalPath, typeView.icoImage, options, animateFirstListener);
				}
			}
		}
		
		return contentView;
	}
	class ShopTypeView{
		public TextView typeNameView;
        public ImageView icoImage;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every adapter instance and loader thread shares one record
		 * of URIs already faded in. A URI animates only on its first completed load.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Only stores the position. Rows pick it up the next time they are bound.
	 */
	public void setIndex(int index){
		this.currentIndex = index;
	}
	/**
	 * Throws if currentIndex is outside the list, including when the list is empty.
	 */
	public String getCurrentShopTypeName(){
		ShopType type = shopTypes.get(currentIndex);
		return type.typeName;
	}
}
