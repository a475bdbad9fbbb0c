/*
 * Method annotation for item clicks, readable at run time and marked with EventBase; its value is
 * an array of integer ids.
 */
package com.braletor.lmsp.android.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @描述：Item点击事件
 */
@EventBase
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnItemClick {
    int[] value();
}
