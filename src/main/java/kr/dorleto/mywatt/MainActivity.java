/*
 * Applies the saved language to the app's resources, shows the start screen, opens the splash
 * screen on a fresh launch, and sends the two buttons to login or sign-up. The locale is set
 * before the layout is inflated, so the strings in activity_main resolve in the chosen language.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class MainActivity extends Activity {

	private RelativeLayout loginRl;
	private RelativeLayout signupRl;
	private TextView ver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "lng" key falls back to "KOREA", so a first launch shows Korean.
		SharedPreferences prefs = this.getSharedPreferences("setting", MODE_PRIVATE);
		String strLng = prefs.getString("lng", "KOREA");
		
		// Initialization Locale
		if (strLng.equals("US"))
		{
			Locale lc = Locale.US;
			Configuration config = new Configuration();
			config.locale = lc;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (strLng.equals("KOREA"))
		{
			Locale lc = Locale.KOREA;
			Configuration config = new Configuration();
			config.locale = lc;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else
		{
			// Any other stored value is treated as US and overwritten with "US", so later launches
			// take the first branch.
			Locale lc = Locale.US;
			Configuration config = new Configuration();
			config.locale = lc;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("lng", "US");
			editor.commit();
		}
		setContentView(R.layout.activity_main);
		// savedInstanceState is non-null when the activity is recreated, for example after
		// rotation, so the splash appears only on a fresh launch.
		if (savedInstanceState == null) {
			startActivity(new Intent(this,Splash.class));
		}
		loginRl = (RelativeLayout) findViewById(R.id.revogihome_login_rl);
		signupRl = (RelativeLayout) findViewById(R.id.revogihome_signup_rl);
		ver = (TextView) findViewById(R.id.ver);

		loginRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing first takes this screen off the back stack, so Back from login or
				// sign-up does not return here.
				MainActivity.this.finish();
				Intent intent = new Intent(v.getContext(), LoginActivity.class);
				startActivity(intent);
			}
		});

		signupRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.this.finish();
				Intent intent = new Intent(v.getContext(), SignupActivity.class);
				startActivity(intent);
			}
		});
		ver.setText("Ver:1.0");
	}
}
