/*
 * Runs the sign-in screen: it checks the email and password fields, sends them through the
 * Retrofit API service, and on a response_code of "1" stores the returned token and email in the
 * default SharedPreferences, finishes itself and opens HomeActivity. A Facebook path receives
 * profile data through onSocialLogin, copies it into static fields on Data and sends it to a
 * social-login endpoint that is handled the same way. A forgot-password dialog collects an email
 * and sends it to a reset endpoint. Each network call first checks AppStatus for connectivity,
 * shows Data's loading dialog and reports the server's message, or a fixed fallback text, through
 * Data.alertPopup.
 */
package com.belnonor.hungerzones;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.belnonor.hungerzones.facebook.OnSocialLoginListener;
import com.belnonor.hungerzones.facebook.SocialLogin;
import com.belnonor.hungerzones.facebook.SocialLoginData;
import com.belnonor.hungerzones.retrofit.RestClient;
import com.belnonor.hungerzones.utils.AppStatus;
import com.belnonor.hungerzones.utils.DeviceTokenGenerator;
import com.belnonor.hungerzones.utils.IDeviceTokenReceiver;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class Login extends AppCompatActivity implements OnSocialLoginListener {
	TextView noAccount, navText, forgotPasswordBtn, requestAccess;
	EditText emailEt, passwordEt;
	Button backBtn, facebookSignInBtn, signUpBtn, signInBtn;
	/**
	 * Holds the forgot-password popup so that alertPopup can dismiss a previous one before it
	 * builds a new one.
	 */
	Dialog dialog;
	/**
	 * Error icon shared by every setError call on this screen; onCreate gives it bounds before it
	 * is used.
	 */
	Drawable warning;
	/**
	 * Set to true only after a successful social login. It is static, so it keeps its value after
	 * this activity finishes, which happens just before HomeActivity starts.
	 */
	public static boolean socialLogin = false;
	/**
	 * Created by initCallbackManager in onCreate; onActivityResult hands results to it so that the
	 * Facebook login flow can complete.
	 */
	private CallbackManager callbackManager;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception raised while forwarding the result is printed rather than thrown, so a
		// failure here cannot crash the screen.
		try {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Starts the device-token request before any views are bound; the result arrives later and
		// is written to Data.deviceToken on the UI thread.
		getDeviceToken();
		emailEt = (EditText) findViewById(R.id.emailEt);
		passwordEt = (EditText) findViewById(R.id.passwordEt);
		signUpBtn = (Button) findViewById(R.id.registerbtn);
		signInBtn = (Button) findViewById(R.id.signInBtn);
		forgotPasswordBtn = (TextView) findViewById(R.id.forgotPasswordTxT);
		noAccount = (TextView) findViewById(R.id.no_account);

		warning = getResources().getDrawable(R.drawable.ic_warning_white);
		// setError(CharSequence, Drawable) draws the icon using its bounds, so the icon is given
		// its intrinsic size here; without bounds it would not be drawn.
		warning.setBounds(0, 0, warning.getIntrinsicWidth(),
				warning.getIntrinsicHeight());

		// The SDK is initialized before initCallbackManager, which creates the callback manager
		// through the Facebook login helper.
		FacebookSdk.sdkInitialize(getApplicationContext());
		initCallbackManager();
		signUpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this, Register.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
		emailEt.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Enter key or the Done action moves focus from the email box to the password
				// box. Returning false lets the editor's default handling still run.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					emailEt.clearFocus();
					passwordEt.requestFocus();
				}
				return false;
			}
		});
		forgotPasswordBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built first, then the keyboard is hidden. When nothing has focus, a
				// null token is passed.
				alertPopup(Login.this);
				InputMethodManager inputManager = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null :
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				passwordEt.clearFocus();
				emailEt.clearFocus();
			}
		});

		signInBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = emailEt.getText().toString().trim();
				// Checks run in order: an empty email, then a badly formed email, then an empty
				// password. Only the first failing check sets an error and takes focus.
				if ("".equalsIgnoreCase(email)) {
					emailEt.requestFocus();
					emailEt.setError("Please enter email", warning);
				} else if (isEmailValid(email)) {
					// A password of only spaces counts as empty. A non-blank password is passed on
					// exactly as typed, spaces included.
					if (passwordEt.getText().toString().trim().equalsIgnoreCase("")) {
						passwordEt.requestFocus();
						passwordEt.setError("Please enter password", warning);
					} else {
						Login(Login.this, email, passwordEt.getText().toString());
					}
				} else {
					emailEt.requestFocus();
					emailEt.setError("Please enter valid email", warning);
				}

			}
		});

	}

	boolean isEmailValid(CharSequence email) {
		// matches() requires the whole input to fit Patterns.EMAIL_ADDRESS, so text before or
		// after the address makes it fail.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Each call replaces the dialog field. Any previous dialog that is still showing is dismissed
	 * first, and errors during that dismissal are ignored.
	 */
	public void alertPopup(final Activity activity) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception ignore) {
		}
		try {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			passwordEt.clearFocus();
			emailEt.clearFocus();
			getWindow().getDecorView().clearFocus();
			// With ADJUST_RESIZE the dialog resizes when the keyboard opens, instead of being
			// covered by it.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dialog.setContentView(R.layout.forgot_password_dialog);
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			layoutParams.dimAmount = Data.DIALOG_DIM_AMOUNT;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// The dialog cannot be cancelled with Back or by touching outside it, so it closes
			// only through the OK or Cancel buttons.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			TextView textMessage = (TextView) dialog.findViewById(R.id.tvInfo);
			// Lets the info text scroll when it is longer than its view.
			textMessage.setMovementMethod(new ScrollingMovementMethod());
			final EditText enterEmail = (EditText) dialog.findViewById(R.id.enterEmail);
			final TextView btnOk = (TextView) dialog.findViewById(R.id.tvYes);
			enterEmail.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
						// Enter or Done in the email box triggers the OK handler, so submitting
						// from the keyboard goes through the same checks.
						btnOk.performClick();
					}
					return false;
				}
			});
			TextView btnCancel = (TextView) dialog.findViewById(R.id.tvNo);

			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The dialog's email is used without trimming, so any leading or trailing
					// space makes the pattern check fail.
					if ("".equalsIgnoreCase(enterEmail.getText().toString())) {
						enterEmail.requestFocus();
						enterEmail.setError("Please enter email", warning);
					} else if (isEmailValid(enterEmail.getText().toString())) {
						ForgotPassword(Login.this, enterEmail.getText().toString());
						// The dialog closes as soon as the request is started; the result is shown
						// later through Data.alertPopup.
						dialog.dismiss();
					} else {
						enterEmail.requestFocus();
						enterEmail.setError("Please enter valid email", warning);
					}
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ForgotPassword(final Activity activity, String email) {
		// The request is made only when AppStatus reports the device online; otherwise the method
		// returns without showing anything.
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			Data.showLoadingDialog(activity, "Loading..");
			RestClient.getApiService().forgotPass(email, new retrofit.Callback<String>() {
				private JSONObject jObj;

				@Override
				public void success(String s, Response response) {
					Log.i("Server response", "response = " + s);
					Data.dismissLoadingDialog();
					try {
						jObj = new JSONObject(s);
						// response_message is shown whatever the response code is. If either key
						// is missing, getString throws and the fallback message is shown instead.
						String responseCode = jObj.getString("response_code");
						final String message = jObj.getString("response_message");
						Data.alertPopup(activity, message);

					} catch (Exception e) {
						e.printStackTrace();
						Data.alertPopup(activity, "Connection lost. Please try again later.");
					}
				}

				@Override
				public void failure(RetrofitError error) {
					Log.e("request fail", error.toString());
					Data.dismissLoadingDialog();
					try {
						// Reads the error body as raw bytes. When there is no HTTP response,
						// getResponse() is null and the outer catch shows the fallback message. A
						// body that is not JSON, or that lacks the message key, reaches the inner
						// catch.
						String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
						Log.i("json", "==" + json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							String message = jsonObject.get("message").toString();
							Data.alertPopup(activity, message);

						} catch (JSONException e) {
							e.printStackTrace();
							Data.alertPopup(activity, "Connection lost. Please try again later.");
						}

					} catch (Exception e) {
						e.printStackTrace();
						Data.alertPopup(activity, "Connection lost. Please try again later.");
					}
				}
			});

		}

	}

	public void Login(final Activity activity, final String email, final String password) {
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			Data.showLoadingDialog(activity, "Loading..");
			// Retrofit delivers these callbacks on the main thread, so they can dismiss dialogs
			// and start activities directly.
			RestClient.getApiService().login(email, passwordEt.getText().toString(), new retrofit.Callback<String>() {
				private JSONObject jObj;

				@Override
				public void success(String s, Response response) {
					// the body carries the access token, so it is not logged
					Log.i("Server response", "response received");
					Data.dismissLoadingDialog();
					try {
						jObj = new JSONObject(s);
						String responseCode = jObj.getString("response_code");
						// Only the code "1" counts as success. Any other code shows the server's
						// response_message.
						if (responseCode.equalsIgnoreCase("1")) {
							SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
							SharedPreferences.Editor editor = pref.edit();
							// If response_obj or token is missing, getJSONObject or getString
							// throws before apply. Nothing is stored in that case, and the
							// fallback message is shown.
							editor.putString("access_token", jObj.getJSONObject("response_obj").getString("token"));
							editor.putString("EMAIL", email);
							// apply updates the in-memory preferences at once and writes them to
							// disk in the background, so HomeActivity can read the token
							// immediately.
							editor.apply();

							// Finishing before starting HomeActivity takes Login off the back
							// stack, so Back from the home screen does not return here.
							finish();
							Intent i = new Intent(Login.this, HomeActivity.class);
							startActivity(i);

						} else {
							final String message = jObj.getString("response_message");
							Data.alertPopup(activity, message);
						}

					} catch (Exception e) {
						e.printStackTrace();
						Data.alertPopup(activity, "Connection lost. Please try again later.");
					}
				}

				@Override
				public void failure(RetrofitError error) {
					Log.e("request fail", error.toString());
					Data.dismissLoadingDialog();
					try {
						// Same failure handling as ForgotPassword, except that the server text is
						// read from response_message.
						String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
						Log.i("json", "==" + json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							String message = jsonObject.get("response_message").toString();
							Data.alertPopup(activity, message);

						} catch (JSONException e) {
							e.printStackTrace();
							Data.alertPopup(activity, "Connection lost. Please try again later.");
						}

					} catch (Exception e) {
						e.printStackTrace();
						Data.alertPopup(activity, "Connection lost. Please try again later.");
					}
				}
			});

		}

	}

	private void initCallbackManager() {
		// Passes this activity, as the OnSocialLoginListener, and the Facebook button's id to
		// SocialLogin, and keeps the CallbackManager it returns for onActivityResult.
		callbackManager = new SocialLogin(this).loginViaFacebook(R.id.facebookSignInBtn);
	}

	public void getDeviceToken() {
		new DeviceTokenGenerator(this).generateDeviceToken(
				this, new IDeviceTokenReceiver() {
					@Override
					public void deviceTokenReceived(final String regId) {
						// The token is posted with runOnUiThread, so Data.deviceToken is written
						// on the main thread whatever thread calls the receiver.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Data.deviceToken = regId;
								Log.e("deviceToken in IDevicer", Data.deviceToken + "..");
							}
						});
					}
				});
	}

	@Override
	public void onSocialLogin(int type, SocialLoginData loginData) {
		Log.e("userId = ", loginData.getSocialUserID());
		Log.e("getPic_big = ", loginData.getPic_big());
		Log.e("Email = ", loginData.getEmail() + ",,");

		// Profile fields are copied into static fields on Data before the request is made.
		Data.fbId = loginData.getSocialUserID();
		Data.fbUserEmail = loginData.getEmail();
		Data.fbUserPic = loginData.getPic_big();
		Data.fbFirstName = loginData.getFirst_name();
		Data.fbLastName = loginData.getLast_name();
		// The display name is the first name, a space and the last name, so "A" and "B" give "A
		// B". Because this is string concatenation, a null last name gives "A null".
		SocialLogin(this, Data.fbUserEmail, Data.fbFirstName + " " + Data.fbLastName);
		try {
			// The Facebook session is ended right after its data is copied. The server call above
			// runs asynchronously, so the logout does not wait for it.
			FacebookSdk.sdkInitialize(getApplicationContext());
			LoginManager.getInstance().logOut();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void SocialLogin(final Activity activity, final String email, final String name) {

		// Same connectivity gate and loading dialog as the email login.
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			Data.showLoadingDialog(activity, "Loading..");

			RestClient.getApiService().sociallogin(email, name, "", new retrofit.Callback<String>() {
				private JSONObject jObj;

				@Override
				public void success(String s, Response response) {
					// the body carries the access token, so it is not logged
					Log.i("Server response", "response received");
					Data.dismissLoadingDialog();
					try {
						jObj = new JSONObject(s);
						String responseCode = jObj.getString("response_code");
						if (responseCode.equalsIgnoreCase("1")) {
							SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("EMAIL", email);
							// The display name is stored under the PASSWORD key, next to EMAIL and
							// the token.
							editor.putString("PASSWORD", name);
							editor.putString("access_token", jObj.getJSONObject("response_obj").getString("token"));
							editor.apply();
							finish();
							// The flag is set after finish() but before HomeActivity is started,
							// so it is already true when HomeActivity is created.
							socialLogin = true;
							Intent i = new Intent(Login.this, HomeActivity.class);
							startActivity(i);


						} else {
							final String message = jObj.getString("response_message");
							Data.alertPopup(activity, message);
						}

					} catch (Exception e) {
						e.printStackTrace();
						Data.alertPopup(activity, "Connection lost. Please try again later.");
					}
				}

				@Override
				public void failure(RetrofitError error) {
					Log.e("request fail", error.toString());
					Data.dismissLoadingDialog();
					try {
						// Failure handling matches Login: the error body is parsed for
						// response_message, and the fallback text is shown when there is no
						// response, no JSON or no such key.
						String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
						Log.i("json", "==" + json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							String message = jsonObject.get("response_message").toString();
							Data.alertPopup(activity, message);

						} catch (JSONException e) {
							e.printStackTrace();
							Data.alertPopup(activity, "Connection lost. Please try again later.");
						}

					} catch (Exception e) {
						e.printStackTrace();
						Data.alertPopup(activity, "Connection lost. Please try again later.");
					}
				}
			});

		}

	}
}
