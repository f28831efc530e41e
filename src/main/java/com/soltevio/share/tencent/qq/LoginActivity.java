/*
 * Runs a QQ login through the Tencent SDK and reports the result to native code through
 * notifyQQClientChange. If the saved session is still valid, onCreate reports the stored openid
 * and token at once and closes. Otherwise it starts a login whose result comes back through
 * onActivityResult to qqLoginListener, which reports and then finishes the activity. Success sends
 * 0 with "openid=...&token=..." text, while cancel, error and parse failures send -2.
 */
package com.soltevio.share.tencent.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LoginActivity extends Activity 
{
	
	private static final String TAG = "NvQQLoginActivity";
	private static String m_Appid = "YOUR_QQ_APP_ID";
	private Tencent m_Tencent;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_Tencent = Tencent.createInstance(m_Appid ,this);
        if (m_Tencent.isSessionValid() == false)
        {
        	m_Tencent.login(this, "all", qqLoginListener);	// 调用登录接口
        }
        else
        {
        	String openId = m_Tencent.getOpenId();
        	String access_token_qq = m_Tencent.getAccessToken();
        	Log.d(TAG, "already login openid: " + openId);
        	// Same report format as a fresh login, so native code handles both cases alike.
        	notifyQQClientChange(1,"openid=" + openId + "&token=" + access_token_qq,0,"");
        	finish();
        }
    }

    /**功能说明 注意 该登录收到的回调，只包含第三方应用已经获授权的openID和access_token，这个可以直接用于调用相关的OpenAPI。
     * 但是该登录回调不包含用户的相关资料内容，例如昵称图像等，需要第三方自己调用对应函数去pull取数据
     */
    IUiListener qqLoginListener = new IUiListener() {
		
 
		@Override
		public void onComplete(Object response)
		{
			Log.d(TAG,"login Completed");
			try
			{
				// A non-JSON response or a missing key throws here and is reported as -2 by the
				// catch below.
				JSONObject jsonObj = (JSONObject) response;
				String access_token_qq = jsonObj.getString("access_token");
	            String expires_in = jsonObj.getString("expires_in");
	            String openId = jsonObj.getString("openid");
	            // Stores the new session on the instance so later isSessionValid checks can see
	            // it.
	            m_Tencent.setAccessToken(access_token_qq, expires_in);
				m_Tencent.setOpenId(openId);
				
				Log.d(TAG, "openid: " + openId + " expires: " + expires_in);
				notifyQQClientChange(1, "openid=" + openId + "&token=" + access_token_qq, 0, "");
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getMessage());
				notifyQQClientChange(1,e.getMessage(),-2,"");
			}
			finish();
		}
		
		
		
		@Override
		public void onCancel() {
			notifyQQClientChange(1,"",-2,"");
			finish();
		}

		@Override
		public void onError(UiError e) {
			notifyQQClientChange(1,e.errorMessage,-2,"");
			finish();
		}
		
		
    };
    
    // 将QQ登录请求(11101)的结果转交给登录回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        if (requestCode == 11101)
        {
            Tencent.onActivityResultData(requestCode,resultCode,data,qqLoginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Every call in this class passes 1 as major.
     */
    private static native void notifyQQClientChange(int major,String uin,int nRet, String szError);
}
