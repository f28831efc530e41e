/*
 * Bridges the RongCloud IM client to native code: most public RCIM methods forward one request for
 * the private conversation type to RongIMClient and report the outcome through
 * jNotifyIMOptionResult with an option code, a result code and a JSON or plain-text payload. The
 * constructor obtains or initialises the shared client and installs logging listeners; if that
 * fails, m_rcimClient stays null and every method guarded by a null check does nothing. Incoming
 * and queried messages and conversations are flattened into JSON by the Parse helpers, which strip
 * m_workingEnvPrefix from ids. Only text messages pass that conversion, so other kinds are dropped
 * from lists and reported as failures for single lookups. A static helper also posts a local
 * notification that reopens NvMainActivity with the conversation details as extras.
 */
package com.soltevio.rongcloud;

import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.soltevio.video360.NvMainActivity;
import com.soltevio.video360.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.ReceivedStatus;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance wraps the process-wide RongIMClient singleton, so several instances would share the
 * SDK's static listeners and connection while each keeps its own m_rcimClient and
 * m_currentUserInfo.
 */
public class NvRCIMHelper {
	private static final String TAG = "NvRCIMHelper";
	/**
	 * Static, so it is shared across instances and overwritten by each constructor call. The Parse
	 * helpers remove it from user and conversation ids with String.replace, which removes every
	 * occurrence, not only a leading one: with prefix "dev_" the id "dev_42" becomes "42".
	 */
	private static String m_workingEnvPrefix = "";
	
	/**
	 * iResult is 1 for a successful connect and 0 otherwise; iErrorCode is 0 except in onError,
	 * where it carries the SDK error value negated.
	 */
	private static native void jConnectResult(int iResult, int iErrorCode);
	/**
	 * Receives one message already flattened by ParseMessageObject, plus the count of messages the
	 * SDK says are still pending in the same batch.
	 */
	private static native void jNotifyReceiveMessage(String strMessageJson, int iLeftMessageCount);
	private static native void jNotifyTypingStatus(String strConversationId, String strTypingStatusJson);
	/**
	 * Shared result channel for the asynchronous calls. iOptionId is one of the Option_ constants;
	 * the result code used below is 1 for success, 0 for an SDK error or a rejected parse, -2 when
	 * building a success payload threw, and -3 when building the error payload threw. strOptionArg
	 * is passed as an empty string by every caller here.
	 */
	private static native void jNotifyIMOptionResult(int iOptionId, String strOptionArg, int iResultCode, String strResultData);
	
    /**
     * Field initialisers declared at the bottom of the class run before this body, so the
     * assignments below are not overwritten by their null defaults.
     */
    public NvRCIMHelper(Activity activity, String strWorkingEnvPrefix){
    	Log.d(TAG, "constructor NvRCIMHelper");
    	m_workingEnvPrefix = strWorkingEnvPrefix;
    	
    	// getInstance is tried first so an already initialised SDK is reused; init is only called
    	// when no instance exists yet.
    	try {
    		m_rcimClient = RongIMClient.getInstance();
    		if(null != m_rcimClient) {
    			Log.d(TAG, "RongIMClient has init");
    		}
    		else {
    			// init needs a Context, which is why an Activity is required even though it is not
    			// stored.
    			RongIMClient.init(activity);
    			m_rcimClient = RongIMClient.getInstance();
    			// Returning here skips the user info and both listeners, leaving m_rcimClient null
    			// so the guarded methods below turn into no-ops.
    			if(null == m_rcimClient) {
    				return;
    			}
    		}
    	} catch (Exception e) {
    		Log.d(TAG, "constructor RongIMClient failed. error: " + e.getMessage());
    		return;
    	}
    	
    	// 用户信息
    	try {
    		// Placeholder identity; because it is non-null, RCIMSendTextMessage attaches it to
    		// outgoing messages until RCIMUpdateUserInfo replaces or clears it.
    		m_currentUserInfo = new UserInfo("", "", Uri.parse(""));
    	} catch (Exception e) {
    		Log.d(TAG, "current user info failed, " + e.getMessage());
    	}
    	
    	// 连接状态变化监听
    	try {
    		// Connection status changes are only logged; connect results reach native code through
    		// the ConnectCallback in RCIMConnectWithToken instead.
    		RongIMClient.ConnectionStatusListener connStatusListener = new RongIMClient.ConnectionStatusListener() {
    			@Override
    			public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
    				Log.d(TAG, "RongIMClient ConnectionStatus: " + connectionStatus);
    			}
    		};
    		RongIMClient.setConnectionStatusListener(connStatusListener);
    	} catch (Exception e) {
    		Log.d(TAG, "RongIMClient set connetc status listener failed. error: " + e.getMessage());
    	}
    	
    	// 对方输入状态监听
    	try {
    		// Typing notifications are only logged here, and only for private conversations.
    		RongIMClient.TypingStatusListener typingStatusListener = new RongIMClient.TypingStatusListener() {
    			@Override
    			public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {   
    				// Other conversation types are ignored, matching the PRIVATE type used by
    				// every conversation call in this class.
    				if(type == Conversation.ConversationType.PRIVATE) {
	    				Iterator<TypingStatus> iterator = typingStatusSet.iterator();
	    				// an empty set means the peer stopped typing
	    				if (iterator.hasNext()) {
							// Only the first entry of the set is logged even if several users are
							// typing.
							Log.d(TAG, "RongIMClient TypingStatusListener: " + targetId + iterator.next().toString());
						}
    				}
    			}
    		};
    		RongIMClient.setTypingStatusListener(typingStatusListener);
    	} catch (Exception e) {
    		Log.d(TAG, "RongIMClient set typing status listener failed. error: " + e.getMessage());
    	}
    }
    
    /**
     * Sets the identity attached to outgoing text messages. strUserId must be non-null because
     * isEmpty is called on it; strPortraitUri goes through Uri.parse.
     */
    public void RCIMUpdateUserInfo(String strUserId, String strUserName, String strPortraitUri) {
    	Log.d(TAG, "RCIMUpdateUserInfo: userId: " + strUserId + "\tuserName: " + strUserName + "\tprofilePhotoUrl: " + strPortraitUri);
    	// An empty id clears the identity, so later text messages are sent without attached user
    	// info rather than with the placeholder.
    	if(strUserId.isEmpty()) {
    		m_currentUserInfo = null;
		} 
    	else {
			m_currentUserInfo = new UserInfo(strUserId, strUserName, Uri.parse(strPortraitUri));
		}
    }
    
    /**
     * Synchronous query. The result is the SDK status value, or -1 when the client is missing or
     * the call throws.
     */
    public int RCIMGetConnectionStatus() {
    	int iConnectionStatus = -1; // unknown
    	if(null != m_rcimClient) {
    		try {
    			// getValue turns the SDK enum into the int that native code compares against.
    			iConnectionStatus = m_rcimClient.getCurrentConnectionStatus().getValue();
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call GetConnectionStatus failed. error: " + e.getMessage());
			}
    	}
    	
    	return iConnectionStatus;
    }
    
    /**
     * Uses the static RongIMClient.connect, so unlike most methods it does not depend on
     * m_rcimClient being set. The outcome is reported only through jConnectResult.
     */
    public void RCIMConnectWithToken(String strToken) {
    	Log.d(TAG, "connect rongcloud im with token");
        RongIMClient.ConnectCallback connCallback = new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d(TAG, "token错误. --onTokenIncorrect");
                // A bad token reports failure with error code 0, which native code cannot tell
                // apart from other zero-coded failures by the second argument alone.
                jConnectResult(0, 0);
            }

            @Override
            public void onSuccess(String strUserid) {
                //此处处理连接成功。
                Log.d(TAG, "登陆成功。当前登录的用户ID: " + strUserid + "    10000");
                jConnectResult(1, 0);
            }

            @Override
            public void onError(RongIMClient.ErrorCode connectErrorCode) {
                //此处处理连接错误。
            	Log.d(TAG, "登陆的错误码为: " + connectErrorCode);
            	// Negating keeps error codes on the native side negative: an SDK error value of 5
            	// arrives as -5.
            	jConnectResult(0, connectErrorCode.getValue() * -1);
            }
        };
        
        try {
        	// A synchronous throw is only logged, so in that case jConnectResult is never called
        	// for this attempt.
        	RongIMClient.connect(strToken, connCallback);
		} catch (Exception e) {
			Log.d(TAG, "RCIMClient call ConnectWithToken failed. error: " + e.getMessage());
		}
    }
    
    /**
     * bReceivePush selects disconnect() when true and logout() when false; no result is reported
     * either way.
     */
    public void RCIMDisconnectIM(boolean bReceivePush) {
    	if(null != m_rcimClient) {
    		try {
    			if(bReceivePush) {
    				m_rcimClient.disconnect();
				} else {
					m_rcimClient.logout();
				}
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call Disconnect failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * bClear false installs m_receiveMessageListener, which forwards each parsed text message to
     * jNotifyReceiveMessage; true removes any listener by passing null.
     */
    public void RCIMSetReceiveMessageListener(boolean bClear) {
    	try {
    		if(!bClear) {
        		Log.d(TAG, "RCIMSetReceiveMessageListener: " + bClear);
        		RongIMClient.setOnReceiveMessageListener(m_receiveMessageListener);
        	}
        	else {
        		// Passing null also removes a listener installed by another instance, since the
        		// listener slot is static on RongIMClient.
        		RongIMClient.setOnReceiveMessageListener(null);
        	}
		} catch (Exception e) {
			Log.d(TAG, "RCIMClient call SetReceiveMessageListener failed. error: " + e.getMessage());
		}
    }

    /**
     * Sends a private text message to the user whose id is given as strSenderUserId; that id is
     * used as the conversation target. Two callbacks report on the send, each under its own option
     * code, so native code may receive two results for one call.
     */
    public void RCIMSendTextMessage(String strSenderUserId, String strMessage, String strPushContent, String strPushData) {
        if(null != m_rcimClient) {
        	// Reports under Option_SendMessageRelust (1) with a JSON body holding messageId, plus
        	// errorCode on failure.
        	RongIMClient.SendMessageCallback sendMessageCallback = new RongIMClient.SendMessageCallback() {
    			
    			@Override
    			public void onSuccess(Integer messageId) {
    				Log.d(TAG, "success: " + messageId);
    				try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("messageId", messageId.intValue());
    					// Unlike most success paths, a JSON failure here is only logged and no -2
    					// result is sent.
    					jNotifyIMOptionResult(Option_SendMessageRelust, "", 1, resultJsonObj.toString());
					} catch (Exception e) {
						Log.d(TAG, "SendMessageCallback.onSuccess: JSON error: " + e.getMessage());
					}
    			}
    			
    			@Override
    			public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
    				Log.d(TAG, "error: " + messageId);
    				try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("messageId", messageId.intValue());
    					resultJsonObj.put("errorCode", errorCode.getValue());
    					jNotifyIMOptionResult(Option_SendMessageRelust, "", 0, resultJsonObj.toString());
					} catch (JSONException e) {
						Log.d(TAG, "SendMessageCallback.onError: JSON error: " + e.getMessage());
					}
    			}
    		};
    		
    		// Reports under Option_SendTextMessage (2) with the full message flattened by
    		// ParseMessageObject, so the result code is 1 only when the parse accepts it.
    		RongIMClient.ResultCallback<Message> resultCallback = new RongIMClient.ResultCallback<Message>() {
    			@Override
    			public void onSuccess(Message message) {
    				try {
    					JSONObject msgJsonObj = new JSONObject();
    					// A text message normally parses, so 1 is expected here; msgJsonObj may be
    					// partly filled when the parse fails midway.
    					jNotifyIMOptionResult(Option_SendTextMessage, "", ParseMessageObject(message, msgJsonObj) ? 1 : 0, msgJsonObj.toString());
					} catch (Exception e) {
						Log.d(TAG, "SendMessageResultCallback.onSuccess: JSON error: " + e.getMessage());
					}
    			}

    			@Override
    			public void onError(RongIMClient.ErrorCode e) { 
    				try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_SendTextMessage, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "SendMessageResultCallback.onError: JSON error: " + e1.getMessage());
					}
    			}
    		};
    		
    		try {
            	// TextMessage.obtain builds the payload; user info is attached only when an
            	// identity is set, so receivers' ParseMessageContentObject can fill userId, name
            	// and profilePhotoUrl.
            	TextMessage textMsg = TextMessage.obtain(strMessage);
                if(null != m_currentUserInfo) {
                	textMsg.setUserInfo(m_currentUserInfo);
                }
            	// strPushContent and strPushData are handed to the SDK unchanged as the push text
            	// and payload.
            	m_rcimClient.sendMessage(PRIVATE, strSenderUserId, textMsg, strPushContent, strPushData, sendMessageCallback, resultCallback);
    		} catch (Exception e) {
    			Log.d(TAG, "RCIMClient call sendMessage failed. error: " + e.getMessage());
    		}
        }
    }
    
    /**
     * Fire-and-forget: no callback is given, so native code gets no result and only a synchronous
     * throw is logged.
     */
    public void RCIMSendReadReceiptMessage(String strConversationId, long uiNewestReadMsgTime) {
    	if(null != m_rcimClient) {
    		try {
				m_rcimClient.sendReadReceiptMessage(PRIVATE, strConversationId, uiNewestReadMsgTime);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call sendReadReceiptMessage failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Fetches up to iMsgCount of the newest messages and reports them as a JSON array of flattened
     * messages under Option_GetLatestMessages.
     */
    public void RCIMGetLatestMessages(String strConversationId, int iMsgCount) {
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<List<Message>> resultCallback = new RongIMClient.ResultCallback<List<Message>>() {
    			@Override
    			public void onSuccess(List<Message> messages) {
    				try {
    					JSONArray msgList = new JSONArray();
    					if (null != messages) {
    						// Messages that ParseMessageObject rejects, such as non-text ones, are
    						// skipped: three messages with one image among them yield an array of
    						// two.
    						for (int i = 0; i < messages.size(); i++) {
    							Message msg = messages.get(i);
        						JSONObject msgJsonObj = new JSONObject();
        						if (ParseMessageObject(msg, msgJsonObj)) {
        							msgList.put(msgJsonObj);
								}
    						}
    					} 

    					// Result 1 is reported even for a null or empty list, giving the payload
    					// "[]".
    					jNotifyIMOptionResult(Option_GetLatestMessages, "", 1, msgList.toString());
					} catch (Exception e) {
						Log.d(TAG, "GetLatestMessages ResultCallback.onSuccess: JSON error: " + e.getMessage());
						// Any exception while building the array, including one thrown by the
						// parse, ends with -2 and an empty payload.
						jNotifyIMOptionResult(Option_GetLatestMessages, "", -2, "");
					}
    			}

    			@Override
    			public void onError(RongIMClient.ErrorCode e) { 
    				try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_GetLatestMessages, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "GetLatestMessages ResultCallback.onError: JSON error: " + e1.getMessage());
						// -3 marks the case where even the small error object could not be built.
						jNotifyIMOptionResult(Option_GetLatestMessages, "", -3, "");
					}
    			}
    		};
    		
    		try {
				m_rcimClient.getLatestMessages(PRIVATE, strConversationId, iMsgCount, resultCallback);
    		} catch (Exception e) {
    			Log.d(TAG, "RCIMClient call getLatestMessages failed. error: " + e.getMessage());
    		}
    	}
    }
    
    /**
     * Pages backwards through the stored conversation from uiOldestMsgId, reporting the batch in
     * the same array format as RCIMGetLatestMessages under Option_GetLocalHistoryMessages.
     */
    public void RCIMGetLocalHistoryMessages(String strConversationId, long uiOldestMsgId, int iMsgCount) {
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<List<Message>> resultCallback = new RongIMClient.ResultCallback<List<Message>>() {
    			@Override
    			public void onSuccess(List<Message> messages) {
    				try {
    					JSONArray msgList = new JSONArray();
    					if (null != messages) {
    						for (int i = 0; i < messages.size(); i++) {
    							Message msg = messages.get(i);
        						JSONObject msgJsonObj = new JSONObject();
        						if (ParseMessageObject(msg, msgJsonObj)) {
        							msgList.put(msgJsonObj);
								}
    						}
    					} 

    					jNotifyIMOptionResult(Option_GetLocalHistoryMessages, "", 1, msgList.toString());
					} catch (Exception e) {
						Log.d(TAG, "GetLocalHistoryMessages ResultCallback.onSuccess: JSON error: " + e.getMessage());
						jNotifyIMOptionResult(Option_GetLocalHistoryMessages, "", -2, "");
					}
    			}

    			@Override
    			public void onError(RongIMClient.ErrorCode e) { 
    				try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_GetLocalHistoryMessages, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "GetLocalHistoryMessages ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_GetLocalHistoryMessages, "", -3, "");
					}
    			}
    		};
    		
    		try {
				// The cast keeps only the low 32 bits of the id: 4294967297L becomes 1, so ids are
				// expected to fit in an int.
				m_rcimClient.getHistoryMessages(PRIVATE, strConversationId, (int) uiOldestMsgId, iMsgCount, resultCallback);
    		} catch (Exception e) {
    			Log.d(TAG, "RCIMClient call getHistoryMessages failed. error: " + e.getMessage());
    		}
    	}
    }
    
    /**
     * Synchronous lookup returning the SDK's send time for the message, or 0 when the client is
     * missing or the call throws. The id is narrowed to int as in the other message calls.
     */
    public long RCIMGetMessageSendTime(long lMsgId) {
    	long sendTime = 0;
    	if(null != m_rcimClient) {
			try {
				sendTime = m_rcimClient.getSendTimeByMessageId((int)lMsgId);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call getSendTimeByMessageId failed. error: " + e.getMessage());
			}
		}
    	
    	return sendTime;
    }
    
    /**
     * Looks up one message by local id and reports it under Option_GetMessageByMsgId; a non-text
     * message yields result 0 with a partial or empty payload.
     */
    public void RCIMGetMessage(long lMessageId){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Message> resultCallback = new RongIMClient.ResultCallback<Message>() {
    			@Override
    			public void onSuccess(Message message) {
    				try {
    					JSONObject msgJsonObj = new JSONObject();
    					// The parse result decides the code, so a message that exists but is not
    					// text is reported the same way as a rejected one.
    					jNotifyIMOptionResult(Option_GetMessageByMsgId, "", ParseMessageObject(message, msgJsonObj) ? 1 : 0, msgJsonObj.toString());
					} catch (Exception e) {
						Log.d(TAG, "GetMessageSendTime ResultCallback.onSuccess: JSON error: " + e.getMessage());
						jNotifyIMOptionResult(Option_GetMessageByMsgId, "", -2, "");
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) { 
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_GetMessageByMsgId, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "GetMessageSendTime ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_GetMessageByMsgId, "", -3, "");
					}
				}
			};

			try {
				m_rcimClient.getMessage((int) lMessageId, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call getMessage failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Deletes a single message by id and reports the SDK's Boolean as 1 or 0 with an empty
     * payload.
     */
    public void RCIMDeleteMessage(long lMessageId){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Boolean> resultCallback = new RongIMClient.ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean beTrue) {
					jNotifyIMOptionResult(Option_DeleteMessages, "", beTrue ? 1 : 0, "");
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) { 
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_DeleteMessages, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "DeleteMessage ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_DeleteMessages, "", -3, "");
					}
				}
			};

			try {
				// The SDK call takes an array, so the single id is wrapped in a one-element int
				// array.
				int messageIds[] = {(int) lMessageId};
				m_rcimClient.deleteMessages(messageIds, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call deleteMessages failed. error: " + e.getMessage());
			}
    	}
    }
    
    public void RCIMClearMessages(String strConversationId){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Boolean> resultCallback = new RongIMClient.ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean beTrue) {
					jNotifyIMOptionResult(Option_ClearMessages, "", beTrue ? 1 : 0, "");
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) { 
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_ClearMessages, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "ClearMessages ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_ClearMessages, "", -3, "");
					}
				}
			}; 

			try {
				m_rcimClient.clearMessages(PRIVATE, strConversationId, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call clearMessages failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * iValue is wrapped as a ReceivedStatus flag; it is the same kind of number that
     * ParseMessageObject reports under receivedStatus, so values read from a message can be
     * written back.
     */
    public void RCIMSetMessageReceivedStatus(long lMessageId, int iValue){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Boolean> resultCallback = new RongIMClient.ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean beTrue) {
					jNotifyIMOptionResult(Option_SetMessageReceivedStatus, "", beTrue ? 1 : 0, "");
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_SetMessageReceivedStatus, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "SetMessageReceivedStatus ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_SetMessageReceivedStatus, "", -3, "");
					}
				}
			}; 

			try {
				// The id is narrowed to int before the SDK call, as in the other message-id
				// methods.
				m_rcimClient.setMessageReceivedStatus((int) lMessageId, new ReceivedStatus(iValue), resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call setMessageReceivedStatus failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * iValue is mapped by SentStatus.setValue, the counterpart of the getValue used for the
     * sentStatus key in ParseMessageObject.
     */
    public void RCIMSetMessageSentStatus(long lMessageId, int iValue){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Boolean> resultCallback = new RongIMClient.ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean beTrue) {
					jNotifyIMOptionResult(Option_SetMessageSentStatus, "", beTrue ? 1 : 0, "");
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_SetMessageSentStatus, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "SetMessageSentStatus ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_SetMessageSentStatus, "", -3, "");
					}
				}
			}; 

			try {
				m_rcimClient.setMessageSentStatus((int) lMessageId, SentStatus.setValue(iValue), resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call setMessageSentStatus failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Reports every conversation that ParseConversationObject accepts as a JSON array under
     * Option_GetConversationList, with 1 even when the list is empty.
     */
    public void RCIMGetConversationList(){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<List<Conversation>> resultCallback = new RongIMClient.ResultCallback<List<Conversation>>() {
    			@Override
    			public void onSuccess(List<Conversation> conversationList) {
    				try {
    					JSONArray conversationJsonArray = new JSONArray();
    					if(null != conversationList) {
	    					for (int i = 0; i < conversationList.size(); i++) {
	    						Conversation conversation = conversationList.get(i);
	    						JSONObject conversationJsonObj = new JSONObject();
	    						if(ParseConversationObject(conversation, conversationJsonObj)) {
	    							conversationJsonArray.put(conversationJsonObj);
								}
	    					}
    					}
    					// Conversations whose flattening failed are left out silently, so the
    					// array may be shorter than the SDK list.
    					jNotifyIMOptionResult(Option_GetConversationList, "", 1, conversationJsonArray.toString());
					} catch (Exception e) {
						Log.d(TAG, "GetConversationList ResultCallback.onSuccess: JSON error: " + e.getMessage());
						jNotifyIMOptionResult(Option_GetConversationList, "", -2, "");
					}
    			}

    			@Override
    			public void onError(RongIMClient.ErrorCode e) { 
    				try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_GetConversationList, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "GetConversationList ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_GetConversationList, "", -3, "");
					}
    			}
    		}; 
    		
    		try {
				m_rcimClient.getConversationList(resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call getConversationList failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Looks up one private conversation and reports its flattened form, with 1 or 0 taken from
     * ParseConversationObject.
     */
    public void RCIMGetConversation(String strConversationId){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Conversation> resultCallback = new RongIMClient.ResultCallback<Conversation>() {
    			@Override
    			public void onSuccess(Conversation conversation) {
    				try {
    					JSONObject conversationJsonObj = new JSONObject();
    					jNotifyIMOptionResult(Option_GetConversation, "", ParseConversationObject(conversation, conversationJsonObj) ? 1 : 0, conversationJsonObj.toString());
					} catch (Exception e) {
						Log.d(TAG, "GetConversation ResultCallback.onSuccess: JSON error: " + e.getMessage());
						jNotifyIMOptionResult(Option_GetConversation, "", -2, "");
					}
    			}

    			@Override
    			public void onError(RongIMClient.ErrorCode e) { 
    				try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_GetConversation, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "GetConversation ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_GetConversation, "", -3, "");
					}
    			}
    		}; 
    		
    		try {
				m_rcimClient.getConversation(PRIVATE, strConversationId, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call getConversation failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Clears conversations of the private type only; the type is passed as the trailing argument
     * after the callback.
     */
    public void RCIMClearConversations() { 
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Boolean> resultCallback = new RongIMClient.ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean beTrue) {
					jNotifyIMOptionResult(Option_ClearConversations, "", beTrue ? 1 : 0, "");
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) { 
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_ClearConversations, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "ClearConversations ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_ClearConversations, "", -3, "");
					}
				}
			}; 

			try {
				m_rcimClient.clearConversations(resultCallback, PRIVATE);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call clearConversations failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Removes one private conversation by id and reports the SDK's Boolean as 1 or 0.
     */
    public void RCIMRemoveConversation(String strConversationId){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Boolean> resultCallback = new RongIMClient.ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean beTrue) {
					jNotifyIMOptionResult(Option_RemoveConversationById, "", beTrue ? 1 : 0, "");
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) { 
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_RemoveConversationById, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "RemoveConversation ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_RemoveConversationById, "", -3, "");
					}
				}
			}; 

			try {
				m_rcimClient.removeConversation(PRIVATE, strConversationId, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call removeConversation failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * bTop is passed through to the SDK; the result is only the SDK's Boolean, not the new
     * conversation state.
     */
    public void RCIMSetConversationToTop(String strConversationId, boolean bTop){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Boolean> resultCallback = new RongIMClient.ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean beTrue) {
					jNotifyIMOptionResult(Option_SetConversationToTop, "", beTrue ? 1 : 0, "");
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) { 
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_SetConversationToTop, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "SetConversationToTop ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_SetConversationToTop, "", -3, "");
					}
				}
			}; 

			try {
				m_rcimClient.setConversationToTop(PRIVATE, strConversationId, bTop, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call setConversationToTop failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Reads the saved draft for a private conversation.
     */
    public void RCIMGetTextMessageDraft(String strConversationId){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<String> resultCallback = new RongIMClient.ResultCallback<String>() {
				@Override
				public void onSuccess(String draftContent) {
					// The draft text is passed as the payload as-is, not wrapped in JSON like most
					// other results.
					jNotifyIMOptionResult(Option_GetTextMessageDraft, "", 1, draftContent);
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) { 
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_GetTextMessageDraft, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "GetTextMessageDraft ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_GetTextMessageDraft, "", -3, "");
					}
				}
			}; 

			try {
				m_rcimClient.getTextMessageDraft(PRIVATE, strConversationId, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call getTextMessageDraft failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Stores strContent as the draft of a private conversation; RCIMGetTextMessageDraft reads it
     * back.
     */
    public void RCIMSaveTextMessageDraft(String strConversationId, String strContent){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Boolean> resultCallback = new RongIMClient.ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean beTrue) {
					jNotifyIMOptionResult(Option_SaveTextMessageDraft, "", beTrue ? 1 : 0, "");
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) { 
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_SaveTextMessageDraft, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "SaveTextMessageDraft ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_SaveTextMessageDraft, "", -3, "");
					}
				}
			}; 

			try {
				m_rcimClient.saveTextMessageDraft(PRIVATE, strConversationId, strContent, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call saveTextMessageDraft failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Removes the stored draft of a private conversation and reports the SDK's Boolean as 1 or 0.
     */
    public void RCIMClearTextMessageDraft(String strConversationId){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Boolean> resultCallback = new RongIMClient.ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean beTrue) {
					jNotifyIMOptionResult(Option_ClearTextMessageDraft, "", beTrue ? 1 : 0, "");
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) { 
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_ClearTextMessageDraft, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "ClearTextMessageDraft ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_ClearTextMessageDraft, "", -3, "");
					}
				}
			}; 

			try {
				m_rcimClient.clearTextMessageDraft(PRIVATE, strConversationId, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call clearTextMessageDraft failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Reports the unread count of one private conversation.
     */
    public void RCIMGetUnreadCount(String strConversationId){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Integer> resultCallback = new RongIMClient.ResultCallback<Integer>() {
				@Override
				public void onSuccess(Integer iUnreadCount) {
					// The count is sent as plain decimal text, for example "7", rather than as
					// JSON.
					jNotifyIMOptionResult(Option_GetUnreadCount, "", 1, iUnreadCount.toString());
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) { 
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_GetUnreadCount, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "GetUnreadCount ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_GetUnreadCount, "", -3, "");
					}
				}
			}; 

			try {
				m_rcimClient.getUnreadCount(PRIVATE, strConversationId, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call getUnreadCount failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Reports the unread count across all conversations in the same plain decimal form as
     * RCIMGetUnreadCount.
     */
    public void RCIMGetTotalUnreadCount(){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Integer> resultCallback = new RongIMClient.ResultCallback<Integer>() {
				@Override
				public void onSuccess(Integer iUnreadCount) {
					jNotifyIMOptionResult(Option_GetTotalUnreadCount, "", 1, iUnreadCount.toString());
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) { 
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_GetTotalUnreadCount, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "GetTotalUnreadCount ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_GetTotalUnreadCount, "", -3, "");
					}
				}
			}; 

			try {
				m_rcimClient.getTotalUnreadCount(resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call getTotalUnreadCount failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Marks the messages of one private conversation as read locally and reports the SDK's Boolean
     * as 1 or 0.
     */
    public void RCIMClearMessagesUnreadStatus(String strConversationId){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<Boolean> resultCallback = new RongIMClient.ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean beTrue) {
					jNotifyIMOptionResult(Option_ClearMessagesUnreadStatus, "", beTrue ? 1 : 0, "");
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) { 
					try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_ClearMessagesUnreadStatus, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "ClearMessagesUnreadStatus ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_ClearMessagesUnreadStatus, "", -3, "");
					}
				}
			}; 

			try {
				m_rcimClient.clearMessagesUnreadStatus(PRIVATE, strConversationId, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call clearMessagesUnreadStatus failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * bBlock true selects DO_NOT_DISTURB and false selects NOTIFY. The success payload echoes the
     * status value the SDK returns, under notificationStatus.
     */
    public void RCIMSetConversationNotificationStatus(String strConversationId, boolean bBlock){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<ConversationNotificationStatus> resultCallback = new RongIMClient.ResultCallback<ConversationNotificationStatus>() {
    		    @Override
    		    public void onSuccess(ConversationNotificationStatus status) {
    		    	try {
						JSONObject resultJsonObj = new JSONObject();
						resultJsonObj.put("notificationStatus", status.getValue());
						jNotifyIMOptionResult(Option_SetConversationNotificationStatus, "", 1, resultJsonObj.toString());
					} catch (JSONException e) {
						Log.d(TAG, "SetConversationNotificationStatus ResultCallback.onSuccess: JSON error: " + e.getMessage());
						jNotifyIMOptionResult(Option_SetConversationNotificationStatus, "", -2, "");
					}
    		    }

    		    @Override
    		    public void onError(RongIMClient.ErrorCode e) {
    		    	try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_SetConversationNotificationStatus, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "SetConversationNotificationStatus ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_SetConversationNotificationStatus, "", -3, "");
					}
    		    }
    		};

    		try {
    			// The boolean is mapped to the SDK enum here; native code sees only the int from
    			// getValue in the result.
    			m_rcimClient.setConversationNotificationStatus(PRIVATE, strConversationId, bBlock ? ConversationNotificationStatus.DO_NOT_DISTURB : ConversationNotificationStatus.NOTIFY, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call setConversationNotificationStatus failed. error: " + e.getMessage());
			}
    		
    	}
    }
    
    /**
     * Reports the current notification status of one private conversation in the same JSON shape
     * as the setter.
     */
    public void RCIMGetConversationNotificationStatus(String strConversationId){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<ConversationNotificationStatus> resultCallback = new RongIMClient.ResultCallback<ConversationNotificationStatus>() {
    		    @Override
    		    public void onSuccess(ConversationNotificationStatus status) {
    		    	try {
						JSONObject resultJsonObj = new JSONObject();
						resultJsonObj.put("notificationStatus", status.getValue());
						jNotifyIMOptionResult(Option_GetConversationNotificationStatus, "", 1, resultJsonObj.toString());
					} catch (JSONException e) {
						Log.d(TAG, "GetConversationNotificationStatus ResultCallback.onSuccess: JSON error: " + e.getMessage());
						jNotifyIMOptionResult(Option_GetConversationNotificationStatus, "", -2, "");
					}
    		    }

    		    @Override
    		    public void onError(RongIMClient.ErrorCode e) {
    		    	try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_GetConversationNotificationStatus, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "GetConversationNotificationStatus ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_GetConversationNotificationStatus, "", -3, "");
					}
    		    }
    		};

    		try {
    			m_rcimClient.getConversationNotificationStatus(PRIVATE, strConversationId, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call getConversationNotificationStatus failed. error: " + e.getMessage());
			}
    		
    	}
    }
    
    /**
     * strStartTime and iSpanMinutes are passed to the SDK unchanged; success carries an empty
     * payload because OperationCallback returns no data.
     */
    public void RCIMSetNotificationQuietHours(String strStartTime, int iSpanMinutes){
    	if(null != m_rcimClient) {
    		RongIMClient.OperationCallback resultCallback = new RongIMClient.OperationCallback() {
    		    @Override
    		    public void onError(RongIMClient.ErrorCode e) {
    		    	try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_SetNotificationQuietHours, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "SetNotificationQuietHours ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_SetNotificationQuietHours, "", -3, "");
					}
    		    }

    		    @Override
    		    public void onSuccess() {
    		    	jNotifyIMOptionResult(Option_SetNotificationQuietHours, "", 1, "");
    		    }
    		};

    		try {
    			m_rcimClient.setNotificationQuietHours(strStartTime, iSpanMinutes, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call setNotificationQuietHours failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Removes the quiet hours window set by RCIMSetNotificationQuietHours; success carries an
     * empty payload.
     */
    public void RCIMRemoveNotificationQuietHours(){
    	if(null != m_rcimClient) {
    		RongIMClient.OperationCallback resultCallback = new RongIMClient.OperationCallback() {
    		    @Override
    		    public void onError(RongIMClient.ErrorCode e) {
    		    	try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_RemoveNotificationQuietHours, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "RemoveNotificationQuietHours ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_RemoveNotificationQuietHours, "", -3, "");
					}
    		    }

    		    @Override
    		    public void onSuccess() {
    		    	jNotifyIMOptionResult(Option_RemoveNotificationQuietHours, "", 1, "");
    		    }
    		};

    		try {
    			m_rcimClient.removeNotificationQuietHours(resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call removeNotificationQuietHours failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Reports the stored window as JSON with startTime and spanMinutes, the same two values the
     * setter takes.
     */
    public void RCIMGetNotificationQuietHours(){
    	if(null != m_rcimClient) {
    		RongIMClient.GetNotificationQuietHoursCallback resultCallback = new RongIMClient.GetNotificationQuietHoursCallback() {
    		    @Override
    		    public void onSuccess(String strStartTime, int iSpanMinutes) {
    		    	try {
						JSONObject resultJsonObj = new JSONObject();
						resultJsonObj.put("startTime", strStartTime);
						resultJsonObj.put("spanMinutes", iSpanMinutes);
						jNotifyIMOptionResult(Option_GetNotificationQuietHours, "", 1, resultJsonObj.toString());
					} catch (JSONException e) {
						Log.d(TAG, "GetNotificationQuietHours ResultCallback.onSuccess: JSON error: " + e.getMessage());
						jNotifyIMOptionResult(Option_GetNotificationQuietHours, "", -2, "");
					}
    		    }

    		    @Override
    		    public void onError(RongIMClient.ErrorCode e) {
    		    	try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_GetNotificationQuietHours, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "GetNotificationQuietHours ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_GetNotificationQuietHours, "", -3, "");
					}
    		    }
    		};

    		try {
    			m_rcimClient.getNotificationQuietHours(resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call getNotificationQuietHours failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Blocks a user by raw id; unlike the parsed ids, no prefix is added or removed here.
     */
    public void RCIMAddToBlacklist(String strUserId){
    	if(null != m_rcimClient) {
    		RongIMClient.OperationCallback resultCallback = new RongIMClient.OperationCallback() {
    		    @Override
    		    public void onError(RongIMClient.ErrorCode e) {
    		    	try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_AddToBlacklist, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "AddToBlacklist ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_AddToBlacklist, "", -3, "");
					}
    		    }

    		    @Override
    		    public void onSuccess() {
    		    	jNotifyIMOptionResult(Option_AddToBlacklist, "", 1, "");
    		    }
    		};

    		try {
    			m_rcimClient.addToBlacklist(strUserId, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call addToBlacklist failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Reverses RCIMAddToBlacklist for the given id; success carries an empty payload.
     */
    public void RCIMRemoveFromBlacklist(String strUserId){
    	if(null != m_rcimClient) {
    		RongIMClient.OperationCallback resultCallback = new RongIMClient.OperationCallback() {
    		    @Override
    		    public void onError(RongIMClient.ErrorCode e) {
    		    	try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_RemoveFromBlacklist, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "RemoveFromBlacklist ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_RemoveFromBlacklist, "", -3, "");
					}
    		    }

    		    @Override
    		    public void onSuccess() {
    		    	jNotifyIMOptionResult(Option_RemoveFromBlacklist, "", 1, "");
    		    }
    		};

    		try {
    			m_rcimClient.removeFromBlacklist(strUserId, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call removeFromBlacklist failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Reports whether one user is blacklisted.
     */
    public void RCIMGetBlacklistStatus(String strUserId){
    	if(null != m_rcimClient) {
    		RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> resultCallback = new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
    			
    			@Override
    			public void onSuccess(RongIMClient.BlacklistStatus status) {
    				try {
    					JSONObject resultJsonObj = new JSONObject();
    					// The SDK enum is reduced to the strings "Yes" and "No"; any status other
    					// than IN_BLACK_LIST becomes "No".
    					resultJsonObj.put("status", status == RongIMClient.BlacklistStatus.IN_BLACK_LIST ? "Yes" : "No");
    					jNotifyIMOptionResult(Option_GetBlacklistStatus, "", 1, resultJsonObj.toString());
					} catch (JSONException e) {
						Log.d(TAG, "GetBlacklistStatus ResultCallback.onSuccess: JSON error: " + e.getMessage());
						jNotifyIMOptionResult(Option_GetBlacklistStatus, "", -2, "");
					}
    			}
    			
    			@Override
    			public void onError(RongIMClient.ErrorCode e) {
    				try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_GetBlacklistStatus, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "GetBlacklistStatus ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_GetBlacklistStatus, "", -3, "");
					}
    			}
    		};

    		try {
				m_rcimClient.getBlacklistStatus(strUserId, resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call getBlacklistStatus failed. error: " + e.getMessage());
			}
    	}
    }
    
    /**
     * Reports the blacklisted ids wrapped in an object, for example {"blackList":["a","b"]},
     * rather than as a bare array.
     */
    public void RCIMGetBlacklist(){
    	if(null != m_rcimClient) {
    		RongIMClient.GetBlacklistCallback resultCallback = new RongIMClient.GetBlacklistCallback() {
    			
    			@Override
    			public void onSuccess(String[] blackList) {
    				try {
    					JSONArray jsonArray = new JSONArray();
    					// A null array from the SDK is reported as an empty list with result 1.
    					if(null != blackList) {
	    					for (int i = 0; i < blackList.length; i++) {
								jsonArray.put(blackList[i]);
							}
    					}
    					
    					JSONObject blackListJsonObj = new JSONObject();
    					blackListJsonObj.put("blackList", jsonArray);
    					jNotifyIMOptionResult(Option_GetBlacklist, "", 1, blackListJsonObj.toString());
					} catch (Exception e) {
						Log.d(TAG, "GetBlacklist ResultCallback.onSuccess: JSON error: " + e.getMessage());
						jNotifyIMOptionResult(Option_GetBlacklist, "", -2, "");
					}
    			}

    			@Override
    			public void onError(RongIMClient.ErrorCode e) {
    				try {
    					JSONObject resultJsonObj = new JSONObject();
    					resultJsonObj.put("errorCode", e.getValue());
    					jNotifyIMOptionResult(Option_GetBlacklist, "", 0, resultJsonObj.toString());
					} catch (JSONException e1) {
						Log.d(TAG, "GetBlacklist ResultCallback.onError: JSON error: " + e1.getMessage());
						jNotifyIMOptionResult(Option_GetBlacklist, "", -3, "");
					}
    			}
    		};

    		try {
				m_rcimClient.getBlacklist(resultCallback);
			} catch (Exception e) {
				Log.d(TAG, "RCIMClient call getBlacklist failed. error: " + e.getMessage());
			}
    	}
    }

    public static void OnReceivePushMessageListener(){
    	
    }
    
    /**
     * Static, so it can run without an instance or a connected client. Builds a notification whose
     * tap opens NvMainActivity with the message details as string extras; any failure is only
     * logged and no notification is shown.
     */
    public static void RCIMSendLocalNotification(
    		Context context,
    		String strConversationId,
    		String strMessageContent,
    		String strSenderUserId,
    		String strSenderUserName,
    		String strSenderProfilePhotoUrl,
    		long   uiMessageId
	) {
        Log.d(TAG, "RCIMHelper Try send local notifition. " 
        		+ "\tconversationId:" + strConversationId
        		+ "\tmessageContent:" + strMessageContent
        		+ "\tuserId:" + strSenderUserId
        		+ "\tuserName:" + strSenderUserName
        		+ "\tmessageId:" + uiMessageId);
        
        try {
			// The "action" extra with value "openConversation" and the ids below are what
			// NvMainActivity receives on tap; messageId is turned into a string so every extra has
			// the same type.
			Intent intent = new Intent(context, NvMainActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.putExtra("action", "openConversation");
			intent.putExtra("conversationId", strConversationId);
			intent.putExtra("messageContent", strMessageContent);
			intent.putExtra("senderUserId", strSenderUserId);
			intent.putExtra("senderUserName", strSenderUserName);
			intent.putExtra("senderProfilePhotoUrl", strSenderProfilePhotoUrl);
			intent.putExtra("messageId", String.valueOf(uiMessageId));
			
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras, so a tap always opens the most recently notified conversation.
			PendingIntent pendintent = PendingIntent.getActivity(
					context,
					0,
					intent, 
					PendingIntent.FLAG_UPDATE_CURRENT);

			// An empty sender name falls back to the app name. A null name throws here and ends in
			// the catch below, so no notification is posted.
			CharSequence   titleText = strSenderUserName.isEmpty() ? context.getString(R.string.NvAppName) : strSenderUserName;
			CharSequence   contentText = strMessageContent;
			// With a name the body repeats it as a prefix: name "peer" and content "hi" give title
			// "peer" and text "peer: hi".
			if(!strSenderUserName.isEmpty()) {
				contentText = strSenderUserName + ": " + strMessageContent;
			}
			
			final Notification.Builder builder;
			builder = new Notification.Builder(context);
			builder.setContentIntent(pendintent);
			builder.setSmallIcon(R.drawable.icon);
			builder.setTicker(context.getString(R.string.NvAppName));
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);
			builder.setContentTitle(titleText);
			builder.setContentText(contentText);
			
			// defaults and vibrate are set on the built Notification object, after the builder has
			// finished.
			Notification notfi = builder.getNotification();
			notfi.defaults = Notification.DEFAULT_SOUND;
			// The pattern waits 100 ms, vibrates 250 ms, pauses 100 ms, then vibrates 500 ms, and
			// does not repeat.
			notfi.vibrate = new long[] {100, 250, 100, 500};
			
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Notification id 0 is fixed, so each new message replaces the previous notification
			// instead of stacking.
			nm.notify(0, notfi);

			Log.d(TAG, "RCIMHelper send local notifition complete.");
		} catch (Exception e) {
			Log.d(TAG, "RCIMHelper send local notifition failed. error: " + e.getMessage());
		}
    }
    
    /**
     * Option codes passed as the first argument of jNotifyIMOptionResult, grouped by hundreds:
     * sending, messages (100s), conversations (200s), message status (300s), conversation
     * notification status (400s), quiet hours (500s) and blacklist (600s). Native code must use
     * the same numbers.
     */
    private final int Option_SendMessageRelust = 1;
    private final int Option_SendTextMessage = 2;
    
    private final int Option_GetMessageByMsgId = 100;
    private final int Option_GetLatestMessages = 101;
    private final int Option_GetLocalHistoryMessages = 102;
    private final int Option_DeleteMessages = 103;
    private final int Option_ClearMessages = 104;
    
    private final int Option_GetConversationList = 200;
    private final int Option_GetConversation = 201;
    private final int Option_ClearConversations = 202;
    private final int Option_RemoveConversationById = 203;
    private final int Option_SetConversationToTop = 204;
    private final int Option_GetTextMessageDraft = 205;
    private final int Option_SaveTextMessageDraft = 206;
    private final int Option_ClearTextMessageDraft = 207;
    private final int Option_GetUnreadCount = 208;
    private final int Option_GetTotalUnreadCount = 209;
    private final int Option_ClearMessagesUnreadStatus = 210;
    
    private final int Option_SetMessageReceivedStatus = 300;
    private final int Option_SetMessageSentStatus = 301;
    
    private final int Option_SetConversationNotificationStatus = 400;
    private final int Option_GetConversationNotificationStatus = 401;
    
    private final int Option_SetNotificationQuietHours = 500;
    private final int Option_RemoveNotificationQuietHours = 501;
    private final int Option_GetNotificationQuietHours = 502;
    
    
    private final int Option_AddToBlacklist = 600;
    private final int Option_RemoveFromBlacklist = 601;
    private final int Option_GetBlacklistStatus = 602;
    private final int Option_GetBlacklist = 603;
    
    /**
     * Stays null when the constructor fails; nearly every instance method checks it before calling
     * the SDK.
     */
    private RongIMClient m_rcimClient = null;
    /**
     * Identity attached to outgoing text messages. Null means none is attached, which happens
     * after RCIMUpdateUserInfo receives an empty id.
     */
    private UserInfo m_currentUserInfo = null;
    /**
     * Installed by RCIMSetReceiveMessageListener(false). Each incoming message is flattened and,
     * when the parse accepts it, forwarded with the remaining count from the SDK.
     */
    private RongIMClient.OnReceiveMessageListener m_receiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
		@Override
		public boolean onReceived(Message message, int left) {
			boolean bReVal = false;

			Log.d(TAG, "left message: " + left);
			try {
				JSONObject msgMap = new JSONObject();
				// Non-text messages fail the parse and are not forwarded to native code at all.
				if(ParseMessageObject(message, msgMap)) {
					Log.d(TAG, "onReceived Parse message object succeed. message info: \n" + msgMap.toString());
					jNotifyReceiveMessage(msgMap.toString(), left);
					bReVal = true;
	        	}
				else {
					Log.d(TAG, "OnReceiveMessageListener: Parse message object failed.");
				}
			} catch (Exception e) {
				Log.d(TAG, "OnReceiveMessageListener error: " + e.getMessage());
			}
			
			// True only when the message was parsed and forwarded; it is false for non-text
			// messages and on any exception.
			return bReVal;
		}
	};
    //----------------------解析----------------------
    private boolean ParseMessageContentObject(MessageContent messageContent, JSONObject msgContentMap) {
    	// Adds content fields into the caller's object rather than a nested one: userId, name and
    	// profilePhotoUrl when user info is attached, and msgTextContent and msgTextExtra for text
    	// content. It returns false only on null arguments or a JSONException; callers ignore the
    	// result.
    	boolean bReVal = false;
    	if (null != messageContent && null != msgContentMap) {
    		try {
    			UserInfo userInfo = messageContent.getUserInfo();
	    		if(null != userInfo) {
    				// The sender id gets the same prefix removal as the other ids, so native code
    				// sees one id form everywhere.
    				msgContentMap.put("userId", userInfo.getUserId().replace(m_workingEnvPrefix, ""));
    				msgContentMap.put("name", userInfo.getName());
    				msgContentMap.put("profilePhotoUrl", userInfo.getPortraitUri()); // this is
    				// Uri
    			}

    			// Content that is not a TextMessage adds only the user fields, if any, and still
    			// counts as success.
    			if (messageContent instanceof TextMessage) {
    				TextMessage textMessage = (TextMessage) messageContent;

    				String msgContent = textMessage.getContent(); // 消息内容
    				msgContentMap.put("msgTextContent", msgContent);
    				String extra = textMessage.getExtra(); // 附加字段
    				msgContentMap.put("msgTextExtra", extra);
    			} 
	    		
	    		// Reaching here means every put succeeded, whether or not user info or text fields
	    		// were present.
	    		bReVal = true;
			} catch (JSONException e) {
				Log.d(TAG, "ParseMessageContentObject call catch, exception error: " + e.getMessage());
			}
    	}
    	
    	return bReVal;
    }
    
	/**
	 * Flattens a message into msgMap and returns true only for text content. The fields are the
	 * conversation type, prefix-stripped conversation and sender ids, the message id, the
	 * direction as isSentMsg, received and sent status numbers, both timestamps and the message
	 * extra, plus the content fields.
	 */
	private boolean ParseMessageObject(Message message, JSONObject msgMap) {
		boolean bReVal = false;
		if (null != message && null != msgMap) {
			try {
				MessageContent messageContent = message.getContent(); // 消息实体.

				// Non-text messages leave msgMap empty and return false; that is how the list
				// callers filter them out.
				if (null != messageContent && messageContent instanceof TextMessage) {
					try {
						msgMap.put("conversationType", message.getConversationType().getValue());
						msgMap.put("conversationId", message.getTargetId().replace(m_workingEnvPrefix, ""));
						msgMap.put("messageId", message.getMessageId());
						msgMap.put("isSentMsg", message.getMessageDirection() == Message.MessageDirection.SEND);
						msgMap.put("senderUserId", message.getSenderUserId().replace(m_workingEnvPrefix, ""));
						msgMap.put("receivedStatus", message.getReceivedStatus().getFlag());
						msgMap.put("sentStatus", message.getSentStatus().getValue());
						msgMap.put("lastedMsgReceivedTime", message.getReceivedTime());
						msgMap.put("lastedMsgSentTime", message.getSentTime());
						
						// Its return value is ignored, so a message with text content counts as
						// parsed even if no user info was attached.
						ParseMessageContentObject(messageContent, msgMap);
						msgMap.put("extra", message.getExtra());
						bReVal = true;
					} catch (JSONException e) {
						Log.d(TAG, "ParseMessageObject failed." + e.getMessage()); 
					}
				}
			} catch (Exception e) {
				// Catches runtime failures such as a null id or status from the SDK; in that case
				// msgMap may be partly filled and false is returned.
				Log.d(TAG, "ParseMessageObject Exception." + e.getMessage()); 
			}
		}
		
		return bReVal;	
	}
	
	/**
	 * Flattens a conversation of any type into conversationMap, then merges in the content fields
	 * of its latest message. It returns true once every put succeeds; non-text or null latest
	 * content adds no text fields.
	 */
	private boolean ParseConversationObject(Conversation conversation, JSONObject conversationMap) {
		boolean bReVal = false;
		if (null != conversation && null != conversationMap) {
			// Only JSONException is caught, so a NullPointerException from a null id or status
			// escapes to the caller's catch, which reports -2.
			try {
				conversationMap.put("type",conversation.getConversationType().getValue());
				// Both the conversation id and the sender id lose the working-environment prefix,
				// matching the ids in parsed messages.
				conversationMap.put("conversationId", conversation.getTargetId().replace(m_workingEnvPrefix, ""));
				conversationMap.put("title", conversation.getConversationTitle());
				conversationMap.put("unreadMsgCount", conversation.getUnreadMessageCount());
				conversationMap.put("isTop", conversation.isTop());
				conversationMap.put("receivedStatus", conversation.getReceivedStatus().getFlag());
				conversationMap.put("sentStatus", conversation.getSentStatus().getValue());
				conversationMap.put("lastedMsgReceivedTime", conversation.getReceivedTime());
				conversationMap.put("lastedMsgSentTime", conversation.getSentTime());
				conversationMap.put("draft", conversation.getDraft());
				conversationMap.put("senderUserId", conversation.getSenderUserId().replace(m_workingEnvPrefix, ""));
				
				conversationMap.put("lastedMsgId", conversation.getLatestMessageId());
				MessageContent messageContent = conversation.getLatestMessage();
				// Content keys such as userId and msgTextContent sit next to the conversation
				// keys; none of the names overlap, so nothing set above is overwritten.
				ParseMessageContentObject(messageContent, conversationMap);
				
				bReVal = true;
			} catch (JSONException e) {
				Log.d(TAG, "ParseConversationObject failed: " + e.getMessage());
			}
		}
		
		return bReVal;	
	}
}
