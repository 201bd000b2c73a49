/*
 * Obtains a GCM registration ID for the device, reports it to the backend at
 * /Mobile/Register.aspx, and caches it in private shared preferences together with the app's
 * versionCode. getRegistrationId reads that cache and treats it as absent when the stored version
 * differs from the installed one, which makes callers register again after an update.
 * registerInBackground and registerInBackground2 are two retrying ways to register off the main
 * thread. On success both call sendRegistrationIdToBackend and then storeRegistrationId with the
 * new ID.
 */
package eu.solrivex.mobile.gcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.WebService;
import eu.solrivex.mobile.views.frmMain;

public class Register {

	private String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final String PROPERTY_REG_ID = "registration_id";

	private static final String PROPERTY_APP_VERSION = "appVersion";

	private Context context;
	
	public Register(Context context){
		this.context = context;
	}

	/**
	 * Posts the platform "android", the device identifier from Global, the GCM ID and a
	 * "versionName (versionCode)" string such as "2.1 (21)". Any failure, including a failed post,
	 * is only logged, so callers cannot tell whether the backend accepted the ID.
	 */
	public void sendRegistrationIdToBackend(String gcmId) {
		String deviceIndentifier = Global.getInstance().getUniqueIdentifier(
				context);
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String solarmobileversion = String.format("%s (%d)", pInfo.versionName,pInfo.versionCode);
			
			String result = WebService.Builder("/Mobile/Register.aspx")
					.addPostParameter("d", "android")
					.addPostParameter("i", deviceIndentifier)
					.addPostParameter("n", gcmId)
					.addPostParameter("smv", solarmobileversion)
					.build().executeWebPost(context);

			Log.d("Weblink", "Register.register.return: " + result);

		} catch (Exception e) {

			Log.e("Weblink", "Register.register.ERROR: " + e);
		}
	}

	/**
	 * Returns an empty string when no ID is stored or when the stored version is not the current
	 * versionCode. A missing stored version reads as Integer.MIN_VALUE and so fails the
	 * comparison.
	 */
	public String getRegistrationId() {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId == "") {
			Log.i(GcmIntentService.TAG, "Registration not found.");
			return "";
		}
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(GcmIntentService.TAG, "App version changed.");
			return "";
		}
		Log.i(GcmIntentService.TAG, "registration ID = " + registrationId);
		return registrationId;
	}

	/**
	 * Reads and writes here all go through the private preferences file named after frmMain's
	 * simple class name.
	 */
	private SharedPreferences getGcmPreferences(Context context) {
		return context.getSharedPreferences(frmMain.class.getSimpleName(),Context.MODE_PRIVATE);
	}

	/**
	 * The app's own package is expected to exist, so NameNotFoundException is rethrown unchecked
	 * rather than declared.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Saves the ID with the current versionCode so getRegistrationId can reject it after an
	 * upgrade. commit writes synchronously.
	 */
	public void storeRegistrationId(String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(GcmIntentService.TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * Makes at most two attempts on an AsyncTask. With i starting at 2, the first attempt drops it
	 * to 1, and a failure then sleeps 1000 ms and doubles timeSleep to 2000. The second attempt
	 * drops i to 0, so no further sleep or retry follows. The last success or error text is logged
	 * on the main thread.
	 */
	public void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			long timeSleep=1000;
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				Boolean registered = false;
				Integer i = 2;
				GoogleCloudMessaging gcm = GoogleCloudMessaging
						.getInstance(context);
				// retry with a doubling pause until registered or attempts run out
				do {
					i--;
					String regid;
					try {
						regid = gcm.register(SENDER_ID);
						msg = "Device registered on GCM, registration ID="
								+ regid;
						// The backend report runs before caching. It swallows its own errors, so a
						// failed post still leads to the ID being stored and counted as
						// registered.
						sendRegistrationIdToBackend(regid);
						storeRegistrationId(regid);
						registered = true;
					} catch (Exception ex) {
						msg = "Error :" + ex.getMessage();
						
						if (i>0){
							try {
								Thread.sleep(timeSleep);
								timeSleep+=timeSleep;
							} catch (InterruptedException e) {}	
						}
						
					}
				} while (!registered && i > 0);

				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.i(GcmIntentService.TAG, msg);
			}
		}.execute(null, null, null);
	}

	/**
	 * Registers on a plain thread and returns the result to a Handler created on the calling
	 * thread's looper. The backend post and the preference write in case 0 therefore run on that
	 * calling thread.
	 */
	@SuppressLint("HandlerLeak")
	public void registerInBackground2() {

		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// what 0 carries the registration ID in obj, and what 1 signals failure.
				switch (msg.what) {

				case 0: {

					String registrationId = msg.obj.toString();
					sendRegistrationIdToBackend(registrationId);
					storeRegistrationId(registrationId);

					Log.i(GcmIntentService.TAG, "registered");
					break;
				}

				case 1: {

					Log.e(GcmIntentService.TAG, "register error");
					break;
				}

				}

				super.handleMessage(msg);
			}
		};

		Runnable register = new Runnable() {

			@Override
			public void run() {

				try {

					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

					String registrationId = "";
					int i = 0;
					// up to 60 attempts, two seconds apart
					while (i < 60) {

						try {

							registrationId = gcm.register(SENDER_ID);

						} catch (Exception e) {

							// Each failed attempt waits 2000 ms before the next. After 60 failures
							// registrationId stays empty, after about two minutes of waiting in
							// total.
							Thread.sleep(2000);
							i++;

							continue;

						}

						break;
					}

					// An empty ID, whether from exhausted attempts or an empty string returned by
					// register, is reported as failure through what 1.
					if (TextUtils.isEmpty(registrationId)) {

						handler.sendEmptyMessage(1);
						return;
					}

					Message message = new Message();
					message.what = 0;
					message.obj = registrationId;

					handler.sendMessage(message);

				} catch (Exception e) {

					// An interrupted sleep or any other escaping exception is reported as failure
					// as well as being logged.
					handler.sendEmptyMessage(1);
					Log.e(GcmIntentService.TAG, e.getMessage(), e);
				}

			}
		};

		new Thread(register).start();
		
	}

}
