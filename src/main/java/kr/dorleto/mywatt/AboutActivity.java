/*
 * Shows the about screen with a title bar. Tapping the bar's left text closes the screen, the
 * title shows the about string, and the version line gets fixed text.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity {
	private TextView title_left;
	private TextView title_name;
	private TextView about_version_current_msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		title_left = (TextView) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}			
		});		
		
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.about);
		
		about_version_current_msg = (TextView) findViewById(R.id.about_version_current_msg);
		// The version is a literal string, not read from the package, so it must be edited by hand
		// on each release.
		about_version_current_msg.setText("1.0");
		
		
	}

	
}
