/*
 * Shows a draggable floating button in a non-focusable dialog window anchored at the top-left,
 * placed on the left or right edge at a given fraction of the screen height. Touches move the
 * window, snap it to the nearer edge on release and restart a timer whose ticks go to handler,
 * which fades the button and then slides it partly off-screen. A tap that doesn't move the button,
 * made after it has been slid back in, opens ContainerActivity with the user-center function code
 * and the stored access token. On creation a web config call may switch the icon to the unbind
 * variant.
 */
package com.nordevik.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameFloatDialog extends Dialog {

	private Activity activity;
	private ImageView floatButton;
	private WindowManager.LayoutParams params;
	private View view;
	private int jh_x;
	private float jh_y;
	private float initialTouchX;
	private float initialTouchY;

	/**
	 * Counts ACTION_DOWN events since the button was last slid out; below 2 means the touch only
	 * slides it back in, and handler resets it to 0 when the fade ends.
	 */
	private int secondTouchOnFloatView = 0;

	/**
	 * Fade timer shared by startTimer, the touch listener and handler; any touch cancels it so the
	 * button stays visible while handled.
	 */
	private Timer timer;
	private RelativeLayout nordevik_gift_bubble_rl;
	private Point windowSize = new Point();

	/**
	 * Fade countdown in ticks, set to 20 on each restart; handler derives the button alpha from
	 * it.
	 */
	private int timeCount = 0;

	private String accessToken = "";

	/**
	 * Gap between the window's params.y and the view's real top on screen, measured on touch down
	 * and subtracted while dragging so the button doesn't jump vertically.
	 */
	private int Y_PianYi = 0;
	
	/**
	 * 展示浮点
	 * @param context
	 * @param jhx 1 表示靠左显示，其它值靠右
	 * @param jhy 浮点纵向位置占屏幕高度的比例
	 */
	public HYGameFloatDialog(Activity context, int jhx, float jhy) {
		super(context,
				context.getResources().getIdentifier("HYGame_Dialog", "style",
						context.getPackageName()));
		this.activity = context;

		this.jh_x = jhx;
		this.jh_y = jhy;

	}
	
	
	/**
	 * Cancels any running timer first so only one ever feeds handler; the first tick comes after
	 * 5000 ms and then every 50 ms, so the fade starts after a 5 s pause and lasts about one
	 * second.
	 */
	private void startTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();

		timeCount = 20;
		TimerTask timerTask = new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.arg1 = 0;
				// Views are not touched from the timer thread; each tick is handed to handler
				// instead.
				handler.sendMessage(msg);
			}
		};
		timer.schedule(timerTask, 5000, 50);

	}

	public void setAccessToken(String accest) {
		this.accessToken = accest;
	}
	
	/**
	 * Only stores the token; the red-point check is not re-run.
	 */
	public void refreshFloat(String accest) {
		this.accessToken = accest;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View decorView = this.getWindow().getDecorView();
		// Hides the status and navigation bars for this dialog's window.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
		view = LayoutInflater.from(activity).inflate(
				activity.getResources().getIdentifier("nordevik_float_dialog",
						"layout", activity.getPackageName()), null);
		setContentView(view);
		
		floatButton = findViewById(HYGameRes.instance().getId(
				activity, "nordevik_floatButton"));
		floatButton.setImageBitmap(HYGameUtils.getNormalFloatLogoBitmap());
		nordevik_gift_bubble_rl = findViewById(HYGameRes.instance().getId(
				activity, "nordevik_gift_bubble_rl"));
		
        // The gift bubble stays for 5 s, then is hidden and the setting cleared, so it shows at
        // most once until that flag is set again.
        if (HYGameSettings.instance().needShownGiftBubble) {
        	nordevik_gift_bubble_rl.setVisibility(View.VISIBLE);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The one-shot timer cancels itself so its thread ends; the view change is
                    // posted to the UI thread.
                    timer.cancel();
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        	nordevik_gift_bubble_rl.setVisibility(View.GONE);
                            HYGameSettings.instance().needShownGiftBubble = false;
                        }
                    });
                }
            }, 5000);
        } else {
        	nordevik_gift_bubble_rl.setVisibility(View.GONE);
        }
		
		// 悬浮球点击事件
		floatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		floatButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// Restores full visibility for the drag; ImageView's int alpha runs 0 to 255.
				floatButton.setAlpha(200);

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					secondTouchOnFloatView += 1;
					// On the first touch after hiding, slides the view back in from the offset
					// handler left it at: -40 px on the left edge, width minus 30 px on the right.
					if (secondTouchOnFloatView < 2) {
						if (params.x <= windowSize.x / 2) {
							AnimationSet animationSet = new AnimationSet(true);
							TranslateAnimation translateAnimation = new TranslateAnimation(
									-40, 0f, 0, 0);
							animationSet.setDuration(100);
							animationSet.addAnimation(translateAnimation);
							animationSet.setFillAfter(true);
							view.startAnimation(animationSet);
						} else {
							AnimationSet animationSet = new AnimationSet(true);
							TranslateAnimation translateAnimation = new TranslateAnimation(
									view.getWidth() - 30, 0f, 0f, 0);
							animationSet.setDuration(100);
							animationSet.addAnimation(translateAnimation);
							animationSet.setFillAfter(true);
							view.startAnimation(animationSet);
						}
					}


					int[] view_coordinates = new int[2];
					view.getLocationOnScreen(view_coordinates);
				    // get touch user location (touch start point)
					initialTouchX = event.getRawX();
					initialTouchY = event.getRawY();

					// For example params.y 576 and an on-screen top of 639 give an offset of 63.
					Y_PianYi = Math.abs(params.y - view_coordinates[1]);
					return false;
				case MotionEvent.ACTION_MOVE:
					// center the view on the touch point
					params.x = ((int) event.getRawX() - view.getWidth() / 2);
					params.y = ((int) event.getRawY() - view.getHeight() / 2) - Y_PianYi;
					Window window = getWindow();
					window.setAttributes(params);
					return false;
				case MotionEvent.ACTION_UP:
					// “贴边”
					
					if (params.x <= windowSize.x / 2) {
						params.x = 0;
						Window mw = getWindow();
						mw.setAttributes(params);
					}else{
						params.x = windowSize.x;
						Window mw = getWindow();
						mw.setAttributes(params);
					}
					timeCount = 20;
					startTimer();

					// A tap means less than 10 px of travel on each axis: down at (100,200) and up
					// at (105,207) is a tap, up at (100,215) is a drag.
					if ((Math.abs(event.getRawX() - initialTouchX) < 10) && (Math.abs(event.getRawY() - initialTouchY) < 10)) {
						Log.i("kxd", "button no移动");
								// The user center opens only from the second touch on, so the
								// first tap on a hidden button merely reveals it.
								if(secondTouchOnFloatView >= 2){

								// start add activitys
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putInt(HYGameConstants.FUNCTION_CODE, HYGameConstants.FUNC_CODE_USERCENTER);
									bundle.putString(HYGameConstants.HYGame_AccessToken, accessToken);
									intent.putExtras(bundle);
									intent.setClass(activity, ContainerActivity.class);
									activity.startActivity(intent);
									activity.overridePendingTransition(0, 0);
								}
								// Returning true on ACTION_UP consumes the event, so the empty
								// click listener is not reached.
								return true;
						} else {
							Log.i("kxd", "button已移动");
							return true;
						}
				}
				return false;
			}
		});

		this.setCancelable(false);

		Window window = this.getWindow();
		
		// params is shared with the touch listener and handler; both rely on onCreate having run
		// before any touch or tick.
		params = window.getAttributes();
		params.format = PixelFormat.RGBA_8888;
		// Non-focusable and not touch-modal, so key input and touches outside the button go to the
		// activity behind.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// 类型
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 设置显示的模式
		params.gravity = Gravity.TOP | Gravity.LEFT;
		//将x和y轴设置为左上角

        // 获取屏幕的宽高
        Display display = window.getWindowManager().getDefaultDisplay();
        // These bounds decide which edge the button snaps to and its starting height.
        windowSize.x = display.getWidth();
        windowSize.y = display.getHeight();
		Log.d("kxd", "windowSize.x = "+windowSize.x);
		Log.d("kxd", "windowSize.y = "+windowSize.y);

        // 设置浮点在悬浮控件中的位置（左上或者右上）
        if(jh_x == 1){
			params.x = 0;
		}else{
			params.x = windowSize.x;
		}
		// For example jh_y 0.3 on a 1920 px tall display gives y 576.
		float po_y = windowSize.y * jh_y;
	
		params.y = (int) po_y;
		window.setAttributes(params);
		startTimer();
		startCheckNeedRedPoint();
	}
	

	
	private void startCheckNeedRedPoint() {
		// Uses the access token set before the dialog was shown.
		HYGameWebApi.getInstance()
				.personalConfig(activity, accessToken, new HYGameWebResult() {

					@Override
					public void result(String paramString) {
						if (paramString == null) {
							return;
						}
						try {
							final JSONObject json = new JSONObject(paramString);
							if (json.optBoolean("status")) {
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (json.optJSONObject("data").optBoolean(
												"is_red")) {
											// The resource icon is immediately replaced by the
											// unbind bitmap from HYGameUtils.
											floatButton.setImageResource(activity
													.getResources().getIdentifier(
															"nordevik_float_nobind",
															"drawable",
															activity.getPackageName()));
											floatButton.setImageBitmap(HYGameUtils.getUnbindFloatLogoBitmap());
										}
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	// fades the float button and slides it half out of view when the countdown ends
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.arg1) {
			case 0:

				if (timeCount > 0) {
					timeCount--;
					floatButton.setAlpha(200 - (20 - timeCount) * 7);
					if (timeCount == 1) {
						if (params.x <= windowSize.x / 2) {
							AnimationSet animationSet = new AnimationSet(true);
							TranslateAnimation translateAnimation = new TranslateAnimation(
									0f, -40, 0, 0);
							animationSet.setDuration(500);
							animationSet.addAnimation(translateAnimation);
							animationSet.setFillAfter(true);
							view.startAnimation(animationSet);
						} else if (params.x > windowSize.x / 2) {
							Log.d("kxd", "params.x 右"+view.getWidth());
							AnimationSet animationSet = new AnimationSet(true);
							TranslateAnimation translateAnimation = new TranslateAnimation(
									0f, view.getWidth() - 30, 0f, 0f);
							animationSet.setDuration(500);
							animationSet.addAnimation(translateAnimation);
							animationSet.setFillAfter(true);
							view.startAnimation(animationSet);
						}

						secondTouchOnFloatView = 0;
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					}
				}

				break;
			default:
				break;
			}
		}
	};

}
