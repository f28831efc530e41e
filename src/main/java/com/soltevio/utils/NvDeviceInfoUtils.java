/*
 * Gathers facts about the device and app for the host activity: an identifier, OS version,
 * carrier, version code, network kinds, distribution channel and sensor presence. It also unpacks
 * zip files and opens URLs. The methods that query services, resources or intents all go through
 * the activity given to the constructor. Several of them catch failures, log them and return a
 * fallback string instead of throwing.
 */
package com.soltevio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressWarnings("deprecation")
public class NvDeviceInfoUtils {
	/**
	 * Held for the object's lifetime. It must be non-null before any service, resource or intent
	 * method is called.
	 */
	private Activity m_activity;
	private final static String TAG = "NvDeviceInfoUtils";
	
	public NvDeviceInfoUtils(Activity activity) 
	{
		m_activity = activity;
	}
	
	public String getAndroidDeviceId()
	{
		//1. 尝试获取DeviceId
		String msg = "00000000-0000-0000-0000-000000000000";
		TelephonyManager tm = (TelephonyManager) m_activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        try{
            msg = tm.getDeviceId();
            // If getDeviceId returned null, this call throws into the catch. That leaves msg null,
            // so the test below takes the fallback path.
            System.out.println(msg.toString());
        }catch(Exception e){
        	Log.e(TAG,  "Failed to get device id due to:" + e.getMessage());
        }
        //如果DeviceID获取不到，那么pad或者其它device获取Mac地址
        if("".equals(msg) || "null".equals(msg) || msg == null || isTablet(m_activity) || isSameChars(msg))
        {
        	// Ids that are empty, the text null, null, or one repeated character (e.g. 111111)
        	// fall back to the MAC and then to ANDROID_ID. Tablets take this path even when they
        	// have a valid id.
        	try 
        	{
        		WifiManager wifi = (WifiManager) m_activity.getBaseContext().getSystemService(
        				Context.WIFI_SERVICE);
        		  
        		WifiInfo info = null;
        		if (wifi == null)
        			info = null;
        		else 
        			info = wifi.getConnectionInfo();
        		
        		String macAddress = null;
        		if (info != null) {
        			macAddress = info.getMacAddress();
        			// msg is replaced even when the MAC is null, giving mac-null, which the
        			// ANDROID_ID branch below then overwrites.
        			msg = "mac-" + macAddress;
        		}
        		
        		//2. 如果获取不到Mac地址，那么尝试用AndroidId作为标识
        		if ("".equals(macAddress) || "null".equals(macAddress) || macAddress == null) 
        		{
        			String androidId = Settings.Secure.getString(m_activity.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        			msg = "androidId-" + androidId; 
        		}
        	}
        	catch(Exception e) 
        	{
	        	Log.e(TAG,  "Failed to get device id due to:" + e.getMessage());
	        }
        }
		
        // Every result carries this prefix; for example, androidId-abc becomes
        // Android-androidId-abc.
        msg = "Android-" + msg;
        
        return msg;
	}
	
	//判断是平板还是手机
	public static boolean isTablet(Context context) {
	    // Only the xlarge size bucket counts. A large-layout screen (size value 3, below xlarge's
	    // 4) is treated as a phone.
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK)
	            >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
	
	public boolean isSameChars(String in)
	{
		// Null or single-character input counts as repeated, so such ids also take the fallback
		// path.
		if(in == null || in.length() < 2)
			return true;
		
		char temp = in.charAt(0);
		for(int i = 1;i < in.length();i++)
		{
			// Returns at the first mismatch. For 1112 that is index 3, while 1111 runs to the end
			// and returns true.
			if(in.charAt(i) != temp)
				return false;
			else
				continue;
		}
		return true;
	}
	
	//Android版本信息
	public String getSystemVersion() {
		String strSystemVersion = android.os.Build.VERSION.RELEASE;
		strSystemVersion = "Android " + strSystemVersion;
		return strSystemVersion;
	}
	
	//获取运营商
	 public String getOperatorName() 
	 {
		TelephonyManager tm = (TelephonyManager) m_activity.getBaseContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		String IMSI;
		String operatorName = "Operator: null";
		try {
			// A null subscriber id throws on startsWith and is caught, so the result stays
			// Operator: null, the same as for any unmatched prefix.
			IMSI = tm.getSubscriberId();
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				// China Mobile
				operatorName = "China Mobile";
			} else if (IMSI.startsWith("46001")) {
				// China Unicom
				operatorName = "China Unicom";
			} else if (IMSI.startsWith("46003")) {
				// China Telecom
				operatorName = "China Telecom";
			}
		} catch (Exception e) {
			Log.e(TAG,  "" + e.getMessage());
		}

		return operatorName;
	}
	
	/**
	 * 获取软件版本号
	 */ 
	public String getPackageVersion()
	{
		Integer currentVersion = 0;
		try	
		{
			//获取packagemanager的实例 
			PackageManager packageManager = m_activity.getBaseContext().getPackageManager();
			//getPackageName()是你当前类的包名
			String packageName = m_activity.getBaseContext().getPackageName();
			PackageInfo packInfo = packageManager.getPackageInfo(packageName, 
					PackageManager.GET_CONFIGURATIONS);  
			// The numeric versionCode is returned as text, not the version name. On any failure
			// the result is "0".
			currentVersion = packInfo.versionCode; 
		} catch (Exception e) 
		{
			Log.e(TAG,  "" + e.getMessage());
		}
		return currentVersion.toString();
	}
	
	//获取所有网络类型信息
	public String getAllNetworkType()
	{
		NetworkInfo[] info = null;
		//ConnectivityManager网络连接管理器
		ConnectivityManager connectMgr = (ConnectivityManager)m_activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Each available entry appends one or two tokens ending in &, in the order the manager
		// lists them. For example, a mobile entry with LTE subtype adds 4G&. If nothing is
		// available, the result is the empty string.
		info = connectMgr.getAllNetworkInfo();
		
		String strinfo = "";
		// 获取所有网络连接的信息
        for(int su = 0;su < info.length;su++) {
        	if (info[su] == null || !info[su].isAvailable())
        		continue;
            //判断WIFI信号状态
            if(info[su].getType() == ConnectivityManager.TYPE_WIFI){
                strinfo += "WIFI&";
            }
            //判断移动网络信号状态（WIFI连接也会按子类型追加一项）
            if (info[su].getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || 
            		info[su].getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE ||
            		info[su].getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) { 
            	strinfo += "2G&"; 
            		//2G网络
            } 
            else if (info[su].getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS || 
            		info[su].getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA ||
            		info[su].getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA ||
            		info[su].getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A ||
            		info[su].getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0) { 
            	strinfo += "3G&"; 
            	// 3G网络
            } 
            else if (info[su].getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ||
            		info[su].getSubtype() == TelephonyManager.NETWORK_TYPE_EHRPD ||
            		info[su].getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP) 
            { 
            	strinfo += "4G&"; 
            	// 4G网络
            }
            else {
            	strinfo += "OTHER&";
            }
        }
        return strinfo;
	}
	
	//获取默认使用的网络类型信息
	public String getActiveNetworkType()
	{
		//ConnectivityManager网络连接管理器
		ConnectivityManager connectMgr = (ConnectivityManager)m_activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		
        // No network and an unrecognised mobile subtype both return NONE, so callers cannot tell
        // them apart.
        if (info == null || !info.isAvailable())
        	return "NONE";
        
        //判断WIFI信号状态
        if(info.getType() == ConnectivityManager.TYPE_WIFI)
        {
            // Wi-Fi returns before any subtype test, so it never reports a mobile generation here.
            return "WIFI";
        }
        
        //判断移动网络信号状态
        if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || 
        		info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE ||
        		info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) 
        {
        	return "2G";
        } 
        else 
        {
        	if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS || 
        			info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA ||
        			info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA ||
        			info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A ||
        			info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0) 
        	{
        		return "3G";
        	}
        	else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ||
        			info.getSubtype() == TelephonyManager.NETWORK_TYPE_EHRPD ||
        			info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP) 
        	{    
        		return "4G";
        	}
        	else {
        		return "NONE";
        	}
        }
	}
	
	//获取应用的市场
	public  String getMarket()
	{
		Resources res = m_activity.getResources();
		AssetManager assetManager = res.getAssets();
		String marketType = "Android store";
		try 
		{
			// Scans assets/market. Each name containing txt and a dot yields the text before its
			// first dot (abc.txt gives abc), and a later match overwrites an earlier one. An empty
			// or unreadable folder keeps Android store.
			for(String name : assetManager.list("market"))
			{
				if (name.contains("txt"))  
				{
					int pos = name.indexOf('.');
					if (pos >= 0) 
					{
						marketType = name.substring(0, pos);
						System.out.println(marketType.toString());
					}
				}
			}
        }
		catch(Exception e)
        {
        	Log.e(TAG,  "" + e.getMessage());
        }
		return marketType;
	}
	
	/**
     * unzip 指定的zip文件
     * @param path 解压目录，也是zip文件所在目录
     * @param zipname zip文件名称
     * @return 是否解压成功
     */ 
    public boolean unpackZip(String path, String zipname)
    {
        InputStream is;
        ZipInputStream zis;
        try 
        {
            // path is joined to names by plain concatenation, so it must end with a separator. For
            // example, /data/x/ plus a.zip opens /data/x/a.zip, while /data/x would open
            // /data/xa.zip.
            String filename;
            is = new FileInputStream(path + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            String basePath = new File(path).getCanonicalPath();
            // The trailing separator makes the prefix test accept only paths inside the folder, so
            // a base of /data/x does not accept /data/xy.
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            ZipEntry ze;
            //每个zip entry缓存
            byte[ ] buffer = new byte[1024];
            int count;
            while ((ze = zis.getNextEntry()) != null) 
            {
                //解压一个zip实例
                filename = ze.getName();

                //跳过会解压到目标目录之外的条目
                if (!new File(path + filename).getCanonicalPath().startsWith(basePrefix))
                    continue;

                // Directory entries only create folders. A file entry needs its parent folder to
                // exist already, for example from an earlier directory entry; otherwise opening
                // the output throws and the whole unpack returns false.
                if (ze.isDirectory()) 
                {
                    File fmd = new File(path + filename);
                    fmd.mkdirs();
                    continue;
                }
                // An existing file at the target path is overwritten.
                FileOutputStream fout = new FileOutputStream(path + filename);
                while ((count = zis.read(buffer)) != -1) 
                {
                    fout.write(buffer, 0, count);
                }
                fout.close();
                zis.closeEntry( );
            }
            zis.close();
        } 
        catch (IOException e) 
        {
        	Log.e(TAG,  "" + e.getMessage());
        	// An I/O failure stops at the current entry, and entries already written stay on disk.
        	return false;
        }
        return true;
    } 
    
    // 传感器是否存在         
    public boolean isSupportSensor(int SENSOR_TYPE)
    {
    	SensorManager sensorManager=(SensorManager)m_activity.getBaseContext().
     	getSystemService(Context.SENSOR_SERVICE); 
    	//获取该类型的默认传感器
    	Sensor sensor = sensorManager.getDefaultSensor(SENSOR_TYPE); 
    	// SENSOR_TYPE is a Sensor.TYPE_ constant; false means the device reports no default sensor
    	// of that type.
    	if (sensor == null) 
    	{ 
    		return false; 
    	} 
		return true; 
	}
    
    public void openBrowser(String webViewUri) {
    	// The URI goes to whatever app handles ACTION_VIEW. If no app does, startActivity throws
    	// ActivityNotFoundException, which is not caught here.
    	Uri uri = Uri.parse(webViewUri);
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	m_activity.startActivity(intent);
    }
}
