/*
 * Reads a compiled XML resource into a flat map, taking each element's name attribute as the key
 * and its text as the value, both stripped of all whitespace. USMStack.initConfig loads its
 * URL-to-class table this way. Parse errors are printed, not thrown.
 */
package com.braletor.lmsp.android.usm.common;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class USMParserXML {
	
	public static Map<String,Object> parserData(Context context,int module){
		Map<String, Object> mapData = new HashMap<String, Object>();
		
		XmlResourceParser xrp = context.getResources().getXml(module);
		String key="",value="";
		int eventType = 0;
		try {
			eventType = xrp.getEventType();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// An entry is stored at an END_TAG only when both key and value are non-empty, and then
		// both are reset. So <e name=" a b ">x</e> gives "ab"="x".
		while (eventType!=XmlPullParser.END_DOCUMENT) {  
            if (eventType == XmlPullParser.START_TAG) {  
            	key = toTrim(xrp.getAttributeValue(null, "name"));
            }else if(eventType == XmlPullParser.TEXT){
            	value = toTrim(xrp.getText());
            }else if (eventType == XmlPullParser.END_TAG) {
            	if(!key.equals("") && !value.equals(""))
            		mapData.put(key, value);
            	
            	key = "";
            	value = "";
            }  
            try {
				eventType = xrp.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}  
        }  
		xrp.close();
		
		return mapData;
		
	}
	
	private static String toTrim(String str){
		String dest = "";
		if(str!=null){
			// Removes every whitespace character, inner ones too, so " a b " becomes "ab"; null
			// input gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");   
	        Matcher m = p.matcher(str);   
	        dest = m.replaceAll("");
		}
        return dest;
	}
	
}
