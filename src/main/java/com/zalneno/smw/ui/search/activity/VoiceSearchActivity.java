/*
 * Runs a voice search screen: a tap on the microphone starts an iFlytek cloud recognition session,
 * partial results build up the spoken text, and the final callback sends that text to a service
 * search whose reply is shown as a grid or opened directly. Screen changes go through the
 * handler's numbered messages, so the buttons, the animation listener and the search callback post
 * messages rather than switching those views themselves. The ripple animation doubles as the
 * session flag: the mic button starts a session when it is still and stops one when it runs, and a
 * search reply is dropped if the ripple has stopped. While idle, the listening flag keeps random
 * sample phrases cycling, and network loss disables the microphone until the observer reports a
 * connection again.
 */
package com.zalneno.smw.ui.search.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.Constants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.ServiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.utils.net.NetworkStateReceiver;
import com.zalneno.dfh_sdk.template.T006.ui.widget.T006ExtendGridview;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.fragment.RealNameFragment;
import com.zalneno.smw.ui.search.util.SpeechResultParser;
import com.zalneno.smw.ui.search.widget.RippleBackground;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.zenvania.citysoft.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSearchActivity extends BaseActivity implements NetworkStateReceiver.NetworkObserver {

	private ResUtil resUtil;
	RippleBackground rippleView;
	ImageView micButton;
	private TextView inputText;
	private TextView outputText;
	private TextView tintText;
	private TextView subTintText;
	private TextView errorText;
	private TextView startText;
	/**
	 * True while idle, when the sample-phrase hints rotate; message 4 sets it false for a
	 * recognition session and message 5 sets it back, so animation callbacks and network changes
	 * use it to decide whether hint rotation should continue.
	 */
	private boolean listening;
	private SpeechRecognizer recognizer;
	/**
	 * Text recognized so far in the current session; startListening replaces it with an empty
	 * buffer, so appendResult relies on a session having been started first.
	 */
	private StringBuffer resultBuffer = null;
	private Gson gson = new Gson();
	/**
	 * Kept in a field so the confirm dialog's own click listeners can dismiss it.
	 */
	Dialog dialog = null;
	/**
	 * Last search reply; set by the search callback and read by message 1 and by grid item clicks,
	 * with null meaning nothing was found.
	 */
	List<ServiceInfo> services = null;
	T006ExtendGridview gridView = null;
	ScaleAnimation shrinkAnimation;
	ScaleAnimation growAnimation;
	ServiceAdapter adapter;
	/**
	 * Pool of 21 sample phrases, each ending in a newline so randomHints can concatenate five of
	 * them into a multi-line hint.
	 */
	String[] sampleTexts = new String[] { "我要办理值机\n", "我要去洗车\n", "给车做保养\n", "帮我叫个代驾\n", "我需要道路救援\n",
			"打开实时公交\n", "我要修手机\n", "打开“邻趣”\n", "附近的星巴克\n", "我要修手机\n", "预订飞机票\n", "我想看电影\n", "查航班\n",
			"订个酒店\n", "周末去哪玩\n", "帮我找个对象\n", "帮我订个餐\n", "我想喝咖啡\n", "我要打车\n", "最近热映电影\n", "可以去哪旅游\n" };

	/**
	 * 1: show search results, 2: rotate hints, 3: hide hints, 4: start listening, 5: stop listening
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so every case here runs
			// there and may touch views.
			switch (msg.what) {
			case 1:
				// The ripple stops when the user cancels, on a recognizer error or on a network
				// change; a search reply arriving after that is dropped so it cannot overwrite the
				// newer screen.
				if (!rippleView.isRippleAnimationRunning()) {
					return;
				}

				startText.setText("点一下说话");
				// Two or more results fill the grid, a single result is opened at once, and none
				// shows the not-found message.
				if (services != null && services.size() > 0) {
					if (services.size() > 1) {
						// Columns follow the count up to three: 2 results give 2 columns, while 5
						// results give 3 columns and only the first three are shown.
						if (services.size() > 3) {
							gridView.setNumColumns(3);
						} else {
							gridView.setNumColumns(services.size());
						}
						gridView.setGridMode(2);
						gridView.setGridColor(Color.LTGRAY);
						gridView.setGridLineWidth((float) 1);
						gridView.setSkipFirstRowBorder(true);
						// Cell width is a quarter of the window width, e.g. 1080 px gives 270 px
						// per cell.
						adapter = new ServiceAdapter(VoiceSearchActivity.this,
								services.size() > 3 ? services.subList(0, 3)
										: services, CommonUtil.getWindowWidth(VoiceSearchActivity.this) / 4);
						gridView.setAdapter(adapter);
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Positions come from the adapter, which holds at most the first
								// three entries of this same list, so indexing the full list picks
								// the clicked service.
								if (VoiceSearchActivity.this.services != null) {
									ServiceInfo item = (ServiceInfo) VoiceSearchActivity.this.services.get(position);
									if (item != null) {
										openService(item);
									}
								}
							}
						});
						gridView.setTag(services);
						gridView.setVisibility(View.VISIBLE);
						outputText.setVisibility(View.GONE);
					} else {
						VoiceSearchActivity.this.openService(services.get(0));
					}

					inputText.setVisibility(View.VISIBLE);
					tintText.setVisibility(View.GONE);
					errorText.setVisibility(View.GONE);
					rippleView.stopRippleAnimation();
				} else {
					inputText.setVisibility(View.VISIBLE);
					outputText.setVisibility(View.VISIBLE);
					tintText.setVisibility(View.GONE);
					errorText.setVisibility(View.GONE);
					outputText.setText("没找到您需要的服务，我们会继续努力的！");
					rippleView.stopRippleAnimation();
				}


				break;
			case 2:
				// Still idle, so the current hint shrinks; the shrink listener swaps the text and
				// schedules the next round.
				if (listening) {

					subTintText.startAnimation(shrinkAnimation);
				} else {
					LogUtil.logD("VoiceSearchActivity", "12222");
					subTintText.setVisibility(View.GONE);
				}
				break;

			case 3:
				subTintText.clearAnimation();
				subTintText.setVisibility(View.GONE);
				LogUtil.logD("VoiceSearchActivity", "122333");
				break;
			case 4:
				// The idle hint rotation is stopped before recording so its pending message and
				// animations cannot bring the hint back during the session.
				startText.setText("点击取消");
				if (listening) {
					listening = false;
					if (shrinkAnimation != null) {
						shrinkAnimation.cancel();
					}
					if (growAnimation != null) {
						growAnimation.cancel();
					}
					if (handler.hasMessages(2)) {
						handler.removeMessages(2);
					}
					subTintText.setVisibility(View.GONE);
					LogUtil.logD("VoiceSearchActivity", "2213324");
				}
				inputText.setVisibility(View.GONE);
				outputText.setVisibility(View.GONE);
				tintText.setVisibility(View.VISIBLE);
				errorText.setVisibility(View.GONE);
				// startListening creates and starts the recognizer; the ripple then marks the
				// session as running for the mic button and for message 1.
				VoiceSearchActivity.this.startListening();
				rippleView.startRippleAnimation();
				break;
			case 5:
				startText.setText("点一下说话");
				// stopListening followed by cancel ends the session without a final result, so no
				// search is started.
				if (recognizer != null) {
					recognizer.stopListening();
					recognizer.cancel();
				}
				rippleView.stopRippleAnimation();
				listening = true;
				inputText.setVisibility(View.GONE);
				outputText.setVisibility(View.GONE);
				tintText.setVisibility(View.VISIBLE);
				subTintText.setVisibility(View.VISIBLE);
				tintText.setText("你可以这样说");
				// Restarts the hint rotation at once, since listening is true again.
				handler.sendEmptyMessage(2);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Opens a search result by its accessAuthority: 1 opens it for anyone, 2 needs a logged-in
	 * user, and 3 or 4 need a user whose level is one of the six listed codes, otherwise a confirm
	 * dialog offers real-name verification. A value Integer.parseInt cannot read throws
	 * NumberFormatException, and numbers outside 1 to 4 do nothing.
	 */
	public void openService(ServiceInfo serviceInfo) {
		// Refreshing the holder first makes the login and level checks use the current user.
		UserModelHolder.getInstance().refreshUserModel(this);
		UserModel currentUser = UserModelHolder.getInstance().getUserModel();

		// Entries without a URL are ignored before the authority is parsed.
		if (serviceInfo.serviceUrl == null) {
			return;
		}

		switch (Integer.parseInt(serviceInfo.accessAuthority)) {
		case 1:
			openWebService(serviceInfo, currentUser);
			break;
		case 2:
			if (currentUser == null) {
				goToLogin(serviceInfo);
			} else {
				openWebService(serviceInfo, currentUser);
			}
			break;
		case 3:
		case 4:
			if (currentUser == null) {
				goToLogin(serviceInfo);
			} else if (currentUser.getmLevel().equalsIgnoreCase("0201")
					|| currentUser.getmLevel().equalsIgnoreCase("02")
					|| currentUser.getmLevel().equalsIgnoreCase("0203")
					|| currentUser.getmLevel().equalsIgnoreCase("0204")
					|| currentUser.getmLevel().equalsIgnoreCase("0205")
					|| currentUser.getmLevel().equalsIgnoreCase("03")) {
				openWebService(serviceInfo, currentUser);
			} else {
				// The first listener opens the real-name fragment and the second records a
				// statistics event; both dismiss the dialog through the field.
				dialog = DialogUtil.confirm(this, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showRealNameFragment();
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DcStatisticalUtil.OnEvent(VoiceSearchActivity.this, "m051001", "拒绝实名制认证",
										"clk_other");
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
			}
			break;
		}
	}

	/**
	 * Replaces the fragment container with the real-name form and adds the step to the back stack
	 * so Back returns to this screen; commitAllowingStateLoss lets it commit even after the
	 * activity state has been saved.
	 */
	private void showRealNameFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.addToBackStack("settingfragment");
		fragmentTransaction.replace(ResUtil.getResofR(this).getId("fragment_container"), new RealNameFragment());
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Stores a callback context holding the service and this activity under a hex key built from
	 * the current time plus a random offset below 10000, e.g. time 1000 and offset 255 give 1255,
	 * written "4e7"; the value from saveCallbackContext travels to the login screen in the
	 * LOGIN_CALLBACK_KEY extra.
	 */
	private void goToLogin(ServiceInfo serviceInfo) {
		// 监听登录完成
		String key = Long.toHexString(System.currentTimeMillis() + (long) (Math.random() * 10000));
		CallbackContext callbackContext = new CallbackContext(key, serviceInfo, this);
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("LOGIN_CALLBACK_KEY", CallbackManager.getInstance().saveCallbackContext(callbackContext));
		startActivity(intent);
	}

	/**
	 * Opens the service URL in WebViewActivity with collect, comment, right button and top bar
	 * hidden, and passes name, subtitle, URL and image as sharing data.
	 */
	private void openWebService(ServiceInfo serviceInfo, UserModel user) {
		Log.i("Adapter", "Enter the toPluginActivity method!");
		if (user != null) {
			user.getmUserid();
		}

		final Intent intent = new Intent(this, WebViewActivity.class);
		String service_url = serviceInfo.serviceUrl;
		String servicename = serviceInfo.serviceName;
		String servicedesc = serviceInfo.subtitle;
		String serviceimageurl = serviceInfo.imageUrl;
		String serviceid = "";

		intent.putExtra("serviceid", serviceid);
		intent.putExtra("is_hide_collect", true);
		intent.putExtra("url", service_url);
		intent.putExtra("title", servicename);
		intent.putExtra("is_micro_topic", false);
		intent.putExtra("display_top_bar", false);
		intent.putExtra("is_hide_comment", true);
		intent.putExtra("is_hide_right", true);

		intent.putExtra(Constants.SHARED_URL, service_url);
		intent.putExtra(Constants.SHARED_CONTENT, servicedesc);
		intent.putExtra(Constants.SHARED_TITLE, servicename);

		// The share image is the city image base URL, then "get", then the service's image path.
		serviceimageurl = CityConfig.getCityImagelUrl() + "get" + serviceimageurl;

		intent.putExtra(Constants.SHARED_IMAGE, serviceimageurl);

		startActivity(intent);
		Log.i("Adapter", "toPluginActivity done!");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resUtil = ResUtil.getResofR(this);
		listening = true;
		setContentView(resUtil.getLayout("activity_voice_search"));
		rippleView = (RippleBackground) this.findViewById(R.id.content);
		micButton = (ImageView) this.findViewById(R.id.centerImage);
		inputText = ((TextView) findViewById(R.id.et_search_input));
		outputText = ((TextView) this.findViewById(R.id.et_search_output));
		tintText = ((TextView) this.findViewById(R.id.et_search_tint));
		errorText = ((TextView) this.findViewById(R.id.et_search_error));
		subTintText = ((TextView) this.findViewById(R.id.et_search_sub_tint));
		startText = ((TextView) this.findViewById(R.id.tx_start_iflv));
		gridView = (T006ExtendGridview) this.findViewById(ResUtil.getResofR(this).getId("service_list_gridview"));
		subTintText.setText(randomHints());
		// Shrinks the hint from full size to nothing about its centre over 600 ms; growAnimation
		// below is the exact reverse.
		shrinkAnimation = new ScaleAnimation(1, (float) 0, 1, (float) 0, Animation.RELATIVE_TO_SELF, (float) 0.5,
				Animation.RELATIVE_TO_SELF, (float) 0.5);
		shrinkAnimation.setDuration(600);

		growAnimation = new ScaleAnimation((float) 0, 1, (float) 0, 1, Animation.RELATIVE_TO_SELF, (float) 0.5,
				Animation.RELATIVE_TO_SELF, (float) 0.5);
		growAnimation.setDuration(600);
		shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Each round: the shrink ends after 600 ms, new text grows back, and the next shrink
			// starts 3000 ms later, so the phrases change about every 3.6 s while idle; once idle
			// ends, message 3 hides the hint instead.
			@Override
			public void onAnimationEnd(Animation animation) {
				if (listening) {
					subTintText.setText(randomHints());
					subTintText.startAnimation(growAnimation);
					handler.sendEmptyMessageDelayed(2, 3000);
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		});
		// The first hint change comes 2 s after the screen opens.
		handler.sendEmptyMessageDelayed(2, 2000);
		micButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ripple tells whether a session is running, so the same button starts and
				// stops it.
				if (rippleView.isRippleAnimationRunning()) {
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		});
		ImageView btCloseVoice = (ImageView) this.findViewById(R.id.bt_close_voice);
		btCloseVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rippleView.stopRippleAnimation();
				VoiceSearchActivity.this.finish();
			}
		});
		((AppContext) getApplicationContext()).registerNetworkObserver(this);
	}

	/**
	 * Parses one partial recognizer result into text, appends it to the session buffer and shows
	 * the whole buffer, so inputText holds everything recognized so far.
	 */
	private void appendResult(RecognizerResult res) {
		String text = SpeechResultParser.parse(res.getResultString());
		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(res.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		resultBuffer.append(text);
		if (this.inputText.getVisibility() != View.VISIBLE) {
			this.inputText.setVisibility(View.VISIBLE);
		}
		this.inputText.setText(resultBuffer.toString());

	}

	/**
	 * Searches services by the recognized keywords for the city code and access ticket saved in
	 * shared preferences; every callback outcome posts message 1.
	 */
	private void searchService(String keywords) {
		String area = SpUtils.getStringToSp(this, CachConstants.SELECTED_CITY_CODE);
		String userAccessToken = SpUtils.getStringToSp(getApplicationContext(),
				CachConstants.CURRENT_ACCESS_TICKET);
		ServiceProxy.getInstance(this).VoiceSearchService(userAccessToken, keywords, area, "1",
				new ServiceProxy.ServiceCallback() {

					@Override
					public void onSuccess(String resultStr) {
						if (resultStr.length() > 0) {
							services = gson.fromJson(resultStr, new TypeToken<List<ServiceInfo>>() {
							}.getType());
							// Every outcome, including an empty body or a failure, posts message 1
							// so the screen leaves the waiting state. When no new list is parsed,
							// `services` is cleared.
							handler.obtainMessage(1).sendToTarget();
						} else {
							services = null;
							handler.obtainMessage(1).sendToTarget();
						}
					}

					@Override
					public void onFailed(int resultCode) {
						services = null;
						handler.obtainMessage(1).sendToTarget();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the offline case is applied here; the online state is restored when the network
		// observer reports a change.
		boolean isConnected = ((AppContext) getApplicationContext()).getNetworkAvailable();
		if (!isConnected) {
			updateNetworkState(0);
		}
	}

	/**
	 * Hides the previous results, starts a fresh buffer and a new recognizer, and configures it
	 * before startListening so the parameters apply to this session.
	 */
	private void startListening() {
		gridView.setVisibility(View.GONE);
		this.resultBuffer = new StringBuffer();
		this.recognizer = SpeechRecognizer.createRecognizer(this, initListener);
		this.configureRecognizer();
		this.tintText.setVisibility(View.VISIBLE);
		this.tintText.setText("我正在听，请说话...");
		this.recognizer.startListening(this.recognizerListener);
	}

	/**
	 * Must run after createRecognizer: clears earlier parameters, then requests cloud recognition
	 * of Mandarin Chinese in the iat domain as JSON, and saves the recorded audio as a WAV file
	 * under msc on external storage.
	 */
	public void configureRecognizer() {
		this.recognizer.setParameter("params", (String) null);
		this.recognizer.setParameter("engine_type", this.engineType);
		this.recognizer.setParameter("result_type", "json");
		this.recognizer.setParameter("language", "zh_cn");
		this.recognizer.setParameter("domain", "iat");
		this.recognizer.setParameter("accent", "mandarin ");
		// Timeouts in milliseconds: 4000 ms of silence before any speech, or 1000 ms after speech
		// stops, ends the session.
		this.recognizer.setParameter("vad_bos", "4000");
		this.recognizer.setParameter("vad_eos", "1000");
		this.recognizer.setParameter("asr_ptt", "0");
		this.recognizer.setParameter("audio_format", "wav");
		this.recognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	private RecognizerListener recognizerListener = new RecognizerListener() {

		public void onVolumeChanged(int i, byte[] abyte) {
		}

		// Partial results are appended; the last callback searches with the text already shown in
		// inputText, and blank text starts no search.
		public void onResult(RecognizerResult recognizerResult, boolean b) {
			if (!b) {
				VoiceSearchActivity.this.appendResult(recognizerResult);
				if (VoiceSearchActivity.this.tintText.getVisibility() == View.VISIBLE) {
					VoiceSearchActivity.this.tintText.setVisibility(View.GONE);
				}
			} else {
				String text = VoiceSearchActivity.this.inputText.getText().toString().trim();
				if (text.trim().length() == 0) {
				} else {
					VoiceSearchActivity.this.searchService(text.trim());
				}
			}

		}

		public void onEndOfSpeech() {
		}

		public void onBeginOfSpeech() {
		}

		public void onEvent(int i, int j, int k, Bundle bundle) {
		}

		@Override
		public void onError(SpeechError error) {
			// Groups the recognizer error codes into four messages, with any code not listed
			// falling to the generic one; the error view then replaces the others and the ripple
			// stops, which also makes message 1 ignore any late search reply.
			if (error.getErrorCode() == 10118 || error.getErrorCode() == 20010) {
				errorText.setText("你好像没有说话\n贴近手机话筒说话，保证声音清晰");
			} else if (error.getErrorCode() == 20001 || error.getErrorCode() == 10200 || error.getErrorCode() == 20002) {
				errorText.setText("网络无法连接，\n请查看网络连接或稍后重试");
			} else if (error.getErrorCode() == 20006) {
				errorText.setText("启动语音失败，请检查录音权限设置");
			} else {
				errorText.setText("未知异常，请稍后再试");
			}

			VoiceSearchActivity.this.inputText.setVisibility(View.GONE);
			VoiceSearchActivity.this.outputText.setVisibility(View.GONE);
			VoiceSearchActivity.this.tintText.setVisibility(View.GONE);
			VoiceSearchActivity.this.errorText.setVisibility(View.VISIBLE);
			rippleView.stopRippleAnimation();
			startText.setText("点一下说话");
		}
	};

	private RecognizerDialogListener dialogListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			if (!isLast) {
				VoiceSearchActivity.this.appendResult(results);
			} else {
				String text = VoiceSearchActivity.this.inputText.getText().toString().trim().trim();
				if (text.length() == 0) {
				}
			}
		}

		@Override
		public void onError(SpeechError error) {
		}
	};
	private InitListener initListener = new InitListener() {

		public void onInit(int j) {
		}
	};
	private String engineType = "cloud";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((AppContext) this.getApplicationContext()).unregisterNetworkObserver(this);
		// Only a recognizer that was created is released; cancel stops any running session before
		// destroy frees it.
		if (this.recognizer != null) {
			recognizer.cancel();
			recognizer.destroy();
		}
	}

	/**
	 * Grid adapter for search results: each cell shows an icon sized from the given cell width and
	 * the service name, with images loaded through Universal Image Loader and a default icon shown
	 * while loading, on failure or for an empty URL.
	 */
	public class ServiceAdapter extends BaseAdapter {
		List<ServiceInfo> services;
		Context context;
		private DisplayImageOptions displayOptions;
		private float itemPaddingDp = 40f;
		private int itemSize;
		private boolean isRightState = false;
		View.OnClickListener itemClickListener;

		public ServiceAdapter(Context context, List<ServiceInfo> services, int itemSize) {
			this.context = context;
			this.services = services;
			// RGB_565 uses two bytes per pixel, half of ARGB_8888, keeping cached icons small in
			// memory.
			this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
					.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
					.showImageOnFail(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon())).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			this.itemSize = itemSize;
		}

		@Override
		public int getCount() {
			return this.services != null ? this.services.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return this.services != null ? this.services.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ViewGroup.LayoutParams layoutParams = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(
						ResUtil.getResofR(context).getLayout("voice_search_list_item"), null);
				holder.iconView = ((ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(
						"gridview_item_service_img")));

				// Icon size is set only when a cell is inflated: cell width minus 40 dp, e.g. 270
				// px minus 120 px on a density-3 screen gives a 150 px square; recycled cells keep
				// that size.
				layoutParams = holder.iconView.getLayoutParams();
				layoutParams.height = this.itemSize - UIUtil.dip2px(this.context, this.itemPaddingDp);
				layoutParams.width = this.itemSize - UIUtil.dip2px(this.context, this.itemPaddingDp);
				holder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.iconView.setLayoutParams(layoutParams);
				holder.nameView = ((TextView) convertView.findViewById(ResUtil.getResofR(context).getId(
						"gridview_item_service_name")));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ServiceInfo serviceInfo = (ServiceInfo) this.services.get(position);
			String image;
			// The id "88888888" marks an add-more entry: it gets a fixed icon, a hidden name, a
			// centred icon and the adapter's own click listener if one was set.
			if (serviceInfo != null && serviceInfo.serviceId.equals("88888888")) {
				holder.iconView.setImageResource(ResUtil.getResofR(context).getDrawable("add_more_service_ic"));
				holder.nameView.setVisibility(View.INVISIBLE);
				((RelativeLayout.LayoutParams) holder.iconView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT,
						1);
				if (this.itemClickListener != null) {
					convertView.setOnClickListener(this.itemClickListener);
				}
			} else {
				String name = serviceInfo.serviceName;
				// Names longer than six characters keep five and gain "...": seven characters
				// become five plus the dots, while six stay whole.
				if (name != null && name.length() > 6) {
					name = name.substring(0, 5) + "...";
				}

				holder.nameView.setText(name);
				if (serviceInfo.serviceImage != null) {
					image = serviceInfo.serviceImage;
					image = CityConfig.getCityImagelUrl() + "get" + serviceInfo.serviceImage;
					loadImage(holder.iconView, image);
				}
			}

			return convertView;
		}

		public void loadImage(ImageView imageView, String imagePath) {
			ImageLoader.getInstance().displayImage(imagePath, imageView, this.displayOptions);
		}

		class ViewHolder {
			ImageView iconView;
			TextView nameView;

			ViewHolder() {
			}
		}
	}

	@Override
	public void onNetworkChanged(int networkStatus) {
		updateNetworkState(networkStatus);
	}

	/**
	 * Status 0 means offline: the error view shows, the mic button is disabled with its disabled
	 * drawable, and idle hint rotation is cancelled. Any other status restores the idle screen,
	 * showing the hint views only when listening is true.
	 */
	private void updateNetworkState(int networkStatus) {

		if (networkStatus == 0) {
			this.errorText.setText("网络无法连接，\n请查看网络连接或稍后重试");
			this.inputText.setVisibility(View.GONE);
			this.outputText.setVisibility(View.GONE);
			this.tintText.setVisibility(View.GONE);
			this.errorText.setVisibility(View.VISIBLE);
			this.subTintText.setVisibility(View.GONE);
			this.rippleView.stopRippleAnimation();
			this.startText.setVisibility(View.GONE);
			this.micButton.setEnabled(false);
			if (listening) {
				if (shrinkAnimation != null) {
					shrinkAnimation.cancel();
				}
				if (growAnimation != null) {
					growAnimation.cancel();
				}
				if (handler.hasMessages(2)) {
					handler.removeMessages(2);
				}
			}
			micButton.setImageResource(R.drawable.start_voice_btn_disable);
		} else {
			if (listening) {
				subTintText.setVisibility(View.VISIBLE);
				tintText.setVisibility(View.VISIBLE);
				tintText.setText("你可以这样说");
			} else {
				subTintText.setVisibility(View.GONE);
				tintText.setVisibility(View.GONE);
			}
			inputText.setVisibility(View.GONE);
			outputText.setVisibility(View.GONE);
			errorText.setVisibility(View.GONE);
			// Stopping the ripple here also ends the session display, so a search reply arriving
			// afterwards is ignored by message 1.
			rippleView.stopRippleAnimation();
			startText.setVisibility(View.VISIBLE);
			startText.setText("点一下说话");
			micButton.setEnabled(true);
			micButton.setImageResource(R.drawable.start_voice_btn);

		}
	}

	/**
	 * Draws distinct indices from 0 to 20 until five are collected and concatenates those phrases;
	 * the set is walked in its own iteration order, not the order of drawing.
	 */
	private String randomHints() {
		Set<Integer> randomSet = new HashSet<Integer>();
		Random random = new Random();
		int count = 0;
		do {
			int number = random.nextInt(21);
			if (!randomSet.contains(number)) {
				randomSet.add(number);
				count++;
			}
		} while (count < 5);
		StringBuilder textBuilder = new StringBuilder();
		Iterator<Integer> it = randomSet.iterator();
		while (it.hasNext()) {
			textBuilder.append(sampleTexts[it.next()]);
		}
		return textBuilder.toString();
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}
}
