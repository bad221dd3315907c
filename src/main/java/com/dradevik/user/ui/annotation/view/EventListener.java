/*
 * Maps the view listener interfaces onto methods named by string. Each builder call stores one
 * name and returns this, so calls chain. Each callback looks that name up on the handler's class
 * with the callback's exact parameter types and invokes it. An unset or empty name makes the
 * callback do nothing, and the boolean callbacks then return false.
 */
package com.dradevik.user.ui.annotation.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;

import java.lang.reflect.Method;

/**
 * Listener that calls the named public methods of its handler by reflection.
 */
public class EventListener implements OnClickListener, OnLongClickListener, OnItemClickListener,
		OnItemLongClickListener, OnItemSelectedListener {

	/**
	 * When null, every callback returns without calling anything.
	 */
	private Object handler;

	private String clickMethod;
	private String longClickMethod;
	private String itemClickMethod;
	private String itemLongClickMethod;
	private String selectMethod;
	private String noSelectMethod;

	public EventListener(Object handler) {
		this.handler = handler;
	}

	public EventListener click(String method) {
		this.clickMethod = method;
		return this;
	}

	public EventListener longClick(String method) {
		this.longClickMethod = method;
		return this;
	}

	public EventListener itemClick(String method) {
		this.itemClickMethod = method;
		return this;
	}

	public EventListener itemLongClick(String method) {
		this.itemLongClickMethod = method;
		return this;
	}

	public EventListener select(String method) {
		this.selectMethod = method;
		return this;
	}

	public EventListener noSelect(String method) {
		this.noSelectMethod = method;
		return this;
	}

	@Override
	public void onClick(View v) {
		invoke(clickMethod, new Class<?>[] { View.class }, v);
	}

	@Override
	public boolean onLongClick(View v) {
		Object result = invoke(longClickMethod, new Class<?>[] { View.class }, v);
		// Only a returned Boolean true consumes the long click; a void method yields null here, so
		// the event is left to others.
		return result instanceof Boolean && (Boolean) result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position and id are boxed by the varargs, and Method.invoke unboxes them to match
		// int.class and long.class.
		invoke(itemClickMethod, new Class<?>[] { AdapterView.class, View.class, int.class, long.class },
				parent, view, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object result = invoke(itemLongClickMethod, new Class<?>[] { AdapterView.class, View.class,
				int.class, long.class }, parent, view, position, id);
		return result instanceof Boolean && (Boolean) result;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		invoke(selectMethod, new Class<?>[] { AdapterView.class, View.class, int.class, long.class },
				parent, view, position, id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		invoke(noSelectMethod, new Class<?>[] { AdapterView.class }, parent);
	}

	private Object invoke(String methodName, Class<?>[] types, Object... args) {
		if (handler == null || methodName == null || methodName.length() == 0)
			return null;
		Method method;
		try {
			// getMethod finds only public methods, inherited ones included, and matches parameter
			// types exactly, so onClick(Object) would not match a click.
			method = handler.getClass().getMethod(methodName, types);
		} catch (NoSuchMethodException e) {
			// A missing method fails loudly when the event fires, not when the listener is bound.
			throw new RuntimeException("no public method " + methodName + " in " + handler.getClass(), e);
		}
		try {
			return method.invoke(handler, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			// The handler's own runtime exception is rethrown unchanged; a checked one is wrapped.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
