/*
 * Shows one tile per device model and routes the user to the setup screen for that model. Each tap
 * first finishes this chooser and then starts the next activity, so backing out of the next screen
 * does not return here. Most models go to Wi-Fi setup with the model name attached. One goes to
 * serial-number registration, and one goes to a further plug chooser.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChooseDevicesTypeActivity extends Activity{
	// title
	private TextView title_left;
	private TextView title_name;
	
	private RelativeLayout device_SEM3000;
	private RelativeLayout device_SEM250;
	private RelativeLayout device_SEM330;
	private RelativeLayout device_SEM350;
	private RelativeLayout device_SEM360;
	private RelativeLayout device_SEM370;
	private RelativeLayout device_SEM200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_devices_type);
		
		title_left = (TextView) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.choose_devices_type);
		
		device_SEM3000 = (RelativeLayout) findViewById(R.id.device_SEM3000);
		device_SEM3000.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() only schedules this activity to close, so the startActivity call after
				// it still runs with a valid context.
				finish();
				
				// Unlike the Wi-Fi branches, this intent carries no "device" extra.
				Intent intent = new Intent(v.getContext(), RegisterSNActivity.class);
				startActivity(intent);				
			}
		});
		
		device_SEM250 = (RelativeLayout) findViewById(R.id.device_SEM250);
		device_SEM250.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
				Intent intent = new Intent(v.getContext(), ConnectWlanActivity.class);
				// The "device" extra is required: ConnectWlanActivity reads it from getExtras() in
				// onCreate and passes it on to SearchPlugActivity. The same pattern repeats for
				// the SEM330 to SEM370 tiles, each with its own model string.
				intent.putExtra("device", "SEM250");
				startActivity(intent);				
			}
		});
		
		device_SEM330 = (RelativeLayout) findViewById(R.id.device_SEM330);
		device_SEM330.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
				Intent intent = new Intent(v.getContext(), ConnectWlanActivity.class);
				intent.putExtra("device", "SEM330");
				startActivity(intent);				
			}
		});
		
		device_SEM350 = (RelativeLayout) findViewById(R.id.device_SEM350);
		device_SEM350.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
				Intent intent = new Intent(v.getContext(), ConnectWlanActivity.class);
				intent.putExtra("device", "SEM350");
				startActivity(intent);				
			}
		});
		
		device_SEM360 = (RelativeLayout) findViewById(R.id.device_SEM360);
		device_SEM360.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
				Intent intent = new Intent(v.getContext(), ConnectWlanActivity.class);
				intent.putExtra("device", "SEM360");
				startActivity(intent);				
			}
		});
		
		device_SEM370 = (RelativeLayout) findViewById(R.id.device_SEM370);
		device_SEM370.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
				Intent intent = new Intent(v.getContext(), ConnectWlanActivity.class);
				intent.putExtra("device", "SEM370");
				startActivity(intent);				
			}
		});
		
		device_SEM200 = (RelativeLayout) findViewById(R.id.device_SEM200);
		device_SEM200.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
				// Opens a second chooser for plug variants instead of going straight to setup.
				// That chooser attaches its own "device" extra.
				Intent intent = new Intent(v.getContext(), ChooseSmartDeviceActivity.class);
				startActivity(intent);				
			}
		});
	}
}
