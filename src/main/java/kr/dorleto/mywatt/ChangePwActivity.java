/*
 * Lets a signed-in user change their account password. The OK button checks the three input fields
 * on the UI thread. Only when all three are filled and the two new entries match does it start a
 * ThreadConn. That thread sends the account id from the "setting" preferences, plus the current
 * and new passwords, to the server and turns the reply into a message code for handler. The
 * handler runs on the main thread and either shows an error toast or saves the new password and
 * closes the screen. strCur and strNew are shared state: they are written before the thread starts
 * and read by both the thread and handler.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ChangePwActivity extends Activity{
	// title
	private TextView title_left;
	private TextView title_name;
	
	// change password
	private EditText change_password_current_password;
	private EditText change_password_new_password;
	private EditText change_password_confirm_new_password;
	private Button change_password_ok;
	
	/**
	 * Snapshots of the three fields, taken on each OK press. ThreadConn and handler read these
	 * instead of the views, so they must be set before the thread is started.
	 */
	String strCur;
	String strNew;
	String strNewConf;
	
	ThreadConn threadConn;
	/**
	 * Selects which request ThreadConn builds. 0, the password update, is the only value set and
	 * the only one handled.
	 */
	int nThreadType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		
		title_left = (TextView) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.change_password);
		
		change_password_current_password	= (EditText) findViewById(R.id.change_password_current_password);
		change_password_new_password		= (EditText) findViewById(R.id.change_password_new_password);
		change_password_confirm_new_password	= (EditText) findViewById(R.id.change_password_confirm_new_password);
		
		change_password_ok = (Button) findViewById(R.id.change_password_ok);
		change_password_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				strCur		= change_password_current_password.getText().toString();
				strNew		= change_password_new_password.getText().toString();
				strNewConf	= change_password_confirm_new_password.getText().toString();
				
				// If any field is empty, one dialog is shown and no request is made.
				if ( strCur==null || strCur.equals("") ||
						strNew==null || strNew.equals("") ||
						strNewConf==null || strNewConf.equals("") ) {
					
					AlertDialog.Builder alert = new AlertDialog.Builder(ChangePwActivity.this);
					
					alert.setPositiveButton(getString(R.string.confirm),
					    new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					        dialog.dismiss();
					      }
					    });
					
					alert.setMessage(getString(R.string.signup_confirm_password_empty));
					
					alert.show();
					
				} else if ( !strNew.equals(strNewConf) ) {
					
					AlertDialog.Builder alert = new AlertDialog.Builder(ChangePwActivity.this);
					
					alert.setPositiveButton(getString(R.string.confirm),
					    new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					        dialog.dismiss();
					      }
					    });
					
					alert.setMessage(getString(R.string.signup_password_different));
					
					alert.show();
				} else {
					
					// A new thread object is made on each press, because a Thread can be started
					// only once.
					threadConn = new ThreadConn();
					nThreadType = 0;
					threadConn.start();
				}
			}
		});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may show toasts and finish the activity. Codes 0 to 3 come from ThreadConn.run.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				SharedPreferences prefs = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		    	
		    	// The new password is written to prefs only when "chk" holds exactly "Y".
		    	// Otherwise the stored values are left as they were.
		    	if ( prefs.getString("chk","").compareTo("Y") == 0 ) {
		    		SharedPreferences.Editor editor = prefs.edit();
					
					editor.putString("pw", strNew);
					editor.commit();
		    	}
				// Success closes the screen whether or not the password was stored.
				finish();
				break;
			// Code 1 covers both a null reply and any reply text that ThreadConn.run does not
			// match.
			case 1:
				Toast toast = Toast.makeText(getApplicationContext(),getString(R.string.signup_error),Toast.LENGTH_LONG);
				toast.show();
				break;
			case 2:
				toast = Toast.makeText(getApplicationContext(),getString(R.string.signup_password_different),Toast.LENGTH_LONG);
				toast.show();
				break;
			case 3:
				toast = Toast.makeText(getApplicationContext(),getString(R.string.account_password_error),Toast.LENGTH_LONG);
				toast.show();
				break;
			}
		}
	};

	/**
	 * Background worker that makes the network call off the UI thread and reports back only
	 * through handler messages.
	 */
	class ThreadConn extends Thread {

		boolean stopped = false;
		int i = 0;

		public ThreadConn() {
			stopped = false;
		}

		public void stopThread() {
			stopped = true;
		}

		public void run() {
			super.run();
			
			String url = "";
			ContentValues values = new ContentValues();
		    String result = null;

			if ( nThreadType == 0 ) {
				url = "https://service.example/api/update_pw_api.php";
				
				SharedPreferences prefs = getSharedPreferences("setting", Activity.MODE_PRIVATE);
				
				// If there is no "id" entry, an empty string is sent as a_id.
				String strAcount = prefs.getString("id", "");
				
				values.put("a_id", strAcount);
				values.put("a_pw", strCur);
				values.put("a_npw",strNew);
			}
			
			RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
			// Blocks this worker thread until the request returns. A null result is treated as a
			// failure below.
			result = requestHttpURLConnection.request(url, values);
			
			// map the server reply to a handler message code
			if ( nThreadType == 0 ) {
				// Example: a reply of "1_password" sends code 2, which shows the password-mismatch
				// toast. "1_noexist" sends 3, and "0" sends 0, which closes the screen.
				if ( result == null ) {
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
				} else if ( result.equals("0") ) {
					Message message = handler.obtainMessage();
					message.what	= 0;
					handler.sendMessage(message);
				} else if ( result.equals("1_password") ) {
					Message message = handler.obtainMessage();
					message.what	= 2;
					handler.sendMessage(message);
				} else if ( result.equals("1_noexist") ) {
					Message message = handler.obtainMessage();
					message.what	= 3;
					handler.sendMessage(message);
				} else {
					Message message = handler.obtainMessage();
					message.what	= 1;
					handler.sendMessage(message);
				}
			}
		}
	};
}
