/*
 * Shows a connection-success message with a single confirm button that closes the screen. The
 * title back arrow is hidden, so that button is the on-screen way out.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ConnectSuccessActivity extends Activity{
	// title
	private TextView title_left;
	
	private Button buttom_pic_bt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_success);
		

		title_left = (TextView) findViewById(R.id.title_left);
		// INVISIBLE keeps the arrow's layout space, so the title row does not shift.
		title_left.setVisibility(View.INVISIBLE);
		
		buttom_pic_bt = (Button) findViewById(R.id.buttom_pic_bt);
		buttom_pic_bt.setText(R.string.yes);
		buttom_pic_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
	}	
}
