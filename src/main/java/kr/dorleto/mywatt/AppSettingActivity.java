/*
 * Settings screen that reads language, price and an account index from the "setting" preferences
 * and shows them. Its rows open the language picker, an email compose screen, a price picker popup
 * and the about screen. Submitting the price popup stores the two wheel values in fields and
 * starts ThreadConn, which posts the price with the stored index to a server. The thread reports
 * back to handler by message code: 0 saves and shows the new price, 1 shows an error dialog. When
 * the language screen returns result 1, a "lngchange" flag is saved and the activity restarts
 * itself.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppSettingActivity extends Activity {
	private TextView title_left;
	private TextView title_name;
	private TextView activity_settings_language;
	private TextView activity_settings_price;
	private RelativeLayout activity_settings_language_rl;
	private RelativeLayout activity_settings_help_rl;
	private RelativeLayout activity_settings_price_rl;
	private RelativeLayout activity_settings_about_rl;
	private DefaultDisplayManager mDisplayManager;
	private PickerView pv1;
	private PickerView pv2; 
	private Button btnCancel;
	private Button btnSubmit;
	/**
	 * Whole and hundredths parts of the picked price, written on the UI thread in the submit
	 * handler and read later by ThreadConn.run.
	 */
	String strHigh;
	String strLow;
	/**
	 * Account index loaded in onCreate, empty when none is saved, and sent as a_idx by ThreadConn.
	 */
	String strIdx;
	ThreadConn threadConn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_settings);
		
		title_left = (TextView) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.app_settings);
		
		
		activity_settings_language = (TextView) findViewById(R.id.activity_settings_language);
		activity_settings_price = (TextView) findViewById(R.id.activity_settings_price);
		
		// Defaults apply when nothing is saved yet: language KOREA and price "0.0".
		SharedPreferences prefs = AppSettingActivity.this.getSharedPreferences("setting", MODE_PRIVATE);
		String strLng = prefs.getString("lng", "KOREA");
		String strPrice = prefs.getString("price", "0.0");		
		strIdx = prefs.getString("idx", "");
		
		String strLngName = "";		
		// Only KOREA maps to the Korean name; US and any other stored code show English.
		if (strLng.equals("US"))
			strLngName = "English";
		else if (strLng.equals("KOREA"))
			strLngName = "한글";
		else
			strLngName = "English";
		
		activity_settings_language.setText(strLngName);
		activity_settings_price.setText(strPrice);
		
		activity_settings_language_rl = (RelativeLayout) findViewById(R.id.activity_settings_language_rl);
		activity_settings_language_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), LanguageActivity.class);				
				// Request code 0 is the one onActivityResult checks to detect a language change.
				startActivityForResult(intent, 0);
			}			
		});
		
		activity_settings_help_rl = (RelativeLayout) findViewById(R.id.activity_settings_help_rl);
		activity_settings_help_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the recipient is preset; no subject or body is filled in, and the system
				// picks the app that handles the send.
				Intent email = new Intent(Intent.ACTION_SEND); 
				email.setType("plain/text");  
				String[] sender = {"support@app.example"}; 
				email.putExtra(Intent.EXTRA_EMAIL, sender);  
				startActivity(email);
			}			
		});
		
		activity_settings_price_rl = (RelativeLayout) findViewById(R.id.activity_settings_price_rl);
		activity_settings_price_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				List<String> items1 = new ArrayList<String>();
				// The first wheel lists whole parts 0 to 999 and the second hundredths "00" to
				// "99". Together they form the price text.
				for (int i = 0; i < 1000; i++) {
					items1.add("" + i);
				}
				
				List<String> items2 = new ArrayList<String>();
				for (int i = 0; i < 100; i++) {
					items2.add(String.format("%02d", i));
				}
				
				LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				LinearLayout view = (LinearLayout) inflater.inflate(R.layout.pickerview_price, null);
				
				pv1 = (PickerView)view.findViewById(R.id.price1);
				pv2 = (PickerView)view.findViewById(R.id.price2);
				
				pv1.setSelections(items1, 100);
				pv2.setSelections(items2, 50);
				
				// A new manager is made on each tap and kept in the field, so the cancel and
				// submit handlers dismiss the popup that was just shown.
				mDisplayManager = DefaultDisplayManager.newInstance();
				mDisplayManager.setLayout(view);
				mDisplayManager.show(v);
				
				// The buttons are looked up in the inflated popup view, not the activity layout.
				btnCancel = (Button) view.findViewById(R.id.btnCancel);
				btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
				
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDisplayManager.dismiss();
					}			
				});
				btnSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both fields are set before the thread starts because ThreadConn.run reads
						// strHigh and strLow. Picks "123" and "05" give "123.05".
						strHigh = pv1.getData();
						strLow = pv2.getData();						

						threadConn = new ThreadConn();
						// The request runs off the UI thread, so the popup closes at once and the
						// result arrives later through handler.
						threadConn.start();
						
						mDisplayManager.dismiss();
					}			
				});							
			}			
		});
		
		activity_settings_about_rl = (RelativeLayout) findViewById(R.id.activity_settings_about_rl);
		activity_settings_about_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), AboutActivity.class);
				startActivity(intent);
			}			
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);

		// Any other request or result code leaves the screen as it is.
		if (requestCode==0 && resultCode==1) {				
			SharedPreferences prefs = AppSettingActivity.this.getSharedPreferences("setting", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();									
			// commit writes synchronously, so the flag is stored before the screen is relaunched.
			editor.putString("lngchange", "Y");
			editor.commit();
			
			// Finishing and starting the same activity runs onCreate again, so every text is
			// loaded again from resources and preferences.
			finish();
			Intent intent = new Intent(getApplicationContext(), AppSettingActivity.class);
			startActivity(intent);
		}
	}
	
	// 가격 갱신 요청 결과를 처리하는 핸들러 & Thread
	final Handler handler = new Handler() {

        // The Handler is created as a field during activity construction, so this runs on the main
        // thread and may touch views.
        public void handleMessage(Message msg) {
        	
        	switch (msg.what) {
        		case 0:
        		{
        			// obj is the cost string built in ThreadConn.run, such as "123.05".
        			String strTmp = (String) msg.obj;
        			
        			SharedPreferences prefs = AppSettingActivity.this.getSharedPreferences("setting", MODE_PRIVATE);
        			SharedPreferences.Editor editor = prefs.edit();									
        			// Stores the price the thread sent (in obj), so the saved price matches the
        			// server request.
        			editor.putString("price", strTmp);
        			editor.commit();
        			
        			// The visible price is updated in place without reloading the screen.
        			activity_settings_price.setText(strTmp);
        			
        			break;
        		}
        		case 1:
	        	{
	        		// This check stops the dialog from being shown after the activity has started
	        		// closing.
	        		if (isFinishing()) break;	// 화면 종료 후에는 팝업 없음
	        		AlertDialog.Builder alert = new AlertDialog.Builder(AppSettingActivity.this);
	        		alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
	        	        public void onClick(DialogInterface dialog, int id) {
	        	        	dialog.dismiss();
	        	        }
	        	    });
	        		alert.setMessage(getString(R.string.signup_error));
	        		alert.show();
	        		
	        		break;
	        	}
        	}
        	
         }
	};

	/**
	 * Background thread that sends one price update and posts the outcome to handler. It reads
	 * strIdx, strHigh and strLow when it runs, not when it is created.
	 */
	class ThreadConn extends Thread {

		boolean stopped = false;
		public ThreadConn()
		{
			stopped = false;
		}
		
		public void stopThread()
		{
			stopped = true;
		}
		
		int i = 0;
		@Override
		public void run() {
			super.run();			
			
			 String url = "https://server.example/api/update_cost_api.php";
			 ContentValues values = new ContentValues();
			 				
			 values.put("a_idx", strIdx);
			
			 // Joins the wheel values with a dot: "7" and "50" give "7.50".
			 String strCost = strHigh + "." + strLow;
			 values.put("a_cost", strCost);
			 
	         RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
	         String result = requestHttpURLConnection.request(url, values); // 해당 URL로부터 결과물을 얻어온다.         
	         
	         if (result == null)
	         {
	        	 // A null result is treated as a failure and gets code 1, the same as an unmatched
	        	 // reply.
	        	 Message message = handler.obtainMessage();
	        	 message.what = 1;
	        	 handler.sendMessage(message);	        	 
	         }
	         else if (result.contains("0") && result.length() < 10)	        	 
	         {	        
	        	 // A reply counts as success only if it is shorter than 10 characters and contains
	        	 // "0". For example, "0" passes, but a long error page does not.
	        	 Message message = handler.obtainMessage();
	        	 message.what = 0;
	        	 message.obj = strCost;
        		 handler.sendMessage(message);	        	 
	         }
	         else
	         {	        	 
	        	 // A reply with no "0", or one of 10 or more characters, ends here with the error
	        	 // code.
	        	 Message message = handler.obtainMessage();
	        	 message.what = 1;
	        	 handler.sendMessage(message);	        	 
	         }
		}		
	}
}
