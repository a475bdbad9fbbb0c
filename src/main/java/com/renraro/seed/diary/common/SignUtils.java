/*
 * Builds a request signature from a parameter map: key=value pairs in sorted key order, then a
 * fixed key, lowercased and passed to XDecoderUtils.encodeMD5, whose result is returned.
 */
package com.renraro.seed.diary.common;

import android.text.TextUtils;

import com.braletor.lmsp.android.utils.XDecoderUtils;

import java.util.Arrays;
import java.util.Map;

public class SignUtils {
    private static final String signKey="YOUR_SIGN_KEY";

    public static String makeSign(Map<String,Object> map){
        StringBuilder sb = new StringBuilder();
        if (map != null && !map.isEmpty()) {
            Object[] item_arr = map.keySet().toArray();
            // Sorting makes the signature independent of map iteration order; keys are compared by
            // natural order, so they must be mutually Comparable.
            Arrays.sort(item_arr);
            for (Object key : item_arr) {
                Object values = map.get(key);
                // Null or empty values are skipped: {b=2, a=1, c=""} gives "a=1b=2" before the key
                // is appended.
                if (values != null && !TextUtils.isEmpty(values.toString())) {
                    sb.append(key).append('=').append(String.valueOf(values));
                }
            }
        }
        // A null or empty map still yields a signature, made from the key alone.
        sb.append(signKey);
        return XDecoderUtils.encodeMD5(sb.toString().toLowerCase());
    }
}
