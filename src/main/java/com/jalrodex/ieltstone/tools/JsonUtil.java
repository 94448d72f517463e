/*
 * Pulls a single top-level field out of a JSON object string as text, returning null instead of
 * throwing.
 */
package com.jalrodex.ieltstone.tools;

import android.text.TextUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {
	private JsonUtil(){
		
	}
	
	public static String getNodeJson(String source,String node){
		String result  = null;
		 try  {  
	            // A null or empty source, a top-level value that is not an object, or bad syntax
	            // all reach the outer catch and give null. A missing node also gives null.
	            if(TextUtils.isEmpty(source))  
	                throw new IllegalArgumentException("argument is not null");  
	            JSONTokener jsonTokener = new JSONTokener(source);  
	            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();  
	            if (jsonObject.has(node))  { 
	            	try{
	            		 result = jsonObject.getString(node);    
	            	}catch(Exception ex){
	            		// If getString fails, the value is retried as an int. optInt gives 0 when
	            		// the value is not one, so the result is then "0".
	            		int r = jsonObject.optInt(node);
	            		result = r+"";
	            	}
	            }
	            return result;  
	        }catch  (Exception ex)  {  
	            return null;  
	        }  
	}
}
