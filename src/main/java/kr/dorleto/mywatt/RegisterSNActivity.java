/*
 * Asks for a serial number. An empty entry brings up an error dialog, and any non-empty text
 * closes this screen and opens ConnectSuccessActivity. The entered text is not passed on or
 * checked further here.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class RegisterSNActivity extends Activity {

	private TextView title_left;
	private EditText reg_serial_ed;
	private Button reg_serial_ok;
	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reg_serial);
		title_left = (TextView) findViewById(R.id.title_left);

		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterSNActivity.this.finish();
			}
		});
		// The title bar shows the serial-number label, and its left text closes the screen.
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.sn);
		reg_serial_ed = (EditText) findViewById(R.id.reg_serial_ed);
		reg_serial_ok = (Button) findViewById(R.id.reg_serial_ok);
		reg_serial_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strCur = reg_serial_ed.getText().toString();
				if (strCur == null || strCur.equals("")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							RegisterSNActivity.this);
					alert.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming the error closes this whole screen instead of
									// returning to the field, so the user has to open it again to
									// retry.
									RegisterSNActivity.this.finish();
									dialog.dismiss();
								}
							});
					alert.setMessage(getString(R.string.signup_error));
					alert.show();

				} else {
					// Finishing before the next activity starts keeps this screen off the back
					// stack, so Back from the success screen does not return to the serial entry.
					RegisterSNActivity.this.finish();
					Intent intent = new Intent(getBaseContext(),
							ConnectSuccessActivity.class);
					startActivity(intent);
				}
			}
		});
	}
}
