/*
 * Method annotation for scroll changes, kept at run time and marked with EventBase; value lists
 * one or more integer ids.
 */
package com.braletor.lmsp.android.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @描述：滚动事件
 */
@EventBase
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnScrollChanged {
    int[] value();
}
