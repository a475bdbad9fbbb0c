/*
 * Wraps every call to the server in one static method per endpoint. Each method sends the caller's
 * params through HttpHelper to its endpoint URL with GET or POST, and returns the raw response
 * string for the caller to parse. Failures come back in a single form: an AppException from
 * HttpHelper passes through unchanged, and any other exception is wrapped by AppException.network.
 * The methods hold no state, so they can be called in any order.
 */
package com.renraro.seed.diary.common;

import android.content.Context;

import com.braletor.lmsp.android.common.HttpHelper;
import com.braletor.lmsp.android.tool.exception.AppException;

import java.io.File;
import java.util.Map;

public class ApiManager {

    private static final String HTTP = "http://";
    /**
     * The JVM system property diary.host overrides the host and port; if it is unset, the default
     * is used. All the URLs below are built from it once, at class initialisation, so changing the
     * property later has no effect.
     */
    private static final String HOST = System.getProperty("diary.host", "203.0.113.10:8088");
    /**
     * Every endpoint is SERVER plus a page name; for example, LOGIN is the scheme, the host, then
     * /api/userlogin.aspx.
     */
    private static final String SERVER = HTTP + HOST + "/api/";
    private static final String ACCOUNT = SERVER + "userinfo.aspx";
    private static final String LOGIN = SERVER + "userlogin.aspx";
    private static final String REGISTER = SERVER + "register.aspx";
    private static final String DIARY = SERVER + "savelog.aspx";
    private static final String FORGET = SERVER + "forgetpassword.aspx";
    private static final String NEWS = SERVER + "news.aspx";
    private static final String UPLOAD_IMAGE = SERVER + "uploadimage.aspx";
    private static final String SYNCLOG = SERVER + "synclog.aspx";



    /**
     * Posts params to the login page and returns the response as HttpHelper gave it, which may be
     * null only if HttpHelper returns null.
     */
    public static String login(Context context, Map<String, Object> params) throws AppException {
        String result = null;
        try {
            result = HttpHelper.post(context, LOGIN, params);
        } catch (Exception e) {
            // Rethrowing an AppException as-is keeps its original type and contents, instead of
            // nesting it inside a second one from AppException.network.
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }
        return result;
    }

    public static String register(Context context, Map<String, Object> params) throws AppException {
        String result = null;
        try {
            result = HttpHelper.post(context, REGISTER, params);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }
        return result;
    }

    public static String syncLog(Context context, Map<String, Object> params) throws AppException {
        String result = null;
        try {
            result = HttpHelper.post(context, SYNCLOG, params);

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }
        return result;
    }

    public static String news(Context context, Map<String, Object> params) throws AppException {
        String result = null;
        try {
            // news and forget are the only calls sent with HttpHelper.get; all the others use
            // post.
            result = HttpHelper.get(context, NEWS, params);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }
        return result;
    }

    public static String forget(Context context, Map<String, Object> params) throws AppException {
        String result = null;
        try {
            result = HttpHelper.get(context, FORGET, params);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }
        return result;
    }

    public static String diary(Context context, Map<String, Object> params) throws AppException {
        String result = null;
        try {
            result = HttpHelper.post(context, DIARY, params);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }
        return result;
    }

    public static String account(Context context, Map<String, Object> params) throws AppException {
        String result = null;
        try {
            result = HttpHelper.post(context, ACCOUNT, params);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }
        return result;
    }

    /**
     * The only call that also sends files: the file map goes with params to the four-argument
     * HttpHelper.post at the image upload page.
     */
    public static String uploadHeader(Context context, Map<String, Object> params, Map<String, File> files) throws AppException {
        String result = null;
        try {
            result = HttpHelper.post(context, UPLOAD_IMAGE, params, files);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }
        return result;
    }
}
