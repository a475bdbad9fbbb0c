/*
 * Turns annotated handler methods into real listeners with java.lang.reflect.Proxy. A static table
 * maps each event annotation to its listener interface, setter name and callback name. For each id
 * in an annotation's value(), the target is looked up, and one proxy is registered per (target,
 * interface) pair. Further annotations that share that interface only add their callback name to
 * the proxy's map, which the proxy reads on every call to route it to the handler method. The
 * bound map belongs to one manager, so sharing happens only within one inject call.
 */
package com.braletor.lmsp.android.view;

import android.preference.Preference;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.braletor.lmsp.android.view.annotation.event.OnCheckedChange;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.braletor.lmsp.android.view.annotation.event.OnFocusChange;
import com.braletor.lmsp.android.view.annotation.event.OnItemClick;
import com.braletor.lmsp.android.view.annotation.event.OnItemLongClick;
import com.braletor.lmsp.android.view.annotation.event.OnItemSelected;
import com.braletor.lmsp.android.view.annotation.event.OnKey;
import com.braletor.lmsp.android.view.annotation.event.OnLongClick;
import com.braletor.lmsp.android.view.annotation.event.OnNothingSelected;
import com.braletor.lmsp.android.view.annotation.event.OnPreferenceChange;
import com.braletor.lmsp.android.view.annotation.event.OnPreferenceClick;
import com.braletor.lmsp.android.view.annotation.event.OnProgressChanged;
import com.braletor.lmsp.android.view.annotation.event.OnScroll;
import com.braletor.lmsp.android.view.annotation.event.OnScrollChanged;
import com.braletor.lmsp.android.view.annotation.event.OnScrollStateChanged;
import com.braletor.lmsp.android.view.annotation.event.OnStartTrackingTouch;
import com.braletor.lmsp.android.view.annotation.event.OnStopTrackingTouch;
import com.braletor.lmsp.android.view.annotation.event.OnTabChange;
import com.braletor.lmsp.android.view.annotation.event.OnTouch;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用动态代理把事件注解的方法绑定为view/preference的监听器。
 * <br>同一对象上同一种监听只设一次，几个注解(如OnScroll与OnScrollStateChanged)共用它
 */
public class EventListenerManager implements ViewCustomEventListener {
	/** 事件注解 -> {监听接口, 设置监听的方法名, 回调方法名} */
	private static final Map<Class<?>, Object[]> EVENTS = new HashMap<Class<?>, Object[]>();

	static {
		add(OnClick.class, View.OnClickListener.class, "setOnClickListener", "onClick");
		add(OnLongClick.class, View.OnLongClickListener.class, "setOnLongClickListener", "onLongClick");
		add(OnKey.class, View.OnKeyListener.class, "setOnKeyListener", "onKey");
		add(OnTouch.class, View.OnTouchListener.class, "setOnTouchListener", "onTouch");
		add(OnFocusChange.class, View.OnFocusChangeListener.class, "setOnFocusChangeListener", "onFocusChange");
		add(OnItemClick.class, AdapterView.OnItemClickListener.class, "setOnItemClickListener", "onItemClick");
		add(OnItemLongClick.class, AdapterView.OnItemLongClickListener.class, "setOnItemLongClickListener", "onItemLongClick");
		add(OnItemSelected.class, AdapterView.OnItemSelectedListener.class, "setOnItemSelectedListener", "onItemSelected");
		// Shares its interface and setter with OnItemSelected, so both callbacks land in one
		// proxy, whichever annotation is bound first.
		add(OnNothingSelected.class, AdapterView.OnItemSelectedListener.class, "setOnItemSelectedListener", "onNothingSelected");
		add(OnCheckedChange.class, CompoundButton.OnCheckedChangeListener.class, "setOnCheckedChangeListener", "onCheckedChanged");
		add(OnProgressChanged.class, SeekBar.OnSeekBarChangeListener.class, "setOnSeekBarChangeListener", "onProgressChanged");
		add(OnStartTrackingTouch.class, SeekBar.OnSeekBarChangeListener.class, "setOnSeekBarChangeListener", "onStartTrackingTouch");
		add(OnStopTrackingTouch.class, SeekBar.OnSeekBarChangeListener.class, "setOnSeekBarChangeListener", "onStopTrackingTouch");
		add(OnScroll.class, AbsListView.OnScrollListener.class, "setOnScrollListener", "onScroll");
		add(OnScrollStateChanged.class, AbsListView.OnScrollListener.class, "setOnScrollListener", "onScrollStateChanged");
		// This setter lives on ViewTreeObserver, not View; setEventListener swaps the target for
		// this annotation.
		add(OnScrollChanged.class, ViewTreeObserver.OnScrollChangedListener.class, "addOnScrollChangedListener", "onScrollChanged");
		add(OnTabChange.class, TabHost.OnTabChangeListener.class, "setOnTabChangedListener", "onTabChanged");
		add(OnPreferenceClick.class, Preference.OnPreferenceClickListener.class, "setOnPreferenceClickListener", "onPreferenceClick");
		add(OnPreferenceChange.class, Preference.OnPreferenceChangeListener.class, "setOnPreferenceChangeListener", "onPreferenceChange");
	}

	/** (对象, 监听接口) -> 回调方法名 -> 注解的方法 */
	private final Map<List<Object>, Map<String, Method>> bound = new HashMap<List<Object>, Map<String, Method>>();

	private static void add(Class<?> event, Class<?> listener, String setter, String callback) {
		EVENTS.put(event, new Object[] { listener, setter, callback });
	}

	@Override
	public void setEventListener(Object handler, ViewFinder finder, Annotation eventBase, Method method) {
		// An EventBase annotation missing from this table gives null. The first matching target
		// then fails, and the error is rethrown below with the annotation and method named.
		Object[] event = EVENTS.get(eventBase.annotationType());
		try {
			// value() 是view id数组，preference事件是key数组
			Object ids = eventBase.annotationType().getMethod("value").invoke(eventBase);
			// Array reflection reads int[] view ids and String[] preference keys alike.
			for (int i = 0; i < Array.getLength(ids); i++) {
				Object id = Array.get(ids, i);
				// Strings are preference keys, found only when the handler is a
				// PreferenceActivity; integers are view ids under the root. Ids with no match are
				// skipped.
				Object target = id instanceof String ? finder.findPreference((String) id) : finder.findViewById((Integer) id);
				if (target == null) {
					continue;
				}
				Class<?> type = (Class<?>) event[0];
				if (eventBase instanceof OnScrollChanged) {
					target = ((View) target).getViewTreeObserver();
				}
				// Arrays.asList compares element by element, so the pair works as a map key, and
				// two lookups of the same view give the same key.
				List<Object> key = Arrays.asList(target, type);
				Map<String, Method> methods = bound.get(key);
				if (methods == null) {
					methods = new HashMap<String, Method>();
					bound.put(key, methods);
					// Only the first binding for a pair calls the setter; later bindings just add
					// to methods, which the installed proxy already holds.
					target.getClass().getMethod((String) event[1], type)
							.invoke(target, newListener(type, handler, methods));
				}
				// Binding a second method to the same callback on the same target replaces the
				// first.
				methods.put((String) event[2], method);
			}
		} catch (Exception e) {
			throw new RuntimeException("bind " + eventBase + " to " + method + " failed", e);
		}
	}

	/**
	 * 监听器代理：回调转给注解的方法，参数照传；返回boolean的回调在方法无返回值时为false。
	 * <br>没有注解的回调(如新系统接口的默认方法)什么也不做，返回boolean的为false；equals/hashCode/toString按代理对象本身
	 */
	private Object newListener(final Class<?> type, final Object handler, final Map<String, Method> methods) {
		// The proxy implements only the one listener interface, defined through that interface's
		// class loader.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method callback, Object[] args) throws Throwable {
				String name = callback.getName();
				Method method = methods.get(name);
				if (method != null) {
					try {
						// Arguments pass through unchanged, so the handler method must declare the
						// callback's parameters in order. A void method bound to onLongClick hands
						// false back.
						Object result = method.invoke(handler, args);
						return result == null && callback.getReturnType() == boolean.class ? false : result;
					} catch (InvocationTargetException e) {
						// Rethrows the handler's own exception instead of the reflection wrapper.
						throw e.getCause();
					}
				}
				if (callback.getDeclaringClass() != Object.class) {
					// For example, onScroll returns null when only OnScrollStateChanged is bound,
					// and an unbound boolean callback returns false.
					return callback.getReturnType() == boolean.class ? false : null;
				}
				// equals and hashCode use identity, and toString gives the interface name.
				return name.equals("equals") ? proxy == args[0]
						: name.equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
			}
		});
	}
}
