/*
 * Method annotation for the end of touch tracking, kept at run time and marked with EventBase;
 * value lists integer ids.
 */
package com.braletor.lmsp.android.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @描述：Trac
 *
 */
@EventBase
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnStopTrackingTouch {
    int[] value();
}
