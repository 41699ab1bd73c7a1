/*
 * Connects a Unity game to the UC game SDK. Unity calls the public methods Login, Quit,
 * SwitchAccount, Charge and SubmitExtendData, and each one posts its work to the Android UI
 * thread. Login first checks the network, then ucSdkInit registers a logout listener and
 * initializes the SDK from UCSdkConfig. A successful init starts ucSdkLogin. A successful login
 * creates and shows the float button and sends the session id to the Unity object LoginManager,
 * while payment outcomes go to PurchaseManager. SDK status codes drive recovery: -10
 * re-initializes, and -11 or 0 from the logout listener starts a new login.
 */
package com.galletor.mdsg2.uc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.brivovia.ucgamesdk.APNUtil;
import com.brivovia.ucgamesdk.UCSdkConfig;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Lets anonymous Runnables and SDK listeners pass the activity, where a bare this would mean
     * the inner object.
     */
    final MainActivity me = this;
	protected static final String GameActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    }

    /**
     * 开始登陆
     */
    public void Login(){
    	// Posted to the UI thread because the dialog and SDK setup below need it, and the caller
    	// may be on another thread.
    	runOnUiThread(new Runnable() {

			@Override
			public void run() {
		        checkNetwork();				
			}   		
    	});
    }
    
    /**
     * 检测是否有网络
     */
    public void checkNetwork() {
        // With no connection, a dialog offers the settings screen or exit, and the SDK is not
        // initialized; initialization only happens on the else branch.
        if (!APNUtil.isNetworkAvailable(this)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setMessage("\u7f51\u7edc\u672a\u8fde\u63a5,\u8bf7\u8bbe\u7f6e\u7f51\u7edc");
            ab.setPositiveButton("\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            });
            ab.setNegativeButton("\u9000\u51fa", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Ends the whole process at once instead of finishing the activity.
					System.exit(0);
				}
            	
            });
            ab.show();
            } else {
	        //初始化UC SDK
    	    ucSdkInit();
        }
    }
    
    /**
     * 初始化UC SDK
     */
    private void ucSdkInit(){
        //监听UC登录注销通知，接收到通知后做出相应处理
        try {
            // This runs on every ucSdkInit, including re-inits triggered by -10, so the listener
            // is registered again each time.
            UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
                public void callback(int statuscode, String msg) {
                    if (statuscode == -10) {
                    	//SDK未初始化，重新初始化
                    	ucSdkInit();
                    }
                    if (statuscode == -11) {
                    	//账号已登出，请重新登录
                    	ucSdkLogin();
                    }
                    // Both calls go through runOnUiThread, so the float button is destroyed before
                    // the new login starts, whichever thread this callback arrives on.
                    if (statuscode == 0) {
                    	//销毁悬浮球后重新登录
                    	ucSdkDestoryFloatButton();
                    	ucSdkLogin();
                    }
                    if (statuscode == -2) {
						MainActivity.this.ucSdkLogout();
                    }
                }
            });
        } catch (UCCallbackListenerNullException e1) {
        }
        
        //实例化游戏参数类GameParamInfo
        try {
            // With the shown config, the SDK is set up for cpId 44561, gameId 540332 and serverId
            // 0.
            GameParamInfo gpi = new GameParamInfo();
            gpi.setCpId(UCSdkConfig.cpId);
            gpi.setGameId(UCSdkConfig.gameId);
            gpi.setServerId(UCSdkConfig.serverId);
            gpi.setFeatureSwitch(new FeatureSwitch(true,false));
            UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);      //设置横屏
            UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);  //使用SDK提供的默认UI
            //调用initSDK初始化SDK
            UCGameSDK.defaultSDK().initSDK(me,UCLogLevel.DEBUG,UCSdkConfig.debugMode,gpi,new UCCallbackListener<String>() {
            	//  @params code SDK初始化状态码
            	public void callback(int code, String msg) {
            		// Only code 0 leads on to login; any other init result is ignored here, so no
            		// login starts.
            		switch (code) {
            		case 0:
            			//初始化成功，调用ucSdkLogin()登陆UC账号中心
                    	MainActivity.this.ucSdkLogin();
            			break;
            		default:
            			break;
            		}    		
            	}
            });
        } catch (UCCallbackListenerNullException e1) {
            //接口参数不合法
            e1.printStackTrace();
        } catch (Exception e1) { //其他未知错误
            e1.printStackTrace();
        }
    }
    
    /**
     * 登录UC账户中心
     */
    private void ucSdkLogin(){
    	// Posted via runOnUiThread because the callers include SDK callbacks as well as ucSdkInit.
    	me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {		
		        try {
		            UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
		                //code = 0 ： 登录成功
		                //code = -10 ： SDK未初始化
		                @Override
		                public void callback(int code, String msg) {
		                    if (code == 0) {
		                        //登录成功后创建并显示悬浮球
		                    	ucSdkCreateFloatButton();
		                    	// Create and show are both posted through runOnUiThread in this
		                    	// order, so the button exists before showFloatButton runs.
		                    	ucSdkShowFloatButton();
		                    	// The session id reaches Unity as the string argument of
		                    	// LoginManager.SDKTokenLogin.
		                    	UnityPlayer.UnitySendMessage("LoginManager", "SDKTokenLogin", UCGameSDK.defaultSDK().getSid());
		                    }
		                    
		                    // Loops back to ucSdkInit, whose success path calls ucSdkLogin again.
		                    if (code == -10) {
		                    	//调用ucSdkInit() 重新初始化UC SDK
		                    	ucSdkInit();
		                    }     
		                }
		            };
		        	UCGameSDK.defaultSDK().login(me, loginCallbackListener);
		        } catch (UCCallbackListenerNullException e) {
		        	//异常处理
		        	e.printStackTrace();
		        }
			}
		});
    }
    
    private void ucSdkExit(){
        //退出SDK，由SDK返回继续或退出
        UCGameSDK.defaultSDK().exitSDK(me,new UCCallbackListener<String>(){
            public void callback(int actionCode,String data){
                // Only -702 ends the process; any other action code, -703 included, leaves the
                // game running.
                if(-703 == actionCode){
                    //继续游戏
                }else if(-702 == actionCode){
                    //退出游戏，先销毁悬浮球
                	ucSdkDestoryFloatButton();
                    System.exit(0);
                }
            }
        });
    }
    
    /**
     * 创建悬浮球
     */
    private void ucSdkCreateFloatButton(){
    	me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        try {
		            // The action callback is empty, so float-button actions reported by the SDK
		            // trigger nothing in the game.
		            UCGameSDK.defaultSDK().createFloatButton(me, new UCCallbackListener<String>() {
            			@Override
    					public void callback(int actionTypeCode, String data) {
    					}
            		});
		        } catch (UCCallbackListenerNullException e) {
		            e.printStackTrace();
		        } catch (UCFloatButtonCreateException e) {
		            e.printStackTrace();
		        }
			}
		});
    }
    
    /**
     * 显示悬浮球
     */
    private void ucSdkShowFloatButton(){
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        //调用UCGameSDK.showFloatButton(Activity paramActivity,double x,double y,boolean paramBoolean) 显示悬浮球
		        //参数android.app.Activity：显示悬浮球的Activity
		        //参数x：显示后悬浮球在X轴的位置
		        //参数y：显示后悬浮球在Y轴的位置
		        try {
					// Fixed coordinates x=100, y=50 are used after every successful login.
					UCGameSDK.defaultSDK().showFloatButton(me, 100, 50, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    /**
     * 销毁悬浮球
     */
    private void ucSdkDestoryFloatButton(){
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        UCGameSDK.defaultSDK().destoryFloatButton(me);
			}
		});
    }
    
    private void ucSdkLogout(){
        try {
            // SwitchAccount relies on this call; the new login comes from the logout listener set
            // in ucSdkInit, whose -11 and 0 codes call ucSdkLogin.
            UCGameSDK.defaultSDK().logout();
        } catch (UCCallbackListenerNullException e) {
        }
    }

    /**
     * 退出游戏
     */
    public void Quit() {
    	// Quit and SwitchAccount both post to the UI thread, so the SDK exit and logout run there.
    	me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ucSdkExit();	
			}
		});
    }
    
    /**
     * 切换帐号
     */
    public void SwitchAccount() {
    	me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ucSdkLogout();
			}
		});       
    }
    
    /**
     * 支付回调
     */
    private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
        @Override
        public void callback(int statusCode, OrderInfo orderInfo) {
            // Success needs both code 0 and a non-null order. The order details are only logged,
            // and PayCompleteCallback gets an empty string.
            if (statusCode == 0 && orderInfo != null) {
                String orderId = orderInfo.getOrderId();//获取交易号 
                float orderAmount = orderInfo.getOrderAmount();//获取交易金额
                int payWay = orderInfo.getPayWay();//获取支付方式代码
                String payWayName = orderInfo.getPayWayName();//获取支付方式名称
            	// Logged as one comma-joined line; an amount of 6 prints as 6.0 because
            	// orderAmount is a float.
            	Log.d("UCGameSDK", orderId + "," + orderAmount + "," + payWay + "," + payWayName);
                UnityPlayer.UnitySendMessage("PurchaseManager", "PayCompleteCallback", "");
            }

            // A -500 here and a null-listener exception in ucSdkPay both send
            // ClosePayViewCallback, so Unity sees the two cases the same way.
            if (statusCode == -500) {
            	//用户关闭支付界面
            	UnityPlayer.UnitySendMessage("PurchaseManager", "ClosePayViewCallback", "");
            }
        }
    };

    /**
     * 充值
     */
    public void Charge(String char_uid, String char_name, int charge_num, String order_id) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The Runnable can use the parameters because Java 8 treats them as effectively
                // final; they are never reassigned.
                ucSdkPay(char_uid, char_name, charge_num, order_id);
            }
        });
    }

    private void ucSdkPay(String char_uid, String char_name, int charge_num, String order_id) {
        PaymentInfo pInfo = new PaymentInfo();
        // order_id is used both as the custom info and as the CP transaction number, so the SDK
        // receives the same id twice.
        pInfo.setCustomInfo(order_id);//CP 订单号
        pInfo.setRoleId(char_uid); //角色 ID
        pInfo.setRoleName(char_name); //角色名称
        pInfo.setTransactionNumCP(order_id);//CP 交易号
        pInfo.setAmount(charge_num);
        try {
            // pay gets the application context, while login and the float-button calls get the
            // activity.
            UCGameSDK.defaultSDK().pay(this.getApplicationContext(), pInfo, payResultListener);
        } catch (UCCallbackListenerNullException e) {
            //关闭充值界面
        	UnityPlayer.UnitySendMessage("PurchaseManager", "ClosePayViewCallback", "");
        }
    }

    /**
     * 提交游戏扩展数据
     */
    public void SubmitExtendData(final long char_uid, final String char_name, final int char_level, final int zone_id, final String zone_name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from building the JSON or from the SDK is caught and dropped, so
                // the final log line only prints when submitExtendData returns normally.
                try {
                	Log.d("UCGameSDK", "char_uid:" + char_uid);
                	Log.d("UCGameSDK", "char_name:" + char_name);
                	Log.d("UCGameSDK", "char_level:" + char_level);
                	Log.d("UCGameSDK", "zone_id:" + zone_id);
                	Log.d("UCGameSDK", "zone_name:" + zone_name);                	
                    
                    JSONObject jsonExData = new JSONObject();
                    // char_uid is stored as a JSON number because it is a long here, while Charge
                    // takes the role id as a String.
                    jsonExData.put("roleId", char_uid);
                    jsonExData.put("roleName", char_name);
                    jsonExData.put("roleLevel", char_level);
                    jsonExData.put("zoneId", zone_id);
                    jsonExData.put("zoneName", zone_name);
                    
                    UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
                    Log.d("UCGameSDK","\u63d0\u4ea4\u6e38\u620f\u6269\u5c55\u6570\u636e\u529f\u80fd\u8c03\u7528\u6210\u529f");
                } catch (Exception e) {
                }
            }
        });
    }
}
