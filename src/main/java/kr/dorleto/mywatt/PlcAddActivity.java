/*
 * Shows the device-adding step with a fixed device icon. The Next button passes the "device" extra
 * this screen was started with on to ConnectWlanActivity unchanged, and the title's left text
 * closes the screen.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class PlcAddActivity extends Activity {

	private TextView title_left;
	private Button buttom_pic_bt;
	private ImageView device_icon_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_plc_add_network);
		title_left = (TextView) findViewById(R.id.title_left);

		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlcAddActivity.this.finish();
			}
		});
		buttom_pic_bt = (Button) findViewById(R.id.buttom_pic_bt);
		buttom_pic_bt.setText(R.string.next);

		buttom_pic_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						ConnectWlanActivity.class);
				// If the incoming intent has no "device" extra, null is passed on.
				intent.putExtra("device", getIntent().getStringExtra("device"));
				// This screen is not finished, so Back from the Wi-Fi step returns here.
				startActivity(intent);
			}
		});
		device_icon_iv = (ImageView) findViewById(R.id.device_icon_iv);
		device_icon_iv.setImageResource(R.drawable.eu_sow512_d06b);
	}
}
