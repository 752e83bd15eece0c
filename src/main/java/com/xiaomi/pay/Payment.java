/*
 * Runs a one-item offline purchase through the Xiaomi game center SDK. pay records the product and
 * callback, then starts a login on the UI thread with this object as the listener. On login
 * success, finishLoginProcess looks up the product's pay code in the map given to init and starts
 * the purchase, and every other login code is turned into the pay-failed status. Login failures
 * and purchase results both end in handlePayResult, which shows a toast on the UI thread. For
 * status 0 it also hands the product id to the caller's callback on the GL thread. init must run
 * before pay, and only one pending purchase is held at a time.
 */
package com.xiaomi.pay;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

import java.util.HashMap;
import java.util.UUID;

public class Payment implements OnLoginProcessListener, OnPayProcessListener
{
    private final static String TAG = "XiaomiPay";
    
    /**
     * Set by init and used as the context for login, purchase and toasts.
     */
    private Activity _gameActivity;
    private GLSurfaceView  _glSurfaceView;
    /**
     * Maps a product id to its SDK pay code.
     */
    private HashMap<String,String> _payCodes;

    private PayCallback _callback;
    private String _productId;

    public void init(Activity gameActivity, GLSurfaceView glSurfaceView, HashMap<String,String> payCodes)
    {
    	Log.d(TAG, "init");

        this._gameActivity = gameActivity;
        this._glSurfaceView = glSurfaceView;
        this._payCodes = payCodes;
    }
    
    /**
     * Returns null when init received a null map or when the id has no entry.
     */
    public String getPayCode(String productId) {
    	if (_payCodes == null) {
    		return null;
    	}

    	return _payCodes.get(productId);
    }
    
    public void pay(final String productId,PayCallback callback)
    {
        // Kept in fields because the outcome arrives later through the listener methods, so a new
        // call replaces any pending product and callback.
        _callback = callback;
        _productId = productId;

        Log.d(TAG, "pay id=" + productId);
        
        // With no activity, no login starts, so no toast or callback ever follows.
        if (_gameActivity != null) {
        	_gameActivity.runOnUiThread(new Runnable() {

        		@Override
        		public void run() {
        			MiCommplatform.getInstance().miLogin(_gameActivity, Payment.this);
        		}

        	});
        }
        else {
    		Log.d(TAG, "_gameActivity is null");
    	}
    }

    public void paidOk(final String productId) {
        Log.d(TAG, "paidOk:" + productId);

        // The callback runs on the GL thread rather than on the UI thread that calls this method.
        _glSurfaceView.queueEvent(new Runnable() {      
            @Override
            public void run() {

                if (_callback != null) {
                    _callback.paidOk(productId);
                }
            }
        });
    }

    /**
     * Status passed to handlePayResult whenever login does not succeed, so it shows the failure
     * toast.
     */
    private final static int MI_SDK_PAY_FAILED = -18003;
    private static final int MI_LOGIN_SUCCESS = 0;
    private static final int MI_LOGIN_ACTION_EXECUTED = -18006;
    private static final int MI_LOGIN_FAILED = -102;
    private static final int MI_LOGIN_CANCEL = -12;
    
	@Override
	public void finishLoginProcess(int code, MiAccountInfo account) {
		switch (code) {
        case MI_LOGIN_SUCCESS:
        	//code == 0 => 登录成功
        	Log.i(TAG,"login success");
        	String paycode = getPayCode(_productId);
        	// A missing or empty pay code ends the flow here, with no toast and no callback.
        	if (paycode == null || paycode.equals("")) {
        		Log.d(TAG, "paycode not found");
        		return;
        	}

        	Log.d(TAG, "pay start...");
        	try {
        		MiBuyInfoOffline miBuyInfo = new MiBuyInfoOffline();
        		// Each attempt gets a fresh random order id and always buys a count of 1.
        		miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
        		miBuyInfo.setProductCode(paycode);
        		miBuyInfo.setCount(1);
        		MiCommplatform.getInstance().miUniPayOffline(_gameActivity,
        								miBuyInfo, this);

        	} catch (Exception e) {
        		Toast.makeText(_gameActivity, "支付失败,稍后再试", Toast.LENGTH_LONG).show();
        	}
        	break;
        case MI_LOGIN_ACTION_EXECUTED:
        	//code == -18006 => 本次登录已经执行过
        	Log.i(TAG,"login action executed");
        	handlePayResult(MI_SDK_PAY_FAILED);
        	break;
        case MI_LOGIN_FAILED:
        	//code == -102 => 登录失败
        	Log.i(TAG,"login failed");
        	handlePayResult(MI_SDK_PAY_FAILED);
			break;
        case MI_LOGIN_CANCEL:
        	  //code == -12 => 用户取消登录
        	  Log.i(TAG,"login cancel");
        	  handlePayResult(MI_SDK_PAY_FAILED);
        	  break;
        default:
        	//其他错误信息
        	Log.i(TAG,"login failed");
        	handlePayResult(MI_SDK_PAY_FAILED);
        	break;
		}
	}

	@Override
	public void finishPayProcess(int status) {
		handlePayResult(status);
	}
	
    public void handlePayResult(final int code) {
        // 请开发者根据返回码，完成相应的逻辑
    	_gameActivity.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				switch (code) {
				// Only status 0 counts as paid. For example, pay("coins") with the map {"coins" →
				// "X1"} leads to login success, then a purchase of "X1" that reports 0, so
				// paidOk("coins") queues callback.paidOk("coins").
				case 0:
					paidOk(_productId);
					Toast.makeText(_gameActivity, "购买成功", Toast.LENGTH_LONG).show();
					break;
				case -18006:
					Toast.makeText(_gameActivity, "购买失败", Toast.LENGTH_LONG).show();
					break;
				case MI_SDK_PAY_FAILED:
					Toast.makeText(_gameActivity, "购买失败", Toast.LENGTH_LONG).show();
					break;
				case -18004:
					Toast.makeText(_gameActivity, "取消购买", Toast.LENGTH_LONG).show();
					break;
				case -18005:
					Toast.makeText(_gameActivity, "重复购买", Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(_gameActivity, "购买失败", Toast.LENGTH_LONG).show();
					break;
				}
			}
			
		});
    }

}
