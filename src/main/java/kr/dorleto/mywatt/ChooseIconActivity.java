/*
 * Lets the user pick one of 22 appliance icons from a grid and returns the chosen position to the
 * caller as the result code. A tap puts a check image on the tapped cell and clears it from the
 * previous cell. The position is kept in nIcon and handed back both when the title arrow is tapped
 * and on back press.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class ChooseIconActivity extends Activity{
	// title
	private TextView title_left;
	private TextView title_name;
	
	// choose icon
	private GridView choose_icon_viewpager;
	/**
	 * Index into the drawable array passed to the adapter, or -1 while nothing has been tapped.
	 */
	private int nIcon;
	ImageView prevIV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_icon);
		
		title_left = (TextView) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result code is the index itself. For example, tapping the fourth cell
				// returns 3, which matches ic_appliance3 in the array.
				setResult(nIcon);
				finish();
			}
		});
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.choose_icon);
		
		nIcon	= -1;
		prevIV	= null;
		
		MyAdapter2 adapter = new MyAdapter2(getApplicationContext(), R.layout.grid_sel_icon, new int[]{
     			R.drawable.ic_appliance0,	R.drawable.ic_appliance1,	R.drawable.ic_appliance2,	R.drawable.ic_appliance3,
     			R.drawable.ic_appliance4,	R.drawable.ic_appliance5,	R.drawable.ic_appliance6,	R.drawable.ic_appliance7,
     			R.drawable.ic_appliance8,	R.drawable.ic_appliance9,	R.drawable.ic_appliance10,	R.drawable.ic_appliance11,
     			R.drawable.ic_appliance12, 	R.drawable.ic_appliance13,	R.drawable.ic_appliance14,	R.drawable.ic_appliance15,
     			R.drawable.ic_appliance16,	R.drawable.ic_appliance17,	R.drawable.ic_appliance18,	R.drawable.ic_appliance19,
     			R.drawable.ic_appliance20,	R.drawable.ic_appliance21
     	}); 

		choose_icon_viewpager = (GridView) findViewById(R.id.choose_icon_viewpager);
		choose_icon_viewpager.setAdapter(adapter);
		choose_icon_viewpager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView iv = (ImageView) view.findViewById(R.id.grid_sel_icon_check);
				iv.setImageResource(R.drawable.ic_choose_icon);
				
				// clear the check mark on the previously chosen icon
				if ( prevIV == null ) {
					// On the first tap there is no earlier check to clear.
					prevIV = iv;
				} else if ( prevIV != iv ) {
					// Resource 0 removes the image from the old cell. Tapping the same cell twice
					// skips this branch and keeps its check.
					prevIV.setImageResource(0);
					prevIV = iv;
				}
				
				nIcon		= position;
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(nIcon);
		super.onBackPressed();
	}
}
