/*
 * Method annotation for progress changes, kept at run time and marked with EventBase; one method
 * may list several integer ids.
 */
package com.braletor.lmsp.android.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @描述：
 * Progress 类型的事件,比如seekbar
 */
@EventBase
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnProgressChanged {
    int[] value();
}
