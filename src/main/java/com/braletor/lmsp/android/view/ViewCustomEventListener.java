package com.braletor.lmsp.android.view;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * 定义事件方法类型
 * <br>事件类型方法，必须实现它，在它内部实现绑定监听,事件代理操作
 */
public interface ViewCustomEventListener {
	/**
	 * 为View绑定事件监听
	 * @param handler 表示绑定在View上的方法{@link Method}所在class的实例
	 * @param finder 用于查找View的对象
	 * @param eventBase 绑定在View上的事件annotation
	 * @param method 绑定在View上事件对应的方法{@link Method}
	 */
    void setEventListener(Object handler, ViewFinder finder,
                          Annotation eventBase, Method method);
}
