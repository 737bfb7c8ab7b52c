/*
 * Shows the live power reading of one device or channel and links to its energy, timer and
 * schedule screens and to its settings. onCreate reads the device record from the launching
 * intent, wires the views and starts a thread that asks the server for the current watt value
 * every 30 seconds. Each reply passes through the main-thread handler, which updates the number
 * and redraws the gauge. The thread is stopped before every tab switch, on the home button and in
 * onDestroy.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import kr.dorleto.mywatt.item.ItemMain;

public class DevicePowerActivity extends Activity {

	private PowerView powerView;
	private ImageView power_icon;
	private LinearLayout activity_fragment_energy;
	private LinearLayout activity_fragment_schedulle;
	private LinearLayout activity_fragment_timer;
	private TextView title_left, title_name, title_right;
	private TextView power_value;
	private ItemMain listdata;
	/**
	 * Channel count from the record; zero marks a device without channels, which shows the device
	 * name and hides the timer tab.
	 */
	private int nChannelCount;
	/**
	 * True until the first window focus change, so the gauge is set up only once.
	 */
	private boolean bFirst;
	
	/**
	 * Account index read from the "setting" preferences under "idx", empty when absent, and sent
	 * with every poll as a_idx.
	 */
	String strIdx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_power);
		getWindow().setWindowAnimations(0);
		powerView = (PowerView) findViewById(R.id.power_panelview);
		power_icon = (ImageView) findViewById(R.id.power_icon);

		SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
		strIdx = prefs.getString("idx", "");

		bFirst = true;

		listdata = (ItemMain) getIntent().getSerializableExtra("OBJECT");

		power_icon.setImageResource(img[listdata.getIcon()]);
		nChannelCount = listdata.getCount();

		activity_fragment_energy = (LinearLayout) findViewById(R.id.activity_fragment_energy);

		activity_fragment_energy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops polling before leaving; the flag is read at the top of the loop, so a
				// sleeping thread exits on waking without sending another request.
				threadConn.stopThread();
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
				threadConn.stopThread();
				finish();
				Intent intent = new Intent(v.getContext(), DeviceTimerActivity.class);
				intent.putExtra("OBJECT", listdata);
				startActivity(intent);
			}
		});
		if (listdata.getCount() == 0) {
			activity_fragment_timer.setVisibility(View.GONE);
		}

		activity_fragment_schedulle = (LinearLayout) findViewById(R.id.activity_fragment_schedulle);
		activity_fragment_schedulle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				threadConn.stopThread();
				finish();
				Intent intent = new Intent(v.getContext(), DeviceScheduleActivity.class);
				intent.putExtra("OBJECT", listdata);
				startActivity(intent);
			}
		});

		title_left = (TextView) findViewById(R.id.title_left);
		title_left.setBackgroundResource(R.drawable.ic_revogi_home_normal);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				threadConn.stopThread();
				finish();
			}
		});

		title_name = (TextView) findViewById(R.id.title_name);
		if (nChannelCount == 0) {
			title_name.setText(listdata.getName());
		} else {
			title_name.setText(listdata.getChannelName());
		}

		title_right = (TextView) findViewById(R.id.title_right);
		title_right.setText("");
		title_right.setBackgroundResource(R.drawable.ic_devices_setting_normal);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), DeviceSettingActivity.class);
				intent.putExtra("OBJECT", listdata);
				startActivityForResult(intent, 0);
			}
		});

		power_value = (TextView) findViewById(R.id.power_value);
		power_value.setText("0");

		// Started last, once listdata and the views the handler updates are set.
		threadConn = new ThreadConn();
		threadConn.start();
	}

	ThreadConn threadConn;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Sizing waits for the first focus change, when layout has run and getWidth and getHeight
		// give the measured size; later focus changes skip it.
		if (bFirst) {
			bFirst = false;
			powerView.setEndPoint(180);
			powerView.SetSize(powerView.getWidth(), powerView.getHeight());
			powerView.SetData(0);
			powerView.startDraw();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when settings closes without a result, leaving the old record and title in
		// place.
		if (requestCode == 0 && data != null) { // Setting

			listdata = (ItemMain) data.getSerializableExtra("OBJECT");

			power_icon.setImageResource(img[listdata.getIcon()]);
			if (nChannelCount == 0) {
				title_name.setText(listdata.getName());
			} else {
				title_name.setText(listdata.getChannelName());
			}
		}
	}

	@Override
	protected void onDestroy() {
		threadConn.stopThread();
		super.onDestroy();
	}

	/**
	 * 22 icon drawables indexed by the record's icon number, 0 to 21.
	 */
	final int[] img = { //
	R.drawable.ic_appliance0, R.drawable.ic_appliance1, R.drawable.ic_appliance2, R.drawable.ic_appliance3, //
			R.drawable.ic_appliance4, R.drawable.ic_appliance5, R.drawable.ic_appliance6, R.drawable.ic_appliance7, R.drawable.ic_appliance8, R.drawable.ic_appliance9, //
			R.drawable.ic_appliance10, R.drawable.ic_appliance11, R.drawable.ic_appliance12, R.drawable.ic_appliance13, //
			R.drawable.ic_appliance14, R.drawable.ic_appliance15, R.drawable.ic_appliance16, R.drawable.ic_appliance17, //
			R.drawable.ic_appliance18, R.drawable.ic_appliance19, R.drawable.ic_appliance20, R.drawable.ic_appliance21 //
	};

	/**
	 * Created in a field initializer on the main thread, so messages sent by ThreadConn run on the
	 * UI thread, where views may be touched.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String body = (String) msg.obj;
				// Only digit-only replies are shown; with the worker's under-10-character limit
				// the value has at most 9 digits, so parseInt stays below 1,000,000,000 and cannot
				// overflow, while text such as "12.5" is ignored.
				if (Pattern.matches("^[0-9]+$", body)) {
					power_value.setText(body);
					powerView.SetData(Integer.parseInt(body));
					powerView.startDraw();
				}
				break;
			}
		}
	};

	class ThreadConn extends Thread {

		/**
		 * volatile so the write from stopThread on the UI thread is seen by the loop.
		 */
		volatile boolean stopped = false;
		int i = 0;
		public ThreadConn() {
			stopped = false;
		}

		public void stopThread() {
			stopped = true;
		}

		@Override
		public void run() {
			super.run();
			while (!stopped) {

				String url1 = "https://power-service.example/api/req_now_watt_api.php";

				ContentValues values = new ContentValues();
				values.put("a_idx", strIdx);
				values.put("t_idx", String.valueOf(listdata.getIdx()));
				values.put("ch_idx", String.valueOf(listdata.getChannelIdx()));

				RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
				String result = requestHttpURLConnection.request(url1, values);

				// A null result or one of 10 or more characters is dropped without touching the
				// screen; the loop still sleeps and retries.
				if (result != null && result.length() < 10) {

					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = result;
					handler.sendMessage(message);
				}

				try {
					// The 30-second pause sets the refresh rate; an interrupt only logs and cuts
					// the wait short.
					sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
