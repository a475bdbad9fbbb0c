/*
 * Kinds of resource ViewHelper can load; each maps to one Resources getter, and Text uses the
 * default case.
 */
package com.braletor.lmsp.android.view;

/**
 * {@link com.braletor.lmsp.android.view.annotation.ResInject} 可注入的资源类型
 */
public enum ResType {
	Animation, Boolean, Color, Dimension, Drawable, IntArray, Integer, String, StringArray, Text
}
