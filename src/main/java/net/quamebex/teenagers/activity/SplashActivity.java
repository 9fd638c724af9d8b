/*
 * Shows the splash screen: it starts entry animations on the sun, plane and logo views, then after
 * a two-second delay opens the main screen if a stored app token exists, or the login screen
 * otherwise, and closes itself in both cases.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.quamebex.teenagers.R;

public class SplashActivity extends BaseActivity {
	private static final String TAG = "SplashActivity";
	private Handler mHandler = null;
	private Intent mIntent = null;
	
	private ImageView ivSun;
	private ImageView ivPlane;
	private LinearLayout llLogo;

	@Override
	protected int getLayout() {
		return R.layout.activity_splash;
	}

	@Override
	protected void initComponent() {
		ivSun=(ImageView)findViewById(R.id.ivSun);
		ivPlane=(ImageView)findViewById(R.id.ivPlane);
		llLogo=(LinearLayout)findViewById(R.id.llLogo);
		ivSun.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in2));
		ivPlane.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_from_right));
		llLogo.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_from_down));
		// The Handler is kept in a field so that onDestroy can cancel the delayed navigation.
		mHandler = new Handler();
		//延时跳转到主界面  
	    mHandler.postDelayed(new Runnable() {  
	        @Override  
	        public void run() {  
	        	//判断是否存在token值，存在的话就跳转到首页
	        	String appToken = getUserInfo().getAppToken();
	            if(!TextUtils.isEmpty(appToken)&&appToken!=""){
	            	mIntent = new Intent(SplashActivity.this,MainActivity.class);
					startActivity(mIntent);
					// finish removes the splash from the back stack, so pressing Back on the next
					// screen does not return here.
					finish();
	            }else{
	            	mIntent = new Intent(SplashActivity.this,LoginActivity.class);
					startActivity(mIntent);
					finish();
	            }
	        }  
	    }, 2000);
	}

	@Override
	protected void registerListener() {
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Passing null removes every pending runnable, so leaving within the 2000 ms keeps the
			// navigation from firing after destruction.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
