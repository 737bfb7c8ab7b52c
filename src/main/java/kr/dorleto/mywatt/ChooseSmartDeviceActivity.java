/*
 * Offers two smart plug variants in a grid and opens PlcAddActivity for the one tapped, passing
 * its label as the "device" extra. The cancel button and the title arrow both close this screen.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

public class ChooseSmartDeviceActivity extends Activity{
	
	// title
	private TextView title_left;
	private TextView title_name;
	
	private Button buttom_pic_bt;
	private GridView device_list_gv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_smart_device);
		
		title_left = (TextView) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.choose_smart_device);
		
		buttom_pic_bt = (Button) findViewById(R.id.buttom_pic_bt);
		buttom_pic_bt.setText(R.string.cancel);
		buttom_pic_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// img and str are parallel arrays. The grid position indexes both, so they must keep the
		// same length and order.
		int[] img = {R.drawable.eu_sow512_d06, R.drawable.us_sow512_d16};
        String[] str = {"SEM200", "SEM200(US)"};
        
        MyAdapter adapter = new MyAdapter(getApplicationContext(), R.layout.grid_sel_plug, img, str);
 
        GridView gv = (GridView) findViewById(R.id.device_list_gv);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This screen stays open, so returning from PlcAddActivity comes back to the list.
				// Tapping position 1 sends "SEM200(US)".
				Intent intent = new Intent(view.getContext(), PlcAddActivity.class);
				intent.putExtra("device", str[position]);
				startActivity(intent);				
			}
		});
        
	}

}
