/*
 * Base class for fragments hosted by MainActivity. onAttach stores the activity as context and as
 * the MainActivity parent, builds a loading dialog and opens the "UInfo" shared preferences.
 * onCreateView calls the subclass's initLayout to set layoutId, inflates that layout, fills null
 * fields annotated with ViewInject from the inflated tree and binds their listeners by method
 * name, then passes the root to initViews. Static Shop and Product fields hold the current
 * selection for all fragments. The toast and page helpers do nothing once the fragment has no
 * activity.
 */
package com.dradevik.user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.annotation.view.EventListener;
import com.dradevik.user.ui.annotation.view.Select;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.dialog.LoadingDialog;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;

import java.lang.reflect.Field;

/**
 * Fragment基类
 * 
 */
public abstract class BaseFragment extends Fragment {
	private final String TAG = "BaseFragment";

	/**
	 * 当前点击的商家
	 */
	static Shop Shop = new Shop();

	/**
	 * Static, so every BaseFragment subclass sees the same current shop.
	 */
	public static Shop getShop() {
		return Shop;
	}

	public static void setShop(Shop shop) {
		BaseFragment.Shop = shop;
	}

	/**
	 * 当前选中的商品
	 */
	static Product Product = new Product();

	/**
	 * This is a different static from BaseActivity's Product; setting one does not change the
	 * other.
	 */
	public static Product getProduct() {
		return Product;
	}

	public static void setProduct(Product product) {
		BaseFragment.Product = product;
	}

	/**
	 * layout布局
	 */
	protected int layoutId;

	/**
	 * 上下文
	 */
	protected Context mContext;
	/**
	 * 父容器
	 */
	protected MainActivity mParent;
	/**
	 * 加载视图
	 */
	protected LayoutInflater mInflater;
	/**
	 * 加载进度条
	 */
	protected LoadingDialog mLoadingDialog;
	/**
	 * 声明SharedPreferences
	 */
	protected SharedPreferences mSpPreferences;

	/**
	 * 定义布局
	 * 
	 * @Title: initLayout
	 * @return void
	 */
	public abstract void initLayout();

	protected View mRootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		DLog.i(TAG, "onAttach()");
		this.mContext = activity;
		// Attaching to any activity that is not a MainActivity throws a ClassCastException here.
		mParent = (MainActivity) activity;
		mLoadingDialog = new LoadingDialog(mContext);
		// 创建SharedPreferences
		mSpPreferences = mParent.getSharedPreferences("UInfo", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DLog.i(TAG, "onCreateView()");

		// initLayout must assign layoutId before the inflation below reads it.
		initLayout();
		// 通过LayoutInflater对象将xml布局转换成view
		mRootView = inflater.inflate(layoutId, null);
		// Injection runs after inflation and before initViews, so annotated fields are already
		// bound when the subclass sets up its views.
		initInjectedView(this, mRootView);
		this.mInflater = inflater;

		initViews(mRootView);

		return this.mRootView;
	}

	/**
	 * 
	 * @Title: initViews
	 * @param view
	 *            void
	 */
	public abstract void initViews(View view);

	@Override
	public void onDestroy() {
		DLog.d(TAG, "onDestroy()");
		super.onDestroy();
	}

	public void showShortMsg(String msg) {
		// getActivity returns null once the fragment is detached, and the toast is then skipped.
		if (this != null && this.getActivity() != null)
			SystemUtils.showToastMsg(mContext, msg, Toast.LENGTH_SHORT);

	}

	/**
	 * getString needs the fragment to be attached, which is why the guard comes before it.
	 */
	public void showShortMsg(int resId) {
		if (this != null && this.getActivity() != null)
			SystemUtils.showToastMsg(mContext, getString(resId), Toast.LENGTH_SHORT);
	}

	public void showLongMsg(String msg) {
		if (this != null && this.getActivity() != null)
			SystemUtils.showToastMsg(mContext, msg, Toast.LENGTH_LONG);

	}

	public void showLongMsg(int resId) {
		if (this != null && this.getActivity() != null)
			SystemUtils.showToastMsg(mContext, getString(resId), Toast.LENGTH_LONG);
	}

	public void showLongMsg(String msg, int time) {
		if (this != null && this.getActivity() != null)
			SystemUtils.showToastMsg(mContext, msg, time);
	}

	public void showLongMsg(int resId, int time) {
		if (this != null && this.getActivity() != null)
			SystemUtils.showToastMsg(mContext, getString(resId), time);
	}

	public void openSimplePage(Class<?> className) {
		if (this != null && this.getActivity() != null) {
			// The intent is built from the host activity, so no page is opened while the fragment
			// is detached.
			Intent intent = new Intent(this.getActivity(), className);
			startActivity(intent);
		}
	}

	/**
	 * 
	 * @Title: setViewGone
	 * @Description: 如果v不是GONE，则设置为GONE
	 * @return void
	 */
	public void setViewGone(View v) {
		// v must not be null here; the visibility is only set when it differs.
		if (v.getVisibility() != View.GONE)
			v.setVisibility(View.GONE);
	}

	/**
	 * 
	 * @Title: setViewVisible
	 * @Description: 如果v不是VISIBLE，则设置为VISIBLE
	 * @param v
	 *            void
	 */
	public void setViewVisible(View v) {
		if (v.getVisibility() != View.VISIBLE)
			v.setVisibility(View.VISIBLE);
	}

	public void setViewInvisible(View v) {
		if (v.getVisibility() != View.INVISIBLE)
			v.setVisibility(View.INVISIBLE);
	}

	/**
	 * 
	 * @Title: initInjectedView
	 * @Description: 初始化注解
	 * @return void
	 */
	public static void initInjectedView(Object injectedSource, View sourceView) {
		// getDeclaredFields returns only the fields declared on the runtime class, so annotated
		// fields inherited from an intermediate base class are not injected.
		Class<?> clazz = injectedSource.getClass();
		Field[] fields = clazz.getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				// Each field has its own try, so a failing field is printed and the loop moves on
				// to the next one.
				try {
					// 设置是否允许访问,不是修改原来的访问权限修饰词。
					field.setAccessible(true);
					// 只处理尚未赋值的字段
					if (field.get(injectedSource) == null) {
						// 获取注解上面的值
						ViewInject viewInject = field.getAnnotation(ViewInject.class);
						if (viewInject != null) {
							int viewId = viewInject.id();
							// 给我们要找的字段设置值
							field.set(injectedSource, sourceView.findViewById(viewId));
							// All four listener kinds are tried for every field; setListener skips
							// those whose method name is blank.
							setListener(injectedSource, field, viewInject.click(), AnnotationActivity.Method.Click);
							setListener(injectedSource, field, viewInject.longClick(), AnnotationActivity.Method.LongClick);
							setListener(injectedSource, field, viewInject.itemClick(), AnnotationActivity.Method.ItemClick);
							setListener(injectedSource, field, viewInject.itemLongClick(), AnnotationActivity.Method.itemLongClick);

							// A selection listener is only bound when selected() is non-empty;
							// noSelected is passed along even if it is empty.
							Select select = viewInject.select();
							if (!TextUtils.isEmpty(select.selected())) {
								setViewSelectListener(injectedSource, field, select.selected(), select.noSelected());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Only list-type views (AbsListView) get a selection listener; any other value is left as is.
	 */
	private static void setViewSelectListener(Object injectedSource, Field field, String select, String noSelect) throws Exception {
		Object obj = field.get(injectedSource);
		if (obj instanceof AbsListView) {
			((AbsListView) obj).setOnItemSelectedListener(new EventListener(injectedSource).select(select).noSelect(noSelect));
		}
	}

	/**
	 * 按事件类型给字段对应的控件设置监听
	 * 
	 * @param method
	 */
	private static void setListener(Object injectedSource, Field field, String methodName, final AnnotationActivity.Method method) throws Exception {
		// A null or blank method name means no listener of this kind is wanted.
		if (methodName == null || methodName.trim().length() == 0)
			return;

		// The value is the view just injected; if findViewById found nothing it is null, the
		// instanceof checks below fail and no listener is set.
		Object obj = field.get(injectedSource);

		// Click and long-click apply to any View, while the two item events need an AbsListView.
		switch (method) {
		case Click:
			if (obj instanceof View) {
				((View) obj).setOnClickListener(new EventListener(injectedSource).click(methodName));
			}
			break;
		case LongClick:
			if (obj instanceof View)
				((View) obj).setOnLongClickListener(new EventListener(injectedSource).longClick(methodName));
			break;
		case ItemClick:
			if (obj instanceof AbsListView) {
				((AbsListView) obj).setOnItemClickListener(new EventListener(injectedSource).itemClick(methodName));
			}
			break;
		case itemLongClick:
			if (obj instanceof AbsListView) {
				((AbsListView) obj).setOnItemLongClickListener(new EventListener(injectedSource).itemLongClick(methodName));
			}
			break;
		default:
			break;

		}

	}
}
