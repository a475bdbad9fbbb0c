/*
 * Fills fields and binds event methods of a handler object by reflection. For each declared field
 * it checks ViewInject, then ResInject, then PreferenceInject, and uses the first one present. It
 * looks the value up in the root view, the resources or the handler's preferences, and sets the
 * field only when the result is non-null. Then every declared method with an annotation that is
 * itself marked EventBase goes, with a shared ViewFinder, to one EventListenerManager, which
 * attaches the listeners. Only the handler's own class is scanned, not its superclasses.
 */
package com.braletor.lmsp.android.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.braletor.lmsp.android.view.EventListenerManager;
import com.braletor.lmsp.android.view.ResType;
import com.braletor.lmsp.android.view.ViewCustomEventListener;
import com.braletor.lmsp.android.view.ViewFinder;
import com.braletor.lmsp.android.view.annotation.PreferenceInject;
import com.braletor.lmsp.android.view.annotation.ResInject;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.EventBase;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注解注入：@ViewInject、@ResInject、@PreferenceInject字段及事件注解的方法
 */
public class ViewHelper {

	/**
	 * 按handler类中声明的注解注入root里的view、资源、preference并绑定事件。
	 * <br>root中找不到的view不处理，对应字段保持原值
	 */
	public static void inject(Object handler, View root) {
		ViewFinder finder = new ViewFinder(root, handler);
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			ResInject resInject = field.getAnnotation(ResInject.class);
			PreferenceInject preferenceInject = field.getAnnotation(PreferenceInject.class);
			Object value = null;
			if (viewInject != null) {
				value = finder.findViewById(viewInject.value());
			} else if (resInject != null) {
				value = getResource(root.getContext(), resInject.type(), resInject.id());
			} else if (preferenceInject != null) {
				value = finder.findPreference(preferenceInject.value());
			}
			if (value != null) {
				field.setAccessible(true);
				try {
					field.set(handler, value);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		ViewCustomEventListener listener = new EventListenerManager();
		for (Method method : handler.getClass().getDeclaredMethods()) {
			for (Annotation annotation : method.getAnnotations()) {
				// One method may carry several event annotations; each is bound on its own through
				// the same manager, so listeners on one target are shared.
				if (annotation.annotationType().isAnnotationPresent(EventBase.class)) {
					method.setAccessible(true);
					listener.setEventListener(handler, finder, annotation, method);
				}
			}
		}
	}

	/** 按类型加载资源 */
	private static Object getResource(Context context, ResType type, int id) {
		Resources res = context.getResources();
		switch (type) {
		case Animation:
			return AnimationUtils.loadAnimation(context, id);
		case Boolean:
			return res.getBoolean(id);
		case Color:
			return res.getColor(id);
		case Dimension:
			return res.getDimension(id);
		case Drawable:
			return res.getDrawable(id);
		case IntArray:
			return res.getIntArray(id);
		case Integer:
			return res.getInteger(id);
		case String:
			return res.getString(id);
		case StringArray:
			return res.getStringArray(id);
		// Text is the only ResType without its own case and ends here; getText keeps any styled
		// spans.
		default:
			return res.getText(id);
		}
	}
}
