/*
 * Charts the usage history of one ItemMain channel, which arrives under the "OBJECT" extra, and
 * links to the power, timer and schedule screens for the same item. Every fetch takes the same
 * path. A ThreadConn reads the range in nRadio2 and that range's calendar cursor, posts a date
 * window to the graph API and parses a fixed count of pipe-separated values. It then hands itself
 * to handler, which runs on the UI thread, steps the cursor back one page, appends the bars,
 * widens the chart and shifts the scroll. The day, month and year ranges each keep their own
 * cursors, bar counts and range text, so switching ranges shows pages already loaded without
 * fetching them again.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.dorleto.mywatt.item.ItemMain;

/**
 * Shows a channel's usage as a horizontally scrolling bar chart in three ranges: 24 hours, 30 days
 * or 12 months per page. Each page is fetched by a background ThreadConn, and older pages are added
 * whenever the chart is scrolled back to its left edge.
 */
public class DeviceEnergyActivity extends Activity {
	private LinearLayout activity_fragment_power;
	private LinearLayout activity_fragment_timer;
	private LinearLayout activity_fragment_schedulle;
	private TextView energy_title_left;
	private BarView barview;
	private HorizontalScrollView sv_scrollview1;
	private Spinner energy_now;
	private TextView selchannel;
	private TextView energy_power_strip;
	private TextView energy_kwh;
	private TextView energy_date;
	private RadioButton energy_energy_rb;
	private RadioButton energy_cost_rb;
	private RadioButton energy_day_rb;
	private RadioButton energy_month_rb;
	private RadioButton energy_year_rb;
	private ItemMain listdata;
	/**
	 * Unit price from the "setting" preferences, with "180.00" when unset. Each reading divided by
	 * 1000 is multiplied by it to give the cost series.
	 */
	float fPrice;
	/**
	 * arrTop holds scaled readings, arrTop2 the matching costs and arrBottom the labels. They are
	 * cleared before every fetch; each ThreadConn fills lists of its own under the same names and hands
	 * them to the chart with its handler message.
	 */
	ArrayList<Float> arrTop;
	ArrayList<Float> arrTop2;
	ArrayList<String> arrBottom;
	/**
	 * The strCurDisplay_* values are set only in onCreate and on a channel change. Each range text
	 * therefore keeps the same right end and only grows leftward as older pages load.
	 */
	private String strCurDisplay_day;
	private String strCurDisplay_month;
	private String strCurDisplay_year;
	private String strPrevDisplay_day;
	private String strPrevDisplay_month;
	private String strPrevDisplay_year;
	/**
	 * End bound (date2) of the next request for each range. It starts at the current hour's
	 * :59:59, today, or this month, and each handled page moves it back by 24 hours, 30 days or 12
	 * months.
	 */
	private String strPrevSend_day;
	private String strPrevSend_month;
	private String strPrevSend_year;
	/**
	 * Request cursors. run() moves one back to the page start and then restores it; only the
	 * handler's success case moves it back a whole page, so a failed fetch retries the same
	 * window.
	 */
	private Calendar calDay;
	private Calendar calMonth;
	private Calendar calYear;
	/**
	 * Label cursors, kept apart from the request cursors. run() steps them back one unit per
	 * parsed value and never restores them, so the labels of successive pages carry on into the
	 * past.
	 */
	private Calendar calDayDp;
	private Calendar calMonthDp;
	private Calendar calYearDp;
	/**
	 * Lets onWindowFocusChanged size the chart and start the first fetch only once; later focus
	 * changes do nothing.
	 */
	private boolean bFirst;
	/**
	 * Pixels per bar: a sixth of the scroll view's width. Range switches and handled pages set the
	 * chart width to this times the bar count loaded for the shown range.
	 */
	private float nWidthPerGraph;
	/**
	 * Swallows the first onItemSelected call; only later selections reset the chart and reload.
	 */
	private boolean bChannelFirst = true;
	/**
	 * Range text shown in energy_date. run() writes it on the worker thread before the request, as
	 * the page start followed by "~" and the fixed right end.
	 */
	private String strDisplayDate_day;
	private String strDisplayDate_month;
	private String strDisplayDate_year;
	private int nSelectChannel = 0;
	/**
	 * Bars loaded so far per range. Each page adds 24, 30 or 12, and a channel change resets all
	 * three.
	 */
	private int nTotalCount_day = 0;
	private int nTotalCount_month = 0;
	private int nTotalCount_year = 0;
	private ProgressDialog pd = null;
	private Context mContext;
	List<String> spinner_items = new ArrayList<String>();
	int nRadio1 = 0;		//에너지 : 0, 비용 : 1
	int nRadio2 = 0;		//일 : 0, 월 : 1, 년 : 2
	/**
	 * A range's first selection fetches its first page. After that, a click only resizes the chart
	 * to the bars already loaded for that range.
	 */
	boolean isMonthFirst = true;
	boolean isYearFirst = true;
	/**
	 * Counts failures in a row. The handler retries while it is below 3, and any success resets
	 * it.
	 */
	int nRepeat = 0;
	/**
	 * True until the first handler message. The first fetch, started from onWindowFocusChanged,
	 * shows no ProgressDialog, so there is none to dismiss.
	 */
	boolean bWaitFirst = true;
	float fInitData1;
	float fInitData2;
	float fInitData3;
	private int int_TextView_lines;
	private int int_scrollViewPos;
	ArrayAdapter<String> spinner_adapter;
	private DialogEditName mCustomDialog;
	int nSelectPos;
	String strSelectName;
	/**
	 * Latest fetch. The scroll listener starts another only when this is null or stopped, and each
	 * handler case stops a thread before anything else.
	 */
	ThreadConn thread;

	public static final int SEND_STOP	= 1;
	public static final int SEND_OK_day	= 2;
	public static final int SEND_OK_month	= 3;		
	public static final int SEND_OK_year	= 4;		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_energy);
		getWindow().setWindowAnimations(0);
		mContext = this;
		arrTop = new ArrayList<Float>();
		arrTop2 = new ArrayList<Float>();
		arrBottom = new ArrayList<String>();
		
		// The item must be present, because its channel name, ids and count are read below and by
		// every request.
		listdata = (ItemMain)getIntent().getSerializableExtra("OBJECT");
		SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
		String strPriceTemp = pref.getString("price", "180.00");
		// The price is stored as a string; a value Float.parseFloat cannot read throws
		// NumberFormatException here.
		fPrice = Float.parseFloat(strPriceTemp);

		energy_title_left = (TextView)findViewById(R.id.energy_title_left);
		energy_title_left.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		energy_energy_rb = (RadioButton)findViewById(R.id.energy_energy_rb);
		energy_cost_rb = (RadioButton)findViewById(R.id.energy_cost_rb);
		energy_day_rb = (RadioButton)findViewById(R.id.energy_day_rb);
		energy_month_rb = (RadioButton)findViewById(R.id.energy_month_rb);
		energy_year_rb = (RadioButton)findViewById(R.id.energy_year_rb);
		energy_energy_rb.setChecked(true);
		energy_day_rb.setChecked(true);
		barview = (BarView)findViewById(R.id.barview);
		sv_scrollview1 = (HorizontalScrollView)findViewById(R.id.ScrollView1);
		energy_now = (Spinner)findViewById(R.id.energy_now);
		energy_now.setVisibility(View.INVISIBLE);
		energy_power_strip = (TextView)findViewById(R.id.energy_power_strip);
		energy_kwh = (TextView)findViewById(R.id.energy_kwh);
		energy_date = (TextView)findViewById(R.id.energy_date);
		energy_kwh.setText("Kh");
		energy_date.setText("");
		selchannel = (TextView)findViewById(R.id.selchannel);
		selchannel.setVisibility(View.INVISIBLE);
		energy_energy_rb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Switching between energy and cost only changes which series BarView draws. No
				// fetch is needed, because every page already carries both lists.
				nRadio1 = 0;
				energy_kwh.setText("Kh");
				barview.SetType(0);
			}
		});
		energy_cost_rb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				nRadio1 = 1;
				energy_kwh.setText("원");
				barview.SetType(1);
			}
		});
		energy_day_rb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The day range is loaded on first focus, so a click only restores its width.
				// SetType2 gets the same pixel width as the layout params.
				nRadio2 = 0;
				barview.SetType2(0, (int)(nWidthPerGraph * nTotalCount_day));
				ViewGroup.LayoutParams param = barview.getLayoutParams();
				param.width = (int)(nWidthPerGraph * nTotalCount_day);
				barview.setLayoutParams(param);
				sv_scrollview1.invalidate();
				sv_scrollview1.requestLayout();
				energy_date.setText(strDisplayDate_day);
			}
		});
		energy_month_rb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// nRadio2 must be set before the thread starts, because run() picks the range from
				// it when it runs.
				nRadio2 = 1;
				if(isMonthFirst == true){
					isMonthFirst = false;
					// These lists are cleared, but the page itself is built in the new
					// ThreadConn's own lists.
					arrTop.clear();
					arrTop2.clear();
					arrBottom.clear();
					pd = new ProgressDialog(mContext);
				    pd.setIndeterminate(true);
				    pd.setCancelable(false);
				    pd.setView(getLayoutInflater().inflate(R.layout.wait_1, null));
				    pd.setMessage(getResources().getString(R.string.waiting));
				    pd.show();
					thread = new ThreadConn();
					thread.start();
				}else{
					barview.SetType2(1, (int)(nWidthPerGraph * nTotalCount_month));
					ViewGroup.LayoutParams param = barview.getLayoutParams();
					param.width = (int)(nWidthPerGraph * nTotalCount_month);
					barview.setLayoutParams(param);
					sv_scrollview1.invalidate();
					sv_scrollview1.requestLayout();
					energy_date.setText(strDisplayDate_month);
				}
				

			}
		});
		energy_year_rb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				nRadio2 = 2;
				// Same first-visit flow as the month range, with 12-month pages.
				if(isYearFirst == true){
					isYearFirst = false;
					arrTop.clear();
					arrTop2.clear();
					arrBottom.clear();
					pd = new ProgressDialog(mContext);
				    pd.setIndeterminate(true);
				    pd.setCancelable(false);
				    pd.setView(getLayoutInflater().inflate(R.layout.wait_1, null));
				    pd.setMessage(getResources().getString(R.string.waiting));
				    pd.show();
					thread = new ThreadConn();
					thread.start();
				}else{
					barview.SetType2(2, (int)(nWidthPerGraph * nTotalCount_year));
					ViewGroup.LayoutParams param = barview.getLayoutParams();
					param.width = (int)(nWidthPerGraph * nTotalCount_year);
					barview.setLayoutParams(param);
					sv_scrollview1.invalidate();
					sv_scrollview1.requestLayout();
					energy_date.setText(strDisplayDate_year);
				}
				
			}
		});

		bFirst = true;
		selchannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Renaming acts on the spinner's current entry. Its position and name are kept for
				// rightListener to compare and write back.
				nSelectPos = energy_now.getSelectedItemPosition();
				strSelectName = energy_now.getSelectedItem().toString();	
				mCustomDialog = new DialogEditName(v.getContext(), getString(R.string.channel_change), strSelectName, leftListener, rightListener);
		        mCustomDialog.show();
			}
		});
		
		energy_power_strip.setText(listdata.getChannelName());

		
		spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_items); 
		spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		energy_now.setAdapter(spinner_adapter);
		energy_now.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				if(bChannelFirst == true){
					bChannelFirst = false;
				}else{
					// Resets everything to the state onCreate builds: the energy series, the day
					// range, zero counts, fresh cursors and windows from now, and an empty chart
					// passed the width kept in fInitData1.
					nSelectChannel = position;
					energy_energy_rb.setChecked(true);
					energy_day_rb.setChecked(true);
					nRadio1 = 0;
					nRadio2 = 0;
					nTotalCount_day = 0;
					nTotalCount_month = 0;
					nTotalCount_year = 0;
					isMonthFirst = true;
					isYearFirst = true;
					calDay = Calendar.getInstance();
					calMonth = Calendar.getInstance();
					calYear = Calendar.getInstance();
					calDayDp = Calendar.getInstance();
					calMonthDp = Calendar.getInstance();
					calYearDp = Calendar.getInstance();
					SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:00");
					SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
					SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM");
					SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:59:59");
					SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd");
					strPrevSend_day = sdf4.format(calDay.getTime());
					strPrevSend_month = sdf5.format(calDay.getTime());
					strPrevSend_year = sdf3.format(calDay.getTime());
					strCurDisplay_day = strPrevDisplay_day = sdf1.format(calDay.getTime());
					strCurDisplay_month = strPrevDisplay_month = sdf2.format(calDay.getTime());
					strCurDisplay_year = strPrevDisplay_year = sdf3.format(calDay.getTime());
					barview.ClearData(fInitData1);
					arrTop.clear();
					arrTop2.clear();
					arrBottom.clear();
					pd = new ProgressDialog(mContext);
				    pd.setIndeterminate(true);
				    pd.setCancelable(false);
				    pd.setView(getLayoutInflater().inflate(R.layout.wait_1, null));
				    pd.setMessage(getResources().getString(R.string.waiting));
				    pd.show();
					thread = new ThreadConn();
					thread.start();
				}
			}
			
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		//Horizontal Scrollview 누적
		sv_scrollview1.setHorizontalScrollBarEnabled(false);
		sv_scrollview1.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {			
			@Override
			public void onScrollChanged() {
				// Reaching the left edge means older data is wanted, so the next page for the
				// current range is fetched.
				// One page at a time: the last fetch must have been handled first.
				if (sv_scrollview1.getScrollX() == 0 && (thread == null || thread.stopped)) {
					Log.d("devlog", "1 0");
					arrTop.clear();
					arrTop2.clear();
					arrBottom.clear();
					if(bWaitFirst == false){
						pd = new ProgressDialog(mContext);
					    pd.setIndeterminate(true);
					    pd.setCancelable(false);
					    pd.setView(getLayoutInflater().inflate(R.layout.wait_1, null));
					    pd.setMessage(getResources().getString(R.string.waiting));
					    pd.show();
					}
					thread = new ThreadConn();
					thread.start();
				}
			}
		});
		
		// All cursors start at now. For example, at 14:25 the first day request ends at 14:59:59
		// today and starts at 15:00:00 yesterday.
		calDay = Calendar.getInstance();
		calMonth = Calendar.getInstance();
		calYear = Calendar.getInstance();
		calDayDp = Calendar.getInstance();
		calMonthDp = Calendar.getInstance();
		calYearDp = Calendar.getInstance();
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:00");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:59:59");
		SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd");
		// The month and year end bounds are also formatted from calDay, which is fine because
		// every cursor holds the same instant here.
		strPrevSend_day = sdf4.format(calDay.getTime());
		strPrevSend_month = sdf5.format(calDay.getTime());
		strPrevSend_year = sdf3.format(calDay.getTime());
		strCurDisplay_day = strPrevDisplay_day = sdf1.format(calDay.getTime());
		strCurDisplay_month = strPrevDisplay_month = sdf2.format(calDay.getTime());
		strCurDisplay_year = strPrevDisplay_year = sdf3.format(calDay.getTime());
	

		activity_fragment_power = (LinearLayout)findViewById(R.id.activity_fragment_power);
		// Each tab finishes this screen first, then opens the other activity with the same item.
		activity_fragment_power.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				finish();
				
				Intent powerintent = new Intent(v.getContext(),DevicePowerActivity.class);
				powerintent.putExtra("OBJECT", listdata);
				startActivity(powerintent);
			}
		});
		
		activity_fragment_timer = (LinearLayout)findViewById(R.id.activity_fragment_timer);
		activity_fragment_timer.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				finish();
				Intent timerintent = new Intent(v.getContext(),DeviceTimerActivity.class);
				timerintent.putExtra("OBJECT", listdata);
				startActivity(timerintent);
			}
		});
		
		if(listdata.getCount() == 0)
			activity_fragment_timer.setVisibility(View.GONE);

		activity_fragment_schedulle = (LinearLayout)findViewById(R.id.activity_fragment_schedulle);
		activity_fragment_schedulle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				finish();
				Intent scheduleintent = new Intent(v.getContext(),DeviceScheduleActivity.class);
				scheduleintent.putExtra("OBJECT", listdata);
				startActivity(scheduleintent);
			}
		});	
    }
	
	private View.OnClickListener leftListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	mCustomDialog.dismiss();
	    }
    };
    
    private View.OnClickListener rightListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	// Only a changed name is written into spinner_items; notifyDataSetChanged then redraws
	    	// the spinner with it.
	    	if(strSelectName.equals(mCustomDialog.getNick()) == false){
	    		spinner_items.set(nSelectPos, mCustomDialog.getNick());
	    		spinner_adapter.notifyDataSetChanged();
	    	}
	    	mCustomDialog.dismiss();
			
	    }
    };
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs once, when the scroll view has a measured size. Views are not yet measured in
		// onCreate, so the sizing cannot happen there.
		if(bFirst == true){
			bFirst = false;
			ViewGroup.LayoutParams params = barview.getLayoutParams();			
			params.width = sv_scrollview1.getWidth();
			params.height = sv_scrollview1.getHeight();
			barview.setLayoutParams(params);		
			barview.Init(sv_scrollview1.getWidth(), sv_scrollview1.getHeight(), 100);	
			// Integer division: a 1080-pixel scroll view gives 180 pixels per bar and a 1000-pixel
			// one gives 166, so about six bars fill the screen.
			nWidthPerGraph = sv_scrollview1.getWidth() / 6;
			fInitData1 = sv_scrollview1.getWidth();
			// first day page
			thread = new ThreadConn();
			thread.start();
		}
	}
	
	final Handler handler = new Handler() {
		public void handleMessage(Message msg){
			switch(msg.what)
			{	
				// A failure stops the current thread so the scroll listener may fetch again. The
				// same window is then retried up to three times without a dialog; a fourth failure
				// in a row shows an alert whose confirm resets the count.
				case SEND_STOP:
					{
						thread.stopThread();
						if(bWaitFirst == false && pd != null)
							pd.dismiss();
						bWaitFirst = false;
						if(isFinishing())	// 화면 종료 후에는 재시도/팝업 없음
							break;
						if(nRepeat < 3){
							nRepeat++;
							thread = new ThreadConn();
							thread.start();
						}else{
							AlertDialog.Builder alert = new AlertDialog.Builder(DeviceEnergyActivity.this);
							alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {									
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									nRepeat = 0;
								}
							});
							alert.setMessage(getString(R.string.setting_failure));
							alert.show();
						}
					}	
					break;	
				
				// The old width is saved first. The cursor then goes back 24 hours, so the next
				// date2 is that hour's :59:59, one second before this page's 15:00:00-style start.
				case SEND_OK_day: {
					nRepeat = 0;
					ThreadConn sender = (ThreadConn) msg.obj;
					sender.stopThread();
					int nW = (int) (nWidthPerGraph * nTotalCount_day);
					calDay.add(Calendar.HOUR, -24);
					SimpleDateFormat sdf4 = new SimpleDateFormat(
							"yyyy-MM-dd HH:59:59");
					strPrevSend_day = sdf4.format(calDay.getTime());
					energy_date.setText(strDisplayDate_day);
					// Each range passes its own value to setHeightPerData: 300 for hours, 10 for
					// days and 0.1 for months.
					barview.setHeightPerData(300);
					barview.SetData(msg.arg1, 0, sender.arrTop, sender.arrTop2, sender.arrBottom);
					nTotalCount_day = nTotalCount_day + msg.arg1;
					ViewGroup.LayoutParams param = barview.getLayoutParams();
					param.width = (int) (nWidthPerGraph * nTotalCount_day);
					barview.setLayoutParams(param);
					// The scroll is set to the width this page added. With 180-pixel bars the
					// first page makes a 4320-pixel chart and asks for offset 4320; the second
					// makes 8640 and again 4320. This moves the view off the left edge, so the
					// listener does not fetch again straight away.
					sv_scrollview1.setScrollX(param.width - nW);
					if (bWaitFirst == false && pd != null)
						pd.dismiss();
					bWaitFirst = false;
				}
				break;
				
				// Same steps for 30-day pages. The cursor goes back 30 days, so the next date2 is
				// the day before this page's first day.
				case SEND_OK_month: {
					nRepeat = 0;
					ThreadConn sender = (ThreadConn) msg.obj;
					sender.stopThread();
					int nW = (int) (nWidthPerGraph * nTotalCount_month);
					calMonth.add(Calendar.DAY_OF_MONTH, -30);
					SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd");
					strPrevSend_month = sdf5.format(calMonth.getTime());
					energy_date.setText(strDisplayDate_month);		
					barview.setHeightPerData(10);
					barview.SetData(msg.arg1, 1, sender.arrTop, sender.arrTop2, sender.arrBottom);
					nTotalCount_month = nTotalCount_month + msg.arg1;
					ViewGroup.LayoutParams param = barview.getLayoutParams();			
					param.width = (int)(nWidthPerGraph * nTotalCount_month);
					barview.setLayoutParams(param);
					sv_scrollview1.setScrollX(param.width - nW);
					if (bWaitFirst == false && pd != null)
						pd.dismiss();
					bWaitFirst = false;					
				}
				break;
				
				// Same steps for 12-month pages. The next date2 is the month before this page's
				// first month.
				case SEND_OK_year: {
					nRepeat = 0;
					ThreadConn sender = (ThreadConn) msg.obj;
					sender.stopThread();
					int nW = (int) (nWidthPerGraph * nTotalCount_year);
					calYear.add(Calendar.MONTH, -12);
					SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM");
					strPrevSend_year = sdf3.format(calYear.getTime());
					energy_date.setText(strDisplayDate_year);
					barview.setHeightPerData(0.1f);
					barview.SetData(msg.arg1, 2, sender.arrTop, sender.arrTop2, sender.arrBottom);
					nTotalCount_year = nTotalCount_year + msg.arg1;
					ViewGroup.LayoutParams param = barview.getLayoutParams();
					param.width = (int)(nWidthPerGraph * nTotalCount_year);
					barview.setLayoutParams(param);	
					sv_scrollview1.setScrollX(param.width - nW);
					if (bWaitFirst == false && pd != null)
						pd.dismiss();
					bWaitFirst = false;
				}
				break;
				
			}
		}
	};

	/**
	 * Each instance fetches one page for the range in nRadio2 and reports through handler:
	 * SEND_STOP (1) on failure, or SEND_OK_day/month/year (2, 3, 4) with the bar count in arg1 and
	 * itself in obj. stopped is set once its message is handled.
	 */
	class ThreadConn extends Thread {
		boolean stopped = false;
		// The page is filled here, not in the activity's lists, so fetches never share them.
		ArrayList<Float> arrTop = new ArrayList<Float>();
		/**
		 * Each page fills its own lists; the handler reads them through msg.obj.
		 */
		ArrayList<Float> arrTop2 = new ArrayList<Float>();
		ArrayList<String> arrBottom = new ArrayList<String>();
		int i = 0;

		public ThreadConn() {
			stopped = false;
		}

		public void stopThread() {
			stopped = true;
		}

		public void run() {
			super.run();
			// The range is read from nRadio2 when the thread runs, not when it was created.
			if (nRadio2 == 0) {
				// calDay goes back 23 hours only to format date1 and the range text, then comes
				// back. The 24 values therefore span from date1's hour through date2's hour.
				calDay.add(Calendar.HOUR, -23);
				SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:00");
				SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
				String strSend1 = sdf4.format(calDay.getTime());
				String strSend2 = strPrevSend_day;
				strDisplayDate_day = String.format("%s~%s",sdf1.format(calDay.getTime()), strCurDisplay_day);
				calDay.add(Calendar.HOUR, 23);
				String url = "https://mywatt.example/api/req_graph_api.php";
				ContentValues values = new ContentValues();
				// t_idx and ch_idx come from the item. type is 0 for hours, 1 for days and 2 for
				// months, and date1 and date2 bound the page.
				values.put("t_idx", String.valueOf(listdata.getIdx()));
				values.put("ch_idx", String.valueOf(listdata.getChannelIdx()));
				values.put("type", "0");
				values.put("date1", strSend1);
				values.put("date2", strSend2);
				RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
				String result = requestHttpURLConnection.request(url, values);
				// A null result, or any count other than 24, sends SEND_STOP with no obj, so the
				// handler stops the thread field instead.
				if (result == null) {
					Message message = handler.obtainMessage();
					message.what = SEND_STOP;
					handler.sendMessage(message);
				} else {
					String[] split1 = result.split("\\|");
					int nLen = split1.length;
					if (nLen != 24) {
						Message message = handler.obtainMessage();
						message.what = SEND_STOP;
						handler.sendMessage(message);
					} else {
						// The first value gets the "dd-HH" label of calDayDp's current hour and
						// each later value the hour before it, so labels run newest to oldest in
						// response order.
						SimpleDateFormat sdf = new SimpleDateFormat("dd-HH");
						String strDp = sdf.format(calDayDp.getTime());
						for (int i = 0; i < split1.length; i++) {
							float fTemp = Float.parseFloat(split1[i]);
							// Readings are divided by 1000, and the cost uses the same quotient:
							// 1500 gives 1.5 and, at the default price of 180, a cost of 270.
							arrTop.add(fTemp / 1000);
							arrTop2.add(fPrice * fTemp / 1000);
							arrBottom.add(strDp);
							calDayDp.add(Calendar.HOUR, -1);
							strDp = sdf.format(calDayDp.getTime());
						}
						Message message = handler.obtainMessage();
						message.what = SEND_OK_day;
						message.arg1 = 24;
						// The thread passes itself, so the handler reads this page's lists and
						// stops this instance.
						message.obj = this;
						handler.sendMessage(message);
					}
				}
			} else if (nRadio2 == 1) {
				// 29 days back gives 30 days including today. The cursor is restored once date1
				// and the range text are formatted.
				calMonth.add(Calendar.DAY_OF_MONTH, -29);
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
				SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd");
				String strSend1 = sdf5.format(calMonth.getTime());
				String strSend2 = strPrevSend_month;
				strDisplayDate_month = String.format("%s~%s", sdf2.format(calMonth.getTime()), strCurDisplay_month);
				calMonth.add(Calendar.DAY_OF_MONTH, 29);
				String url = "https://mywatt.example/api/req_graph_api.php";
				ContentValues values = new ContentValues();
				values.put("t_idx", String.valueOf(listdata.getIdx()));
				values.put("ch_idx", String.valueOf(listdata.getChannelIdx()));
				values.put("type", "1");
				values.put("date1", strSend1);
				values.put("date2", strSend2);
				RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
				String result = requestHttpURLConnection.request(url, values);
				if (result == null) {
					Message message = handler.obtainMessage();
					message.what = SEND_STOP;
					handler.sendMessage(message);
				} else {
					String[] split1 = result.split("\\|");
					int nLen = split1.length;
					// Exactly 30 daily values are required; anything else counts as a failure.
					if (nLen != 30) {
						Message message = handler.obtainMessage();
						message.what = SEND_STOP;
						handler.sendMessage(message);
					} else {
						// Day labels use "MM-dd" and step back one day per value from calMonthDp.
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
						String strDp = sdf.format(calMonthDp.getTime());
						for (int i = 0; i < split1.length; i++) {
							float fTemp = Float.parseFloat(split1[i]);
							arrTop.add(fTemp / 1000);
							arrTop2.add(fPrice * fTemp / 1000);
							arrBottom.add(strDp);
							calMonthDp.add(Calendar.DAY_OF_MONTH, -1);
							strDp = sdf.format(calMonthDp.getTime());
						}
						Message message = handler.obtainMessage();
						message.what = SEND_OK_month;
						message.arg1 = 30;
						message.obj = this;
						handler.sendMessage(message);
					}
				}
			} else {
				// 11 months back gives 12 months including the current one. Both date1 and date2
				// use "yyyy-MM" here.
				calYear.add(Calendar.MONTH, -11);
				SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM");
				String strSend1 = sdf3.format(calYear.getTime());
				String strSend2 = strPrevSend_year;
				strDisplayDate_year = String.format("%s~%s", sdf3.format(calYear.getTime()), strCurDisplay_year);
				calYear.add(Calendar.MONTH, 11);
				String url = "https://mywatt.example/api/req_graph_api.php";
				ContentValues values = new ContentValues();
				values.put("t_idx", String.valueOf(listdata.getIdx()));
				values.put("ch_idx", String.valueOf(listdata.getChannelIdx()));
				values.put("type", "2");
				values.put("date1", strSend1);
				values.put("date2", strSend2);
				RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
				String result = requestHttpURLConnection.request(url, values);
				if (result == null) {
					Message message = handler.obtainMessage();
					message.what = SEND_STOP;
					handler.sendMessage(message);
				} else {
					String[] split1 = result.split("\\|");
					int nLen = split1.length;
					// Exactly 12 monthly values are required; anything else counts as a failure.
					if (nLen != 12) {
						Message message = handler.obtainMessage();
						message.what = SEND_STOP;
						handler.sendMessage(message);
					} else {
						// Month labels step back one month per value from calYearDp, newest first.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
						String strDp = sdf.format(calYearDp.getTime());
						for (int i = 0; i < split1.length; i++) {
							float fTemp = Float.parseFloat(split1[i]);
							arrTop.add(fTemp / 1000);
							arrTop2.add(fPrice * fTemp / 1000);
							arrBottom.add(strDp);
							calYearDp.add(Calendar.MONTH, -1);
							strDp = sdf.format(calYearDp.getTime());
						}
						Message message = handler.obtainMessage();
						message.what = SEND_OK_year;
						message.arg1 = 12;
						message.obj = this;
						handler.sendMessage(message);
					}
				}
			}
		}
	}

}
