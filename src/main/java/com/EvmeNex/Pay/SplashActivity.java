/*
 * Shows the splash2 drawable full screen with a fade-in, then after 2000 ms opens GameOpenActivity
 * with a fade transition and finishes. Without that drawable it goes straight to Agent instead.
 */
package com.EvmeNex.Pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.cmgame.billing.api.GameOpenActivity;

import com.EvmeNex.Utils.EvmeNexUtils;

public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取资源Id
		int splash = EvmeNexUtils.getInstance(this).getResources("splash2", "drawable");
		// 如果Splash图资源不存在，直接跳过
		if (splash == 0) {
			// Finishing right after starting the next screen keeps this activity out of the back
			// stack on both paths.
			startActivity(new Intent(this, Agent.class));
			finish();
		} else {
			// 布局
			LinearLayout ll = new LinearLayout(this);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			// 设置Splash图
			ll.setBackgroundResource(splash);
			// 设置布局
			setContentView(ll);

			// 设置动画
			Animation animation = AnimationUtils.loadAnimation(this,
					EvmeNexUtils.getInstance(this).getResources("alpha_in", "anim") );
			// 载入动画
			ll.startAnimation(animation);

			// 2秒延迟
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// overridePendingTransition comes after startActivity because it applies to
					// the transition just requested: alpha_in animates the entering screen and
					// alpha_out this one.
					startActivity(new Intent(SplashActivity.this,
							GameOpenActivity.class));
					
					// 进入渐变效果
					SplashActivity.this.overridePendingTransition(
							EvmeNexUtils.getInstance(SplashActivity.this).getResources("alpha_in", "anim"),
							EvmeNexUtils.getInstance(SplashActivity.this).getResources("alpha_out", "anim") );
					finish();
				}
			}, 2000);
		}

	}
}
