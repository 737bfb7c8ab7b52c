/*
 * Shows the splash layout and finishes itself 2000 ms later through a Handler on the main looper;
 * it starts no other screen.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class Splash extends Activity {     //스플래시 화면 : 잠시 표시 후 종료

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}
}
