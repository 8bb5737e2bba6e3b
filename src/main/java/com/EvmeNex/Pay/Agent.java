/*
 * Bridges a Unity game to the MtPay payment library, the 360 SDK (Matrix), analytics and plugin
 * helpers, all through one activity whose public methods Unity calls. A purchase enters at
 * Billing, which maps a Unity pay ID to a fee code and routes it to MtPay or PaySDK360. The result
 * comes back through paySuccess, payError or payCancel as a semicolon-separated string sent to the
 * Unity object and method set by Init. Static fields hold the state these paths share: the current
 * payID and ORDERID, the beInPurchase guard, the Unity callback targets and userId. The 360 SDK is
 * initialised in onCreate, and account switching runs from its callback through token parsing to a
 * user-info request. A static PlayerPrefs facade reads and writes Unity's SharedPreferences file,
 * choosing its name and key encoding by which file exists.
 */
package com.EvmeNex.Pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.EvmeNex.Analysis.EvmeNexAgent;
import com.EvmeNex.Log.ConnectNetTask.ConnectNetMessage;
import com.EvmeNex.Log.PushConstant;
import com.EvmeNex.Plugins.IPluginsListener;
import com.EvmeNex.Plugins.PGPluginsController;
import com.EvmeNex.Utils.EvmeNexUtils;
import com.excelliance.sdkapk.R;
import com.mt.pay.PayCallBack;
import com.mt.util.MtPay;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.demosp.utils.ProgressUtil;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfoListener;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfoTask;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * Agent 
 * 在这个类使用 支付，退出等功能， 
 * 所有的跟unity 都使用这个类来操控
 */
public class Agent extends UnityPlayerActivity implements IPluginsListener{
	
	protected static final String TAG = "Agent";

	/**
	 * Order ID taken from EvmeNexAgent when a paid purchase starts; dobilling sends it with every
	 * pay-result report.
	 */
	public static String ORDERID;
	String MType;
	
	public static String mUserID;
	public static String mUserName;
	/**
	 * Fee codes looked up by getFeeCode with a 1-based index, so valid indexes are 1 to 15.
	 */
	private static String[] YDData = { "1", "2", "3", "4", "5", "6", "7", "8",
			"9", "10", "11", "12", "13", "14", "15" };
	/**
	 * Pay ID of the purchase in progress; the result callbacks send this static value to Unity,
	 * not their own argument.
	 */
	public static String payID;
	/**
	 * Set only by Billing for a paid purchase, and cleared by dobilling after 300 ms and by each
	 * result callback; while it is true, Billing ignores new requests.
	 */
	public static boolean beInPurchase = false;
	/**
	 * Set by PlayerPrefs() when the v2 prefs file exists; when true, keys and string values are
	 * URL-encoded on write and string values are decoded on read.
	 */
	private static boolean isUnityVersionNew = false;

	// Pay 扩展
	private EvmeNexPay evmeNexPay;

	// Plugins 扩展
	private PGPluginsController pgPluginsController = null;
	/**
	 * Creates the plugin controller on first use and reuses it afterwards; callers that only need
	 * the instance to exist call it for that side effect.
	 */
	private PGPluginsController getPGPluginsController(){
		if(pgPluginsController == null){
			pgPluginsController = PGPluginsController.getInstance(Agent.this);
		}
		return pgPluginsController;
	}

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EvmeNexUtils.Debug_e(TAG, "------------Agent onCreate:");
		evmeNexPay = EvmeNexPay.getInstance(this);
		MtPay.start(this);

		paySDK360 = new PaySDK360(this);

		// Registers mSDKCallback with the 360 SDK; the lifecycle forwards below and the
		// account-switch and quit flows all assume this has run.
		Matrix.init(this, mSDKCallback);
		
		SSLVerifierOpen();
	}

	private PaySDK360 paySDK360 = null;
	

	protected String mAccessToken = null;

	/**
	 * Returns true only when the configuration is landscape; the context is only null-checked, and
	 * the orientation comes from this activity's resources, not from that context.
	 */
	protected boolean getLandscape(Context context) {
		if (context == null) {
			return false;
		}
		Configuration cf = getResources().getConfiguration();
		return cf.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Opens the 360 account-switch screen; its result goes to mAccountSwitchSupportOfflineCB,
	 * which parses the token and fetches user info.
	 */
	protected void doSdkSwitchAccount(boolean isLandScape) {
		/*
		 * isLandScape为true时为横屏 注意：这个参数会影响360SDK界面方向，请根据游戏真实情况填写。
		 * 不明确或者游戏没有横竖屏区分请填写false
		 */
		Intent intent = getSwitchAccountIntent(isLandScape);
		IDispatcherCallback callback = mAccountSwitchSupportOfflineCB;
		// 360SDK界面会以dialog形式展现，若有CP自定义的loading亦可在此处展现。
		// 切换账号接口后续所有操作请在IDispatcherCallback中处理
		Matrix.invokeActivity(Agent.this, intent, callback);

	}

	/**
	 * Handles the account-switch result: it stops when isCancelLogin says so, shows the raw
	 * result, then requests user info only if an access token could be read from it.
	 */
	private IDispatcherCallback mAccountSwitchSupportOfflineCB = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {

			if (isCancelLogin(data)) {
				return;
			}

			Toast.makeText(Agent.this, data, Toast.LENGTH_LONG).show();

			// 可以根据返回的errno判断登录结果，0代表成功；
			mAccessToken = parseAccessTokenFromLoginResult(data);
			// A null token from a parse failure, or an empty one, ends the flow with a toast
			// instead of a user-info request.
			if (!TextUtils.isEmpty(mAccessToken)) {
				getUserInfo();
			} else {
				Toast.makeText(Agent.this, "get access_token failed!",
						Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * Same handling as mAccountSwitchSupportOfflineCB; doSdkSwitchAccount passes that one, not
	 * this.
	 */
	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {

			if (isCancelLogin(data)) {
				return;
			}

			Toast.makeText(Agent.this, data, Toast.LENGTH_LONG).show();

			// 可以根据返回的errno判断登录结果，0代表成功；
			mAccessToken = parseAccessTokenFromLoginResult(data);
			if (!TextUtils.isEmpty(mAccessToken)) {
				getUserInfo();
			} else {
				Toast.makeText(Agent.this, "get access_token failed!",
						Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * Both flags are reset to true at the start of every user-info request.
	 */
	protected static boolean isAccessTokenValid = true;
	protected static boolean isQTValid = true;

	/**
	 * Requests the 360 user record for mAccessToken while a cancellable progress dialog is shown,
	 * and cancelling the dialog cancels the task. mAccessToken must already hold a token.
	 */
	private void getUserInfo() {
		isAccessTokenValid = true;
		isQTValid = true;
		final QihooUserInfoTask mUserInfoTask = QihooUserInfoTask
				.newInstance();
		final ProgressDialog progress = ProgressUtil.show(Agent.this,
				R.string.lebian_progress_loading, R.string.lebian_quit_game,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (mUserInfoTask != null) {
							mUserInfoTask.doCancel();
						}
					}
				});
		mUserInfoTask.doRequest(this, mAccessToken, Matrix.getAppKey(this),
				new QihooUserInfoListener() {
					@Override
					public void onGotUserInfo(QihooUserInfo userInfo) {
						progress.dismiss();
						// On a null or invalid user, mUserID and mUserName keep their previous
						// values.
						if (userInfo == null || !userInfo.isValid()) {
							Toast.makeText(Agent.this,
									"从应用服务器获取用户信息失败", Toast.LENGTH_LONG)
									.show();

						} else {
							mUserID = userInfo.getId();
							mUserName = userInfo.getName();
							// Hands the user to the overridable hook, which does nothing in this
							// class.
							Agent.this.onGotUserInfo(userInfo);
						}
					}
				});
	}

	/**
	 * Treats the result as a cancel when it parses as JSON but errno is missing or -1, for example
	 * {"errno":-1}. Text that cannot be parsed returns false and falls through to token parsing.
	 */
	private boolean isCancelLogin(String data) {
		try {
			JSONObject jobj = new JSONObject(data);

			int errno = jobj.optInt("errno", -1);
			if (errno == -1) {
				Toast.makeText(this, data, Toast.LENGTH_LONG).show();
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Reads data.access_token from the login JSON; a missing level or a parse error is printed and
	 * yields null.
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String access_token = null;
		try {
			JSONObject jobj = new JSONObject(loginRes);
			JSONObject dataObj = jobj.getJSONObject("data");

			access_token = dataObj.getString("access_token");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return access_token;

	}

	/**
	 * Builds the intent for the 360 container screen with function code 258, the same code
	 * mSDKCallback answers to.
	 */
	private Intent getSwitchAccountIntent(boolean isLandScape) {
		// 横竖屏参数必填
		/*
		 * isLandScape为true时为横屏 注意：这个参数会影响360SDK界面方向，请根据游戏真实情况填写。
		 * 不明确或者游戏没有横竖屏区分请填写false
		 */
		Intent intent = new Intent(this, ContainerActivity.class);

		// 该字段为true代表横屏，false为竖屏
		intent.putExtra("screen_orientation", isLandScape);

		// 258: 切换账号
		intent.putExtra("function_code", 258);
		return intent;
	}

	/**
	 * Receives function requests from the 360 SDK. Only 258 is acted on, by opening the
	 * account-switch screen in the activity's current orientation; all other codes are ignored.
	 */
	protected CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack() {

		@Override
		public void execute(Context context, int function, String paymessage) {
			switch (function) {
			case 258: // 切换账号
				doSdkSwitchAccount(getLandscape(context));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Empty hook called after a valid user is fetched; subclasses override it to use the user.
	 */
	public void onGotUserInfo(QihooUserInfo userInfo) {
	}

	/**
	 * Installs a process-wide default HttpsURLConnection socket factory built from the platform's
	 * default trust store, which the null KeyStore selects. Any failure is only printed, and the
	 * previous default stays.
	 */
	private void SSLVerifierOpen() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, tmf.getTrustManagers(), new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(context
					.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unity object and method that receive every pay result; Init sets them and must run before a
	 * purchase completes.
	 */
	public static String gameObjectForPay;
	public static String methodForPay;

	/** 设置支付结果回调的 Unity 对象和方法
	 * @param gameObject
	 * @param method
	 */
	public void Init(String gameObject, String method) {
		Agent.gameObjectForPay = gameObject;
		Agent.methodForPay = method;
		EvmeNexUtils.Debug_e(TAG, "------------Init:gameObject" + gameObject
				+ " method:" + method);
	}

	/**
	 * Maps the SIM's carrier type to a short code, falling back to YD for any type other than LT
	 * or DX.
	 */
	private String GetMobileTP() {
		EvmeNexUtils.MobileType mobileType = EvmeNexUtils.getInstance(this).GetMobileType();
		EvmeNexUtils.Debug_e(TAG, mobileType.toString());
		String MTP = "YD";
		if (null != mobileType) {
			if (mobileType.equals(EvmeNexUtils.MobileType.MOBILE_TYPE_YD)) {
				MTP = "YD";
			} else if (mobileType.equals(EvmeNexUtils.MobileType.MOBILE_TYPE_LT)) {
				MTP = "LT";
			} else if (mobileType.equals(EvmeNexUtils.MobileType.MOBILE_TYPE_DX)) {
				MTP = "DX";
			}
		}
		return MTP;
	}

	/**
	 * 支付的接口，unity 会调用这个接口的
	 * @param payID
	 */
	public void Billing(final String payID) {
		// Runs on the UI thread so the beInPurchase check and set, and the result callbacks that
		// clear it, all happen on one thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if (!beInPurchase) {

					EvmeNexUtils.Debug_e(TAG, "------------Billing:" + payID);
					Agent.payID = payID;
					// In pay-free mode success is reported at once, with no order ID, no fee code
					// and no change to beInPurchase.
					if (PushConstant.isPayFree) {
						paySuccess(payID);
					} else {
						ORDERID = EvmeNexAgent.getOrderId();
						beInPurchase = true;
						// payID must be a key of feeCodeByPayID, or the null lookup cannot be
						// unboxed to int. For example, payID "13" gives fee code 2.
						int feecode = feeCodeByPayID.get(payID);
						EvmeNexUtils.Debug_e(TAG, "----------- isCanUseSim:"+EvmeNexUtils.getInstance(Agent.this).isCanUseSim());
						// A usable SIM goes to MtPay unless SetPgPayChannel chose 360; every other
						// case goes to PaySDK360, and this class does not clear beInPurchase
						// itself on that path.
						if (EvmeNexUtils.getInstance(Agent.this).isCanUseSim()
								&& !is360Pay) {
							// 非360
							dobilling(feecode);
						} else {
							// 360
							paySDK360.doSdkPay(false, 1025, Agent.payID);
						}

					}
				}
			}
		});
	}

	/**
	 * Starts an MtPay payment with the fee code as a string and maps its three outcomes to the
	 * Unity callbacks. When collection is on, each outcome is also reported with status 0 for
	 * success, 2 for failure and 1 for cancel.
	 */
	public void dobilling(final int feecode) {
		Log.e(TAG, "-----------dobilling----feecode=" + getFeeCode(feecode)
				+ ",Agent.payID =" + payID);
		MtPay.pay(Agent.this, String.valueOf(feecode), null, new PayCallBack() {
			@Override
			public void onSuccess(String message) {
				paySuccess(payID);
				// The report looks up the pay bean of the static payID, so it describes whatever
				// purchase is current when MtPay answers.
				if (PushConstant.IsOpenCollect) {
					EvmeNexAgent.onPayResult(evmeNexPay.GetPayBeanByPayID(payID).payName,
							evmeNexPay.GetPayBeanByPayID(payID).payPrice, userId,
							ORDERID, "0");
				}
			}

			@Override
			public void onFail(String message) {
				payError(payID, "payFail" + message);
				if (PushConstant.IsOpenCollect) {
					EvmeNexAgent.onPayResult(evmeNexPay.GetPayBeanByPayID(payID).payName,
							evmeNexPay.GetPayBeanByPayID(payID).payPrice, userId,
							ORDERID, "2");
				}
			}

			@Override
			public void onCancel(String message) {
				payCancel(payID, "payCancel" + message);
				if (PushConstant.IsOpenCollect) {
					EvmeNexAgent.onPayResult(evmeNexPay.GetPayBeanByPayID(payID).payName,
							evmeNexPay.GetPayBeanByPayID(payID).payPrice, userId,
							ORDERID, "1");
				}
			}
		});
		// Clears beInPurchase 300 ms after the payment starts, whether or not MtPay has answered,
		// so Billing accepts a new request after that.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				beInPurchase = false;
			}
		}, 300);
	}

	/**
	 * Index is 1-based: getFeeCode(3) reads YDData[2], which is "3"; 0 or anything above 15 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getFeeCode(int index) {
		return YDData[index - 1];
	}
	
	private boolean is360Pay = false;
	/**
	 * Channel 1 routes later purchases to the 360 SDK; any other value routes them to MtPay when a
	 * SIM is usable.
	 */
	public void SetPgPayChannel(int channel) {
		if (channel == 1) {
			is360Pay = true;
		} else {
			is360Pay = false;
		}
		EvmeNexUtils.Debug_e(TAG, "is360Pay:"+is360Pay);
	}


	/**
	 * Maps Unity pay IDs to fee-code indexes 1 to 15, each used once. Billing passes the index
	 * itself to MtPay, and getFeeCode only logs it.
	 */
	HashMap<String, Integer> feeCodeByPayID = new HashMap<String, Integer>() {
		{
			put("2", 1);
			put("13", 2);
			put("14", 3);
			put("15", 4);
			put("9", 5);
			put("10", 6);
			put("11", 7);
			put("17", 8);
			put("231", 9);
			put("232", 10);
			put("233", 11);
			put("12", 12);
			put("252", 13);
			put("251", 14);
			put("250", 15);
		}
	};

	/** 支付成功回调
	 * @param payId
	 */
	public void paySuccess(final String payId) {
		runOnUiThread(new Runnable() {
			public void run() {
				Agent.beInPurchase = false;
				EvmeNexUtils.Debug_e(TAG, "paySuccess: payId=" + payId);
				// Unity receives SUCCESS;0;<payID>;result:0 built from the static payID, while the
				// payId argument is only logged. For payID "13" that is SUCCESS;0;13;result:0.
				UnityPlayer.UnitySendMessage(gameObjectForPay, methodForPay,
						"SUCCESS;0;" + payID + ";result:0");
			}
		});

	}

	/** 支付失败回调
	 * @param payId
	 * @param error
	 */
	public void payError(final String payId, final String error) {
		runOnUiThread(new Runnable() {
			public void run() {
				Agent.beInPurchase = false;
				EvmeNexUtils.Debug_e(TAG, "payError:" + error + "payId=" + payId);
				// The error text lands in the second field, so a failure from dobilling reads
				// FAILED;payFail<message>;<payID>;result:.
				UnityPlayer.UnitySendMessage(gameObjectForPay, methodForPay,
						"FAILED;" + error + ";" + payID + ";result:");
			}
		});

	}

	/** 支付取消回调
	 * @param payId
	 * @param error
	 */
	public void payCancel(final String payId, final String error) {
		runOnUiThread(new Runnable() {
			public void run() {
				Agent.beInPurchase = false;
				EvmeNexUtils.Debug_e(TAG, "payCancel:" + error + "payId=" + payId);
				// A cancel is reported as a failure with code -1, for example FAILED;-1;13;result:
				// for payID 13; the error text is only logged.
				UnityPlayer.UnitySendMessage(gameObjectForPay, methodForPay,
						"FAILED;-1;" + payID + ";result:");
			}
		});
	}

	protected void onPause() {
		super.onPause();
		// Tells SysService whether the game is in the foreground: false here, true again in
		// onResume.
		SysService.isopen = false;
		Matrix.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		SysService.isopen = true;
		Matrix.onResume(this);
	}

	protected void onStart() {
		super.onStart();
		Matrix.onStart(this);
	}

	protected void onStop() {
		super.onStop();
		Matrix.onStop(this);
	}

	protected void onRestart() {
		super.onRestart();
		Matrix.onRestart(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Closes MtPay before the 360 SDK is destroyed.
		MtPay.exit(this, null);
		Matrix.destroy(this);
	}

	/**
	 * Matrix onNewIntent回调接口
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Matrix.onNewIntent(this, intent);
	}

	public void More() {
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Unity target of the default exit message; InitExit sets it.
	 */
	public static String gameObjectForExit;
	public static String methodForExit;

	/**
	 * 设置退出回调的 Unity 对象和方法
	 * @param gameObject
	 * @param method
	 */
	public void InitExit(String gameObject, String method) {
		Agent.gameObjectForExit = gameObject;
		Agent.methodForExit = method;
		EvmeNexUtils.Debug_e(TAG, "------------Exit_Init:gameObject" + gameObject 
				+ " method:" + method);
	}

	public void Exit() {
		runOnUiThread(new Runnable() {
			public void run() {
				// With default exit on, Unity gets an empty message and decides for itself;
				// otherwise the 360 quit screen is shown in portrait.
				if (PushConstant.IsDefaultExit) {
					UnityPlayer.UnitySendMessage(gameObjectForExit, methodForExit,
							"");
				} else {
					doSdkQuit(false);
				}
			}
		});

	}

	/**
	 * Shows the GameInterface exit prompt; only confirming finishes the activity, and cancelling
	 * does nothing.
	 */
	public void YDExit() {
		runOnUiThread(new Runnable() {
			public void run() {
				EvmeNexUtils.Debug_e(TAG, "------------YDExit:");
				GameInterface.exit(Agent.this, new GameInterface.GameExitCallback() {
					public void onConfirmExit() {
						EvmeNexUtils.Debug_e(TAG, "------------onConfirmExit:");
						finish();// 这里如果不想退出游戏,可以直接注释掉此行代码
					}

					public void onCancelExit() {

					}
				});
			}
		});
	}

	/**
	 * Swallows the first press of Back, so the system never finishes the activity on it; held-key
	 * repeats and other keys go to the default handling. Leaving the game goes through Exit.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		EvmeNexUtils.Debug_e(TAG, "----------------onKeyDown:");
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void doSdkQuit(boolean isLandScape) {
		Bundle bundle = new Bundle();
		// 该字段为true代表横屏，false为竖屏
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("ui_background_pictrue", "");
		// 2050: 退出
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		// Opens the 360 quit screen with function code 2050; the reply decides whether the exit
		// prompt follows.
		Matrix.invokeActivity(this, intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				// The reply must contain a colon followed by text. The first comma-separated part
				// after the first colon is compared: for a reply "x: 2,y" that part is " 2", so
				// YDExit runs, and any other value leaves the game running.
				String[] result = data.split(":");
				String[] r2 = result[1].split(",");
				// " 2" 表示确认退出
				if (r2[0].equals(" 2")) {
					YDExit();
				}

			}
		});

	}

	/**
	 * Returns the numeric value of the carrier type as EvmeNexUtils defines it.
	 */
	public int GetMobileType() {
		return EvmeNexUtils.getInstance(this).GetMobileType().value();
	}

	/**
	 * Falls back to "1.0" if the package lookup throws.
	 */
	public String GetVersionName() {
		String versionName = "1.0";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			return versionName;
		}
		return versionName;
	}

	/**
	 * Falls back to 1 if the package lookup throws.
	 */
	public int GetVersionCode() {
		int versionCode = 1;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			return versionCode;
		}
		return versionCode;
	}

	public String GetChannelID() {
		return ConnectNetMessage.getInstance(this).getChannel();
	}
	
	
	////////////////// Plugins //////
	/**
	 * 
	 * Plugins返回处理
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Plugin results are handled first, then the same result is forwarded to the 360 SDK.
		getPGPluginsController().onActivityResult(requestCode, resultCode, data);
		Matrix.onActivityResult(this,requestCode,resultCode,data);
	}
	
	////////////////////  Plugins WEBVIEW UI////////	
	/**
	 * WEBVIEW-UI
	 * @param _target
	 * @param _method
	 */
	public void InitWebView(String _target, String _method) {
		EvmeNexUtils.Debug_e(TAG, "------------InitWebView: target:" + _target + ", callback method:" + _method);
		// Creates the controller if needed before its static callback fields are set.
		getPGPluginsController();
		PGPluginsController.callback_Target = _target;
		PGPluginsController.callback_Method = _method;

	}

	public void OpenURL(String _url) {
		EvmeNexUtils.Debug_e(TAG, "------------OpenURL: " + _url);
		getPGPluginsController();
		// The URL is kept in a static field that the UI-thread task reads when it runs, so a
		// second OpenURL call before then changes which URL opens.
		PGPluginsController.url_open = _url;
		//======打开网址
		runOnUiThread(new Runnable() {
			public void run() {
				getPGPluginsController().OpenURL(Agent.this, PGPluginsController.url_open);
			}
		});
		//=======打开网址
	}
	
	/**
	 * Plugin callback that sends the controller's stored callback_Result to the target and method
	 * set by InitWebView; _content is only logged.
	 */
	@Override
	public void OnOpenURL_Result(String _content) {
		EvmeNexUtils.Debug_e(TAG,"------------OpenURL_CallBack: " + _content);
		runOnUiThread(new Runnable() {
			public void run() {
				UnityPlayer.UnitySendMessage(
						getPGPluginsController().callback_Target, getPGPluginsController().callback_Method,
						getPGPluginsController().callback_Result);
			}
		});
	}

	
	
	/**
	 * Default user ID reported until UserIdInit replaces it; it is sent with pay results and
	 * item-use events.
	 */
	public static String userId = "11111111111";

	public void UserIdInit(String _userId) {
		userId = _userId;
		EvmeNexUtils.Debug_e(TAG, "---------PuserId" + userId);
	}

	/**
	 * Reports item use only when collection is enabled, tagged with the current userId.
	 */
	public void onUseItem(String _useItemName, String useItemNum,
			String getItemName, String getItemNum) {
		if (PushConstant.IsOpenCollect) {
			EvmeNexAgent.onUseItem(userId, _useItemName, useItemNum,
					getItemName, getItemNum);
		}
	}

	public void onSelfItem(String _id, String _label) {
		if (PushConstant.IsOpenCollect) {
			EvmeNexAgent.onSelfItem(_id, _label);
		}
	}

	public void onSelfItemOnce(String _id, String _label) {
		if (PushConstant.IsOpenCollect) {
			EvmeNexAgent.onSelfItemOnce(_id, _label);
		}
	}

	/**
	 * Passes the push string to SysService in an extra named Push; starting an already running
	 * service delivers the new intent to it.
	 */
	public void SetPushTime(String _str) {
		EvmeNexUtils.Debug_e(TAG, "------SetPushTime:" + _str);
		Intent tintent = new Intent(this, SysService.class);
		tintent.putExtra("Push", _str);
		startService(tintent);
	}

	
	//////// Util //////
	public String GetDBType() {
		// GetURL picks the production path only when this returns PRD.
		return "PRD";// PRD、TEST
	}

	public String GetIDG() {
		return "YOUR_IDG";
	}

	public String GetKEY() {
		return "YOUR_KEY";
	}

	/**
	 * Chooses the scheme by _enableSSL and the path by GetDBType. With PRD, GetURL(true) gives
	 * https plus the production path and GetURL(false) gives http plus the same path.
	 */
	public String GetURL(boolean _enableSSL) {
		String protocol = "http://";
		String tUrl = "analytics.example/2.0/manager_channel_name_test_2.1.php";
		if (_enableSSL) {
			if ("PRD".equals(GetDBType())) {
				tUrl = "analytics.example/2.0/manager_channel_name.php";
				protocol = "https://";
			} else {
				tUrl = "analytics.example/2.0/manager_channel_name_test_2.1.php";
				protocol = "https://";
			}
		} else {
			if ("PRD".equals(GetDBType())) {
				tUrl = "analytics.example/2.0/manager_channel_name.php";
				protocol = "http://";
			} else {
				tUrl = "analytics.example/2.0/manager_channel_name_test_2.1.php";
				protocol = "http://";
			}
		}
		return protocol + tUrl;
	}

	
	//======== 读
	public static SharedPreferences playerPrefs = null;

	/**
	 * Opens Unity's prefs lazily, once per process, through UnityPlayer.currentActivity, which
	 * must be set on the first call. If the v2 prefs file exists it is used and encoding is turned
	 * on; otherwise the file named after the package is used with plain keys.
	 */
	public static SharedPreferences PlayerPrefs() {
		if (playerPrefs == null) {
			Context appContext = UnityPlayer.currentActivity
					.getApplicationContext();
			String filePath = "/data/data/" + appContext.getPackageName()
					+ "/shared_prefs/" + appContext.getPackageName()
					+ ".v2.playerprefs.xml";
			File file = new File(filePath);
			EvmeNexUtils.Debug_e(TAG, "------file.exists()\t" + file.exists() + "\t"
					+ filePath);
			// The existence check is made only once, so the choice holds for the process even if
			// the other file appears later.
			if (file.exists()) {
				isUnityVersionNew = true;
				playerPrefs = appContext.getSharedPreferences(
						appContext.getPackageName() + ".v2.playerprefs",
						Context.MODE_PRIVATE);
			} else {
				isUnityVersionNew = false;
				playerPrefs = appContext.getSharedPreferences(
						appContext.getPackageName(), Context.MODE_PRIVATE);
			}
		}
		return playerPrefs;
	}

	/**
	 * URL-encodes with UTF-8 in the v2 format, so "high score" becomes "high+score".
	 * isUnityVersionNew is set only by PlayerPrefs(), so until that has run once, keys pass
	 * through unchanged.
	 */
	private static String handleKey(String _key) {
		try {
			if (isUnityVersionNew)
				_key = URLEncoder.encode(_key, "utf-8");
		} catch (Exception e) {
			EvmeNexUtils.Debug_e(TAG, e.toString());
		}
		return _key;
	}

	/**
	 * Reverses SetString's encoding in the v2 format; on a decode error the error is logged and
	 * the raw value is returned.
	 */
	private static String handleValue(String _value) {
		try {
			if (isUnityVersionNew)
				_value = URLDecoder.decode(_value, "utf-8");
		} catch (Exception e) {
			EvmeNexUtils.Debug_e(TAG, e.toString());
		}
		return _value;
	}

	/**
	 * Returns an empty string for a missing key.
	 */
	public static String GetString(String _key) {
		_key = handleKey(_key);
		return handleValue(PlayerPrefs().getString(_key, ""));
	}

	public static String GetString(String _key, String _defaultValue) {
		_key = handleKey(_key);
		return handleValue(PlayerPrefs().getString(_key, _defaultValue));
	}

	/**
	 * The value goes through handleKey too, so in the v2 format it is stored URL-encoded and
	 * GetString decodes it.
	 */
	public static boolean SetString(String _key, String _value) {
		_key = handleKey(_key);
		_value = handleKey(_value);
		return PlayerPrefs().edit().putString(_key, _value).commit();
	}

	/**
	 * For ints, floats and bools only the key is encoded and the value is stored as is; a missing
	 * key gives 0, 0.0f or false.
	 */
	public static int GetInt(String _key) {
		_key = handleKey(_key);
		return PlayerPrefs().getInt(_key, 0);
	}

	public static int GetInt(String _key, int _defaultValue) {
		_key = handleKey(_key);
		return PlayerPrefs().getInt(_key, _defaultValue);
	}

	/**
	 * commit writes synchronously and returns whether the write succeeded; the other setters and
	 * the deletes behave the same way.
	 */
	public static boolean SetInt(String _key, int _value) {
		_key = handleKey(_key);
		return PlayerPrefs().edit().putInt(_key, _value).commit();
	}

	public static float GetFloat(String _key) {
		_key = handleKey(_key);
		return PlayerPrefs().getFloat(_key, 0.0f);
	}

	public static float GetFloat(String _key, float _defaultValue) {
		_key = handleKey(_key);
		return PlayerPrefs().getFloat(_key, _defaultValue);
	}

	public static boolean SetFloat(String _key, float _value) {
		_key = handleKey(_key);
		return PlayerPrefs().edit().putFloat(_key, _value).commit();
	}

	public static boolean GetBool(String _key) {
		_key = handleKey(_key);
		return PlayerPrefs().getBoolean(_key, false);
	}

	public static boolean GetBool(String _key, boolean _defaultValue) {
		_key = handleKey(_key);
		return PlayerPrefs().getBoolean(_key, _defaultValue);
	}

	public static boolean SetBool(String _key, boolean _value) {
		_key = handleKey(_key);
		return PlayerPrefs().edit().putBoolean(_key, _value).commit();
	}

	/**
	 * Encodes the key the same way as the setters so it matches a stored entry.
	 */
	public static boolean HasKey(String _key) {
		_key = handleKey(_key);
		return PlayerPrefs().contains(_key);
	}

	public static boolean DeleteKey(String _key) {
		_key = handleKey(_key);
		return PlayerPrefs().edit().remove(_key).commit();
	}

	/**
	 * Clears every entry in the chosen prefs file, whether its keys were encoded or not.
	 */
	public static boolean DeleteAll() {
		return PlayerPrefs().edit().clear().commit();
	}

}
