package com.braletor.lmsp.android.usm.common;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class USMUrl {

	/**
	 * url指定追加参数
	 * @param p_url 基准url
	 * @param params 追加参数
	 * @return String 合并追加参数以后的url
	 */
    public static String addParams(String p_url,Map<String,Object> params){
    	StringBuilder url = new StringBuilder(p_url); 
        if (url.indexOf("?")<0)  
            url.append('?');

        // Parameter order follows the map's key iteration. Values are written with String.valueOf
        // and encoded; getParams decodes them.
        for (String name : params.keySet()) {
            url.append('&'); 
            url.append(name);
            url.append('=');
            url.append(Uri.encode(String.valueOf(params.get(name)))); 
        }
       
        return url.toString().replace("?&", "?");  
    }  
    
    /**
     * 获取url中参数值
     * @param url
     * @return Map(参数名，参数值)
     */
    public static Map<String, Object> getParams(String url){
    	Map<String,Object> params = new HashMap<String, Object>();
    	if (url==null || url.equals("")){
    		return params; 
    	}
    	String strUrlParam = TruncateUrlPage(url);
        if (strUrlParam==null){   
            return params;     
        }   
    
        // Splits the query on '&' and then on '='. "a=1&b&c=2=3" gives {a=1, b="", c=2}, because
        // anything after a second '=' is dropped. Values are decoded.
        String[] arrSplit = strUrlParam.split("[&]");   
        for (String strSplit : arrSplit){   
            String[] arrSplitEqual = strSplit.split("[=]");            
            if (arrSplitEqual.length > 1){
            	 params.put(arrSplitEqual[0], Uri.decode(arrSplitEqual[1]));
            }else{     
                if (!arrSplitEqual[0].equals("")){
                	params.put(arrSplitEqual[0], "");      
                }  
            }   
        }   
        return params;
    }  
    
    
    /**
     * 取出url中的path
     * @param url
     * @return String path
     */
    public static String getPath(String url){
    	String path = "";
    	if(url.contains("?")){
    		if(url.contains("://")){
    			int start = url.indexOf("://")+3;  
        		int end = url.indexOf("?");  
        		path = url.substring(start, end);  
    		}
    	}else{
    		if(url.contains("://")){
    			int start = url.indexOf("://")+3;  
        		path = url.substring(start);  
    		}
    	}
    	return path;
    }
    
    /**
     * 取出url中的协议类型
     * @param url
     * @return String protocol
     */
    public static String getProtocol(String url){
    	String protocol = "";
    	if(url.contains("://")){
    		int index = url.indexOf("://");
    		protocol = url.substring(0, index);
    	}
    	return protocol;
    }
    
    private static String TruncateUrlPage(final String strURL){
        String strAllParam = null;      
        final String strTrim = strURL.trim();
        // Only the text after the first '?' is used as the query. If there is no '?', or nothing
        // follows it, the result is null.
        final String[] arrSplit = strTrim.split("[?]");   
        if(strTrim.length() > 1 && arrSplit.length > 1 && arrSplit[1]!=null){
            strAllParam = arrSplit[1];     
        }
        return strAllParam;     
    }

}
