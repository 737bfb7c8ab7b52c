/*
 * Posts the Wi-Fi details from the intent and the stored account idx to the plug API on a worker
 * thread, retrying on failure. Each ThreadConn sends one request and posts 0 for a reply starting
 * with "0_", or 1 otherwise. handler then either opens the success screen or starts another
 * ThreadConn. nRepeat counts retries across these threads, so at most four requests go out before
 * the failure popup.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * Hands the home Wi-Fi (extras device, ssid, ssid_pw) and the account to the plug, then opens
 * ConnectSuccessActivity.
 */
public class SearchPlugActivity extends Activity {
	private TextView search_plug_msg;

	String strModel;
	String strSSID;
	String strPW;
	String strIdx;

	ThreadConn threadConn;
	int nRepeat = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_plug);

		Intent intent = getIntent();
		strModel = intent.getStringExtra("device");
		strSSID = intent.getStringExtra("ssid");
		strPW = intent.getStringExtra("ssid_pw");
		// This falls back to an empty string when no account idx has been stored, and that empty
		// value is still sent.
		strIdx = getSharedPreferences("setting", MODE_PRIVATE).getString("idx", "");

		search_plug_msg = (TextView) findViewById(R.id.search_plug_msg);
		search_plug_msg.setText(getString(R.string.search_plug_msg, strModel, strSSID));

		threadConn = new ThreadConn();
		threadConn.start();
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				finish();
				// finish only marks the activity for closing, so the next screen can still be
				// started from it.
				startActivity(new Intent(getApplicationContext(), ConnectSuccessActivity.class));
				break;
			case 1:
				if (isFinishing()) break;	// 화면 종료 후에는 재시도/팝업 없음
				// 3회 재시도 후 실패 팝업, 확인시 화면 종료
				if (nRepeat < 3) {
					nRepeat++;
					threadConn = new ThreadConn();
					threadConn.start();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(SearchPlugActivity.this);
					alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					alert.setMessage(getString(R.string.setting_failure));
					alert.show();
				}
				break;
			}
		}
	};

	class ThreadConn extends Thread {
		boolean stopped = false;

		public ThreadConn() {
			stopped = false;
		}

		public void stopThread() {
			stopped = true;
		}

		@Override
		public void run() {
			super.run();
			String url = "http://plug.example/api/set_wifi_api.php";
			ContentValues values = new ContentValues();
			values.put("device", strModel);
			values.put("ssid", strSSID);
			values.put("ssid_pw", strPW);
			values.put("a_idx", strIdx);

			RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
			String result = requestHttpURLConnection.request(url, values);

			Message message = handler.obtainMessage();
			// A null result and any reply without the "0_" prefix both count as failure.
			message.what = (result != null && result.startsWith("0_")) ? 0 : 1;
			handler.sendMessage(message);
		}
	}
}
