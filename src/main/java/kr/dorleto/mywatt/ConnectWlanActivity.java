/*
 * Second step of plug setup. It shows the SSID of the Wi-Fi network the phone is on and asks for
 * that network's password. Once a password is entered, it closes itself and hands the model, SSID
 * and password to SearchPlugActivity.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ConnectWlanActivity extends Activity{
	private String strModel;
	private String strPW;
	private String strSSID;
	
	// title
	private TextView title_left;
	private TextView wifi_name_ed;
	private EditText wifi_pwd_ed;
	
	private Button buttom_pic_bt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conntect_wlan);

		Intent intent = getIntent();
		// The caller must supply a "device" extra. With no extras at all, getExtras() returns null
		// and this line throws.
		strModel = intent.getExtras().getString("device");
		
		title_left = (TextView) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The SSID is read once, at creation. If the phone changes network while this screen is
		// open, the shown and forwarded SSID stay the old one.
		strSSID = getWiFiSSID(getApplication());
		
		wifi_name_ed = (TextView) findViewById(R.id.wifi_name_ed);
		wifi_name_ed.setText(strSSID);
		
		wifi_pwd_ed = (EditText) findViewById(R.id.wifi_pwd_ed);
		
		buttom_pic_bt = (Button) findViewById(R.id.buttom_pic_bt);
		buttom_pic_bt.setText(R.string.next);
		buttom_pic_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				strPW	= wifi_pwd_ed.getText().toString();
				
				// Only the password is checked for emptiness. The SSID may be an empty string and
				// is forwarded as is.
				if ( strPW==null || strPW.equals("") ) {
					
					AlertDialog.Builder alert = new AlertDialog.Builder(ConnectWlanActivity.this);
					
					alert.setPositiveButton(getString(R.string.confirm),
					    new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					        dialog.dismiss();
					      }
					    });
					
					alert.setMessage(getString(R.string.signup_password_empty));
					
					alert.show();
				} else {
					finish();
					
					Intent intent = new Intent(v.getContext(), SearchPlugActivity.class);
					intent.putExtra("device", strModel);
					intent.putExtra("ssid", strSSID);
					intent.putExtra("ssid_pw", strPW);
					startActivity(intent);				
				}
			}
		});
	}
	
	/**
	 * Returns the current SSID with surrounding quotes removed, or an empty string when the
	 * platform reports it as unknown.
	 */
	public String getWiFiSSID(Context mContext) {

		 WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

		 WifiInfo wifiInfo = manager.getConnectionInfo(); 

		 String sSSID = wifiInfo.getSSID();
		 // 이름은 따옴표로 감싸져 오고, 알 수 없으면 "<unknown ssid>"
		 if (sSSID.equals(WifiManager.UNKNOWN_SSID)) return "";
		 // Example: "\"HomeNet\"" becomes HomeNet. The length check stops a lone quote character,
		 // which both starts and ends with a quote, from reaching substring(1, 0), which would
		 // throw. Names without quotes are returned unchanged.
		 if (sSSID.length() > 1 && sSSID.startsWith("\"") && sSSID.endsWith("\"")) sSSID = sSSID.substring(1, sSSID.length() - 1);

		 return sSSID;

	}  
}
