/*
 * Turns an HTTP response into a typed result object and delivers it to a caller's callback.
 * onSuccess reads the body, gunzipping it when the headers say gzip, and parses it with fastjson
 * into resultClazz. A result with errNo 0 goes to the success callbacks and anything else goes to
 * failed, while a null response or code 504 yields a built model with errNo -1 or -2 instead. Each
 * outcome is delivered twice: first synchronously to the ICallBack hook on the calling thread,
 * then posted to the main looper for the UIThread variant. url and requestData are set by the
 * service before the request and are used only to upload failure logs for URLs registered in
 * UploadLogUrls.
 */
package com.veltatix.baselibrary.core.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.http.domain.MSResponse;
import com.veltatix.baselibrary.core.http.interfaces.ICallBack;
import com.veltatix.baselibrary.core.http.interfaces.IHttpListener;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.uploadlog.UploadLogUrls;
import com.veltatix.uploadlog.UploadLogUtils;
import com.veltatix.util.AccessTokenUtils;
import com.veltatix.util.DateFormat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import ms.refreshlibrary.utils.LogUtils;

public class JsonDealLitener<T, M extends PublicResp> implements IHttpListener {

	private IUICallBack<M> mCallbackResult;
	private String url;
	private String requestData;
	/**
	 * Passed back in every callback so a shared callback can tell which request produced the
	 * result.
	 */
	private final int type;
	/**
	 * Bound to the main looper so the UIThread callbacks run on the UI thread, whatever thread
	 * delivered the response.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the built error model for the null and 504 cases; the posted runnable reads this field
	 * when it runs, not when it is posted.
	 */
	private M model = null;
	private Class<M> resultClazz;

	public JsonDealLitener(Class<M> resultClazz, IUICallBack<M> callbackResult,int type) {
		super();
		this.mCallbackResult = callbackResult;
		this.resultClazz = resultClazz;
		this.type = type;
	}
	
	public IUICallBack<M> getCallBack() {
		
		return mCallbackResult;
	}

	@Override
	public void addHttpHeader(Map<String, String> httpHeadMap) {
		
	}

	@Override
	public void onSuccess(MSResponse msResponse) {
		// JsonHttpService passes a null response when a cache strategy is set and no network is
		// connected, so this builds a model with errNo -1 and a fixed message instead of parsing
		// anything.
		if(msResponse==null){
			
			final  IUICallBack callBack = getCallBack();
			try {
				// resultClazz needs an accessible no-argument constructor; if newInstance throws,
				// only the stack trace is printed and the callbacks receive whatever model already
				// holds.
				model = resultClazz.newInstance();
				model.errNo= -1;
				model.errString="无网络";
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			if(callBack!=null && callBack instanceof ICallBack){
				((ICallBack)callBack).onSuccess(model, type);
			}

			mainHandler.post(new Runnable() {
				@Override
				public void run() {

					IUICallBack<M> callback = getCallBack();

					if (callback != null) {
						callback.onSuccessUIThread(model, type);
					}
				}

			});
		}
		
		else if( msResponse!=null &&msResponse.getCode()==504){
			// Code 504 gets the same handling as the no-network case, but with errNo -2 and its
			// own message.
			final  IUICallBack callBack = getCallBack();
			try {
				model = resultClazz.newInstance();
				model.errNo= -2;
				model.errString="没有缓存";
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if(callBack!=null && callBack instanceof ICallBack){
				((ICallBack)callBack).onSuccess(model, type);
			}

			mainHandler.post(new Runnable() {
				@Override
				public void run() {

					IUICallBack<M> callback = getCallBack();

					if (callback != null) {
						callback.onSuccessUIThread(model, type);
					}
				}

			});
		}else{
			// A 401 triggers a token refresh, but the body is still parsed below, so the caller
			// also receives the server's error result.
			if(msResponse.getCode()==401){	
				AccessTokenUtils.getInstance().getToken(null);				
			}
			final M result;

			InputStream content = msResponse.getContent();
			Map<String, List<String>> headers = msResponse.getHeaders();


			String respBody = "";

			// Gzip decoding is chosen only when the exact key Content-Encoding lists the value
			// gzip; otherwise, or when there are no headers, the body is read as plain text.
			if (headers != null) {
				List<String> list = headers.get("Content-Encoding");
				if(list!=null&&list.contains("gzip")){
					respBody = getContentZip(content);
				}
				else{
					respBody = getContent(content);
				}
			}else{
				respBody = getContent(content);
			}


			LogUtils.d("HTTP==respBody"+respBody);
			// Both readers return null after they have already reported the failure themselves,
			// while an empty string means a body with no content.
			if (respBody!=null&&respBody.length() > 0) {
				try {
					// trim removes the trailing newline that getContent appends after every line,
					// along with any surrounding whitespace.
					result = JSON.parseObject(respBody.trim(), resultClazz);


					final IUICallBack<M> callback = getCallBack();
					if (result.errNo == 0) {
						if(callback!=null && callback instanceof ICallBack){
							((ICallBack)callback).onSuccess(result, type);
						}
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								IUICallBack<M> callback = getCallBack();
								if (callback != null) {
									callback.onSuccessUIThread(result, type);
								}
							}

						});

					} else {
						//账号封禁，提示解封时间
						if(result.errNo==16){

							final  String expireTime= result.userDisabledExpireTime;
							// For errNo 16, errString is rewritten to include the formatted unban
							// time, or the permanent-ban wording when the expiry field holds the
							// literal permanent marker.
							String banStr="将于"+ DateFormat.getDateFormTime( expireTime) +"解封";
							if("永久封号".equals(result.userDisabledExpireTime)){
								banStr="将永久封号";
							}
							result.errString="该账号之前行为涉及违规被封号，"+banStr+"，有疑问请及时联系客服。";

						}
						//封禁的同时，提示相关的原因
						if(result.errNo==17){

							// For errNo 17 the reason arrives in the same userDisabledExpireTime
							// field, so it is copied verbatim into errString.
							final  String reason= result.userDisabledExpireTime;
							result.errString=reason;

						}
						if(result.errNo==401){
							AccessTokenUtils.getInstance().getToken(null);
						}


						// When errString is empty and the result is a PublicDataResp, its message
						// field is used so the failure callbacks still receive text.
						if(TextUtils.isEmpty(result.errString) && result instanceof PublicDataResp){
							PublicDataResp resultData = (PublicDataResp) result;
							result.errString = resultData.message;
						}
						failed(result.errString,result.errNo);

						//封禁和401以外的错误才上报日志
						if(result.errNo!=16 && result.errNo!=17 && result.errNo!=401
								&&!TextUtils.isEmpty(url)&& UploadLogUrls.getInstance().urls.containsKey(url)){
							UploadLogUtils.uploadLog(url,requestData,result.errString,result.errNo,msResponse.getCode());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or callback exception reaches the caller as errNo 1, while the
					// uploaded log records it as -4.
					failed(e.getMessage(),1);
					if(!TextUtils.isEmpty(url)&& UploadLogUrls.getInstance().urls.containsKey(url)){
						UploadLogUtils.uploadLog(url,requestData,e.getMessage(),-4,msResponse.getCode());
					}
				}
			} else {
				// failed is skipped for a null body because getContent or getContentZip already
				// notified the callback; the log upload still happens for both null and empty
				// bodies.
				if (respBody != null) {
					failed("", 1);
				}
				if(!TextUtils.isEmpty(url)&& UploadLogUrls.getInstance().urls.containsKey(url)){
					UploadLogUtils.uploadLog(url,requestData,"content=null||content.length()<=0",-4,msResponse.getCode());
				}
			}
		}
	}

	//失败回调
	private void failed(final String errorMessage,final int errorNum) {
		// The ICallBack hook runs synchronously before the UI-thread hook is posted, so it always
		// runs before onFailUIThread.
		final IUICallBack<M> callback = getCallBack();
		if (callback != null) {
			if(callback!=null && callback instanceof ICallBack){
				LogUtils.i("HTTP==failed==errorMessage=="+errorMessage+"==type=="+type+"==errorNum=="+errorNum);
				((ICallBack)callback).onFail(errorMessage,type,errorNum);
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {

				IUICallBack<M> callback = getCallBack();

				if (callback != null) {
					LogUtils.i("HTTP==mainHandler==errorMessage=="+errorMessage+"==type=="+type+"==errorNum=="+errorNum);
					callback.onFailUIThread(errorMessage, type,errorNum);
				}
			}
		});

	}

	/**
	 * 请求失败时上报日志，response为空表示超时或无响应
	 * @param response 请求返回的响应，可能为空
	 */
	@Override
	public void onFailUploadLog(MSResponse response){
		// A null response means no response arrived, and it is logged with errNo 1 and HTTP code
		// 0; otherwise the log carries an empty message and the real HTTP code.
		if(response==null){
			if(!TextUtils.isEmpty(url) && UploadLogUrls.getInstance().urls.containsKey(url)){
				LogUtils.i("HTTP==onFailUploadLog==errorMessage=="+"超时或者无响应，MSResponse为空"+response);
				UploadLogUtils.uploadLog(url,requestData,"超时或者无响应，MSResponse为空",1,0);
			}

		}
		else{
			if(!TextUtils.isEmpty(url) && UploadLogUrls.getInstance().urls.containsKey(url)){
				LogUtils.i("HTTP==onFailUploadLog==response=="+response);
				UploadLogUtils.uploadLog(url,requestData,"",1,response.getCode());
			}
		}
	}

	//请求失败
	@Override
	public void onFail() {
		// JsonHttpService calls this for every outcome other than 200 or 401; it reports an empty
		// message with errNo 1.
		final  IUICallBack callBack = getCallBack();
		if(callBack!=null && callBack instanceof ICallBack){
			((ICallBack)callBack).onFail("",type,1);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {

				IUICallBack<M> callback = getCallBack();

				if (callback != null) {
					callback.onFailUIThread("", type,1);
				}
			}

		});

	}

	@Override
	public void setRequestData(String requestData) {
		this.requestData=requestData;
	}

	@Override
	public void setUrl(String url) {
		this.url=url;
	}

	/**
	 * 将输入流转化为String型
	 * 
	 * @param in
	 *            从服务器端获取的输入流
	 * @return 将输入流转化的String型
	 */
	private String getContent(InputStream in) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				// readLine strips line terminators, so each line gets "\n" back; the result ends
				// with a newline, and CRLF line endings become LF.
				while ((line = reader.readLine()) != null) {

					sb.append(line + "\n");
				}
			} catch (IOException e) {

				// A read failure is reported to both callbacks here and null is returned, which
				// tells onSuccess not to report it again.
				IUICallBack<M> callBack = getCallBack();
				if(callBack!=null && callBack instanceof ICallBack){
					((ICallBack)callBack).onFail(e.getMessage(),type,1);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {

						IUICallBack<M> callback = getCallBack();

						if (callback != null) {
							callback.onFailUIThread(e.getMessage(), type,1);
						}
					}

				});
				System.out.println("Error=" + e.toString());
				return null;
			} finally {
				try {
					// The stream is closed whether reading succeeded or failed.
					in.close();
				} catch (IOException e) {
					System.out.println("Error=" + e.toString());
				}
			}

			return sb.toString();
		} catch (Exception e) {
			// Catches other failures, such as a null stream making InputStreamReader throw, and
			// reports them the same way.
			e.printStackTrace();
			IUICallBack<M> callBack = getCallBack();
			if(callBack!=null && callBack instanceof ICallBack){
				((ICallBack)callBack).onFail(e.getMessage(),type,1);
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {

					IUICallBack<M> callback = getCallBack();

					if (callback != null) {
						callback.onFailUIThread(e.getMessage(), type,1);
					}
				}

			});
			return null;
		}
	}

	/**
	 * 将gzip压缩的输入流解压并转化为String型
	 * 
	 * @param in
	 *            从服务器端获取的输入流
	 * @return 将输入流转化的String型
	 */
	private String getContentZip(InputStream in) {
		try {

			// The GZIPInputStream constructor reads the gzip header right away, so a body that is
			// not gzip data throws here and lands in the outer catch.
			GZIPInputStream gzis=new GZIPInputStream(in);
			BufferedInputStream bis=new BufferedInputStream(gzis);

			StringBuilder sb = new StringBuilder();
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			// The decompressed bytes are copied in 1024-byte chunks into memory before any
			// decoding.
			byte[] buff= new byte[1024];
			try {
				for (int s=bis.read(buff) ; s!=-1 ; s = bis.read(buff)) {
					bos.write(buff, 0, s);
				}

			} catch (IOException e) {

				IUICallBack<M> callBack = getCallBack();
				if(callBack!=null && callBack instanceof ICallBack){
					((ICallBack)callBack).onFail(e.getMessage(),type,1);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {

						IUICallBack<M> callback = getCallBack();

						if (callback != null) {
							callback.onFailUIThread(e.getMessage(), type,1);
						}
					}

				});
				System.out.println("Error=" + e.toString());
				return null;
			} finally {
				try {
					in.close();
					gzis.close();
				} catch (IOException e) {
					System.out.println("Error=" + e.toString());
				}
			}
			byte[] byteArray = bos.toByteArray();
			// The bytes are decoded with the platform default charset, the same charset
			// InputStreamReader uses in getContent.
			return new String(byteArray);
		} catch (Exception e) {
			e.printStackTrace();
			IUICallBack<M> callBack = getCallBack();
			if(callBack!=null && callBack instanceof ICallBack){
				((ICallBack)callBack).onFail(e.getMessage(),type,1);
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {

					IUICallBack<M> callback = getCallBack();

					if (callback != null) {
						callback.onFailUIThread(e.getMessage(), type,1);
					}
				}

			});
			return null;
		}
	}
	
}
