/*
 * Forwards analytics events to the MobclickAgent SDK through static methods, so no instance is
 * needed and the constructor keeps no state. Each entry point returns silently when the activity
 * is null or a string argument is empty. The two methods that take attributes first parse a JSON
 * object string into a string-to-string map, and they send nothing if parsing fails.
 */
package com.soltevio.umeng;

import android.app.Activity;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NvUMStatisticsHelper
{
  private static final String TAG = "NvUMStatisticsHelper";
  public NvUMStatisticsHelper(Activity activity) 
  {
  }
  
  //统计某个事件
  public static void UMStatsCountEvent(Activity activity, String eventName)
  {
      Log.d(TAG, "UMStatsCountEvent aaaaaaaaaaaaaaaaaaaaaaa\t" + eventName);

      // eventName must be non-null, because isEmpty is called on it before anything is logged or
      // sent.
      if (activity == null || eventName.isEmpty())
          return;

      Log.d(TAG, "UMStatsCountEvent\t" + eventName);
      MobclickAgent.onEvent(activity, eventName);
      Log.d(TAG, "UMStatsCountEvent----end\t");
  }
  
  //统计某个事件带参数
  public static void UMStatsCountEvent(Activity activity, String eventName, String attributesMap)
  {
      // Both strings must be non-null. An empty attributesMap skips the event instead of sending
      // it without attributes.
      if (activity == null || eventName.isEmpty() || attributesMap.isEmpty())
          return;

      Log.d(TAG, "UMStatsCountEvent   \t" + eventName + "\t" + attributesMap);
      HashMap<String, String> m = new HashMap<String, String>();
      try {
		JSONObject jsonObj = new JSONObject(attributesMap);
		Iterator<String> itr = jsonObj.keys();  
          while(itr.hasNext()){  
              String tempKey = itr.next().toString();  
              // getString turns every JSON value into text, so {"level":3} becomes the map entry
              // level -> "3".
              String tempValue = jsonObj.getString(tempKey);  
              m.put(tempKey, tempValue);
              Log.d(TAG, "UMStatsCountEvent: key: " + tempKey + "\tvalue: " + tempValue);
          } 
      	} 
      	catch (JSONException e) {
      		// Malformed or non-object JSON returns before onEvent, so a partly filled map is never
      		// sent.
      		return;
		} 
    	MobclickAgent.onEvent(activity, eventName, m);
    	Log.d(TAG, "UMStatsCountEvent   end\t");
  }
  
  //统计某个事件数值型
  public static void UMStatsComputeEvent(final Activity activity, String eventName, String attributesMap, int value)
  {
      if (activity == null || eventName.isEmpty() || attributesMap.isEmpty())
          return;

      Log.d(TAG, "UMStatsComputeEvent   \t" + eventName + "\t" + attributesMap + "\t" + value);
      HashMap<String, String> m = new HashMap<String, String>();
      //解析JSON格式字符串
      try 
      {
    	  JSONObject jsonObj = new JSONObject(attributesMap);
    	  Iterator<String> itr = jsonObj.keys();  
          while(itr.hasNext()){  
              String tempKey = itr.next().toString();  
              String tempValue = jsonObj.getString(tempKey);  
              m.put(tempKey, tempValue);
              Log.d(TAG, "UMStatsComputeEvent: key: " + tempKey + "\tvalue: " + tempValue);
          }
      	}
      	catch (JSONException e) 
      	{
      		return;
      	}
      
      // value is sent as the numeric measure and m carries the labels. For example, attributes
      // {"item":"sword"} with value 50 record one event measuring 50 for that item.
      MobclickAgent.onEventValue(activity, eventName, m, value);
      Log.d(TAG, "UMStatsComputeEvent  end \t");
  }
}
