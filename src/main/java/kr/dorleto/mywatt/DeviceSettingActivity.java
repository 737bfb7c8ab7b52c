/*
 * Lets the user change a device's icon, name and channel name and returns the edited record to the
 * caller. Edits are applied to the local ItemMain copy as they are made: the icon through
 * ChooseIconActivity's result, the two names through DialogEditName dialogs whose confirm
 * listeners compare the new text with the last saved value. The record reaches the caller when the
 * title-left button sets it as the result and finishes.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.dorleto.mywatt.item.ItemMain;

public class DeviceSettingActivity extends Activity {

	private TextView title_left, title_name;
	private ImageView device_setting_icon;
	private TextView device_setting_name, device_setting_channel;
	private RelativeLayout device_setting_icon_rl, device_setting_name_rl, device_setting_channel_rl, device_setting_about_rl;
	/**
	 * nPrevIcon is the icon on screen; nCurIcon holds the last value returned by the icon chooser.
	 */
	private int nPrevIcon, nCurIcon;
	private ItemMain listdata;
	private int nChannelCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_setting);

		listdata = (ItemMain) getIntent().getSerializableExtra("OBJECT");
		nChannelCount = listdata.getCount();

		title_left = (TextView) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent retIntent = new Intent();
				retIntent.putExtra("OBJECT", listdata);

				// The power screen's onActivityResult reads the record back from the "OBJECT"
				// extra of this intent.
				setResult(RESULT_OK, retIntent);
				finish();
			}
		});

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.setting);

		nPrevIcon = listdata.getIcon();

		device_setting_icon = (ImageView) findViewById(R.id.device_setting_icon);
		device_setting_icon.setImageResource(img[nPrevIcon]);

		device_setting_name = (TextView) findViewById(R.id.device_setting_name);
		device_setting_name.setText(listdata.getName());

		device_setting_channel = (TextView) findViewById(R.id.device_setting_channel);
		device_setting_channel.setText(listdata.getChannelName());

		device_setting_channel_rl = (RelativeLayout) findViewById(R.id.device_setting_channel_rl);
		device_setting_channel_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remembers the channel name at dialog open so rightListener2 can tell whether it
				// changed.
				strChannel = listdata.getChannelName();
				mCustomDialog2 = new DialogEditName(v.getContext(), getString(R.string.edit_name), strChannel, leftListener2, rightListener2);
				mCustomDialog2.show();
			}
		});
		// Devices without channels have no channel name to edit, so its row is hidden.
		if (nChannelCount == 0) {
			device_setting_channel_rl.setVisibility(View.GONE);
		}

		device_setting_icon_rl = (RelativeLayout) findViewById(R.id.device_setting_icon_rl);
		device_setting_icon_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ChooseIconActivity.class);
				// Passes the current icon index under "iconnum"; request code 0 routes the reply
				// to onActivityResult.
				intent.putExtra("iconnum", listdata.getIcon());
				startActivityForResult(intent, 0);
			}
		});

		device_setting_name_rl = (RelativeLayout) findViewById(R.id.device_setting_name_rl);
		device_setting_name_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strName = listdata.getName();
				mCustomDialog = new DialogEditName(v.getContext(), getString(R.string.edit_name), listdata.getName(), leftListener, rightListener);
				mCustomDialog.show();
			}
		});

		device_setting_about_rl = (RelativeLayout) findViewById(R.id.device_setting_about_rl);
		device_setting_about_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), DeviceAboutActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) { // Icon Choose
			// The chooser's result code carries the chosen icon index, used directly to index img;
			// a result equal to RESULT_OK (-1) is taken as no new choice, and picking the icon
			// already shown changes nothing. Example: result 5 shows img[5] and sets the record's
			// icon to 5.
			nCurIcon = resultCode;
			if (nCurIcon != RESULT_OK) {
				if (nPrevIcon != nCurIcon) {
					device_setting_icon.setImageResource(img[nCurIcon]);
					nPrevIcon = nCurIcon;
					listdata.setIcon(nCurIcon);
				}
			}
		}
	}

	/**
	 * Same 22 icon drawables as the power screen, indexed 0 to 21 by the record's icon number.
	 */
	final int[] img = { //
	R.drawable.ic_appliance0, R.drawable.ic_appliance1, R.drawable.ic_appliance2, R.drawable.ic_appliance3, //
			R.drawable.ic_appliance4, R.drawable.ic_appliance5, R.drawable.ic_appliance6, R.drawable.ic_appliance7, R.drawable.ic_appliance8, R.drawable.ic_appliance9, //
			R.drawable.ic_appliance10, R.drawable.ic_appliance11, R.drawable.ic_appliance12, R.drawable.ic_appliance13, //
			R.drawable.ic_appliance14, R.drawable.ic_appliance15, R.drawable.ic_appliance16, R.drawable.ic_appliance17, //
			R.drawable.ic_appliance18, R.drawable.ic_appliance19, R.drawable.ic_appliance20, R.drawable.ic_appliance21 //
	};

	private String strName;
	private DialogEditName mCustomDialog;

	/**
	 * Cancel buttons for both dialogs only dismiss, leaving the record unchanged.
	 */
	private View.OnClickListener leftListener = new View.OnClickListener() {
		public void onClick(View v) {
			mCustomDialog.dismiss();
		}
	};

	private View.OnClickListener rightListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The name goes to the view, strName and the record only when the dialog text differs;
			// either way the dialog closes.
			if (!strName.equals(mCustomDialog.getNick())) {
				device_setting_name.setText(mCustomDialog.getNick());
				strName = mCustomDialog.getNick();
				listdata.setName(strName);
			}
			mCustomDialog.dismiss();
		}
	};

	private String strChannel;
	private DialogEditName mCustomDialog2;
	private View.OnClickListener leftListener2 = new View.OnClickListener() {
		public void onClick(View v) {
			mCustomDialog2.dismiss();
		}
	};

	private View.OnClickListener rightListener2 = new View.OnClickListener() {
		public void onClick(View v) {
			// Same compare-then-store rule for the channel name, saved with setChannelName.
			if (!strChannel.equals(mCustomDialog2.getNick())) {
				device_setting_channel.setText(mCustomDialog2.getNick());
				strChannel = mCustomDialog2.getNick();
				listdata.setChannelName(strChannel);

			}
			mCustomDialog2.dismiss();
		}
	};
}
