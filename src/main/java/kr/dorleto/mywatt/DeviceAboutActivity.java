/*
 * Shows an about screen for a device. It has a back arrow that closes it and the about_sn,
 * about_sak, about_mac and about_ip text rows.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DeviceAboutActivity extends Activity{
	
	// title
	private TextView title_left;
	private TextView title_name;
	
	// setting
	private TextView device_setting_newversion_tv;
	private TextView about_sn_msg;
	private TextView about_sak_msg;
	private TextView about_mac_msg;
	private TextView about_ip_msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devices_about);
		
		title_left = (TextView) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.about);
		
		about_sn_msg 	= (TextView) findViewById(R.id.about_sn_msg);
		// Each row gets a fixed literal built from "TEST" plus a constant. Nothing is read from a
		// device, the intent or storage, so the screen shows the same text whichever device was
		// opened.
		about_sn_msg.setText("TEST" + "SWW11000103875");
		about_sak_msg 	= (TextView) findViewById(R.id.about_sak_msg);
		about_sak_msg.setText("TEST" + "5647A897");
		about_mac_msg 	= (TextView) findViewById(R.id.about_mac_msg);
		about_mac_msg.setText("TEST" + "BC:2B:D8:01:71:90");
		about_ip_msg 	= (TextView) findViewById(R.id.about_ip_msg);
		about_ip_msg.setText("TEST" + "192.168.0.3");
	}
}
