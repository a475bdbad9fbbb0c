/*
 * Marks a field with a resource id and a ResType; runtime retention lets reflection read both
 * values from the field.
 */
package com.braletor.lmsp.android.view.annotation;

import com.braletor.lmsp.android.view.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @描述： res注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ResInject {
    int id();

    ResType type();
}
