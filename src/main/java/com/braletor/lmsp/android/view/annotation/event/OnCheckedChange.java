/*
 * Runtime method annotation marked with EventBase; its int array lets one method be tied to
 * several ids at once.
 */
package com.braletor.lmsp.android.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @描述：checkedEvent
 * 该注解只能添加在方法上面， 添加在一个或者多个view 的id值， onCheckedChange
 */

@EventBase
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnCheckedChange {
    int[] value();
}
