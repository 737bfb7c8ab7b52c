/*
 * Shows the schedule screen for the device record passed under "OBJECT", with tabs to the power,
 * energy and timer screens and a title button that opens the rule editor. Nothing is loaded here;
 * the record is only handed on to the next screen.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.dorleto.mywatt.item.ItemMain;

public class DeviceScheduleActivity extends Activity {

	private LinearLayout activity_fragment_power;
	private LinearLayout activity_fragment_energy;
	private LinearLayout activity_fragment_timer;
	private LinearLayout schedule_hint_ly;
	
	private TextView title_left, title_name, title_right;
	private ItemMain listdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_schedule);
		getWindow().setWindowAnimations(0);
		listdata = (ItemMain) getIntent().getSerializableExtra("OBJECT");
		
		
		schedule_hint_ly =(LinearLayout) findViewById(R.id.schedule_hint_ly);
		// Made visible on every creation; nothing in this screen hides it again.
		schedule_hint_ly.setVisibility(View.VISIBLE);
		
		
		activity_fragment_power = (LinearLayout) findViewById(R.id.activity_fragment_power);
		activity_fragment_power.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab finishes this screen before starting the next one with the same record,
				// so switching tabs replaces the screen instead of stacking it.
				finish();
				Intent intent = new Intent(v.getContext(), DevicePowerActivity.class);
				intent.putExtra("OBJECT", listdata);
				startActivity(intent);
			}
		});

		activity_fragment_energy = (LinearLayout) findViewById(R.id.activity_fragment_energy);
		activity_fragment_energy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(v.getContext(), DeviceEnergyActivity.class);
				intent.putExtra("OBJECT", listdata);
				startActivity(intent);
			}
		});

		activity_fragment_timer = (LinearLayout) findViewById(R.id.activity_fragment_timer);
		activity_fragment_timer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(v.getContext(), DeviceTimerActivity.class);
				intent.putExtra("OBJECT", listdata);
				startActivity(intent);
			}
		});

		title_left = (TextView) findViewById(R.id.title_left);
		title_left.setBackgroundResource(R.drawable.ic_revogi_home_normal);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home only finishes, returning to whatever screen lies beneath.
				finish();
			}
		});

		title_name = (TextView) findViewById(R.id.title_name);
		// A fixed schedule title, not the device name used on the power screen.
		title_name.setText(R.string.schedulle);

		title_right = (TextView) findViewById(R.id.title_right);
		title_right.setText("");
		title_right.setBackgroundResource(R.drawable.ic_add_rule_normal);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rule editor is started without the device record or a request code, so this
				// screen gets no result back from it.
				Intent intent = new Intent(v.getContext(), EditRuleActivity.class);
				startActivity(intent);
			}
		});
	}

}
