/*
 * Loads the channel list for the device passed in the "OBJECT" extra, shows it, keeps it
 * refreshed, and opens the power screen for a tapped channel. A one-shot ThreadConn posts the
 * server reply to handler. handler parses the reply into the shared adapter, attaches the adapter
 * to the list, and only then starts ThreadConn2. That thread requests the same list every 30
 * seconds and posts to handler2, which replaces the adapter contents. Both threads read strIdx and
 * listdata, so onCreate sets them before the first thread starts, and picking a channel or leaving
 * the screen stops the polling thread.
 */
package kr.dorleto.mywatt;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import kr.dorleto.mywatt.adapter.AdapterChannel;
import kr.dorleto.mywatt.item.ItemChannel;
import kr.dorleto.mywatt.item.ItemMain;

public class DeviceTimerActivity extends Activity {
    private Context mContext;

    private TextView title_left;
    private TextView title_right;
    private TextView title_name;

    private ProgressDialog pd;
    ThreadConn thread;
    ThreadConn2 thread2;
    /**
     * Counts retries after failed first-load requests; reset to 0 on a successful reply and when
     * the failure dialog is confirmed.
     */
    int nRepeat = 0;

    private ListView channel_lv;
    /**
     * Shared by both handlers on the main thread: handler appends to it, and handler2 clears and
     * refills it.
     */
    AdapterChannel adapter = new AdapterChannel();
    /**
     * Account index from the "setting" preferences, sent as "a_idx"; it is an empty string when
     * nothing is stored.
     */
    String strIdx;

    private ItemMain listdata;

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                // The reply holds records separated by '*', each with four '|' fields in the order
                // title, index, watt, icon; for example "Lamp|3|40|1*Fan|4|25|2" adds two rows. A
                // record with any other field count stops parsing and shows the failure dialog;
                // rows added before it stay in the adapter, but the list is not attached and
                // polling never starts.
                case 0: {
                    if (isFinishing()) break;   // 화면을 떠난 뒤에는 주기적 읽기를 시작하지 않음
                    nRepeat = 0;
                    thread.stopThread();

                    String[] str = ((String) msg.obj).split("\\*");
                    boolean bRetOk = true;
                    for (int i = 0; i < str.length; i++) {
                        String[] strCmds = str[i].split("\\|");
                        if (strCmds.length != 4) {
                            bRetOk = false;
                            break;
                        }
                        String strTitle = strCmds[0];
                        int nIdx = Integer.parseInt(strCmds[1]);
                        int nWatt = Integer.parseInt(strCmds[2]);
                        int nIcon = Integer.parseInt(strCmds[3]);

                        // addItem takes watt before index, the reverse of the record's field
                        // order.
                        adapter.addItem(strTitle, nWatt, nIdx, nIcon);
                    }
                    if (!bRetOk) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(DeviceTimerActivity.this);
                        alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        alert.setMessage(getString(R.string.setting_failure));
                        alert.show();
                    } else {
                        channel_lv.setAdapter(adapter);

                        // Polling starts only after a good first load, in the same main-thread
                        // call that attaches the adapter, so thread2 is set before any list item
                        // can be clicked.
                        thread2 = new ThreadConn2();
                        thread2.start();
                    }
                } break;
                case 1: {           // 네트웍오류
                    if (isFinishing()) break;   // 화면 종료 후에는 재시도/팝업 없음
                    // Example: the first request fails, then retries run with nRepeat at 1, 2 and
                    // 3. When the third retry (the fourth request overall) fails, the dialog is
                    // shown instead of another retry.
                    if (nRepeat < 3) {
                        nRepeat++;
                        thread = new ThreadConn();
                        thread.start();
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(DeviceTimerActivity.this);
                        alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Only the counter is reset; no new request is started, so the
                                // list stays empty until the screen is opened again.
                                nRepeat = 0;
                            }
                        });
                        alert.setMessage(getString(R.string.setting_failure));
                        alert.show();
                    }
                } break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    final Handler handler2 = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 0: {
                    // Uses the same record format as the first load, but with no failure dialog: a
                    // bad reply just leaves no new list attached.
                    String[] str = ((String) msg.obj).split("\\*");
                    boolean bRetOk = true;
                    for (int i = 0; i < str.length; i++) {
                        String[] strCmds = str[i].split("\\|");
                        if (strCmds.length != 4) {
                            bRetOk = false;
                            break;
                        }
                        // Clearing waits until the first record has passed the field-count check,
                        // so a reply whose first record is malformed leaves the current rows
                        // untouched.
                        if (i == 0) {
                            adapter.clearData();
                        }
                        String strTitle = strCmds[0];
                        int nIdx = Integer.parseInt(strCmds[1]);
                        int nWatt = Integer.parseInt(strCmds[2]);
                        int nIcon = Integer.parseInt(strCmds[3]);

                        adapter.addItem(strTitle, nWatt, nIdx, nIcon);
                    }
                    if (bRetOk) {
                        channel_lv.setAdapter(adapter);
                    }
                } break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timer);

        title_left = (TextView) findViewById(R.id.title_left);
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops polling before leaving, so no refresh request fires after the screen is
                // closed.
                if (thread2 != null) {
                    thread2.stopThread();
                }
                finish();
            }
        });
        mContext = this;
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.channel);

        Intent intent = getIntent();
        // This item is updated with the picked channel and forwarded to DevicePowerActivity.
        listdata = (ItemMain) intent.getSerializableExtra("OBJECT");

        SharedPreferences setting = getSharedPreferences("setting", MODE_PRIVATE);
        strIdx = setting.getString("idx", "");

        channel_lv = findViewById(R.id.channel_lv);
        channel_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                thread2.stopThread();

                ItemChannel item0 = (ItemChannel)adapterView.getItemAtPosition(pos);

                listdata.setChannelName(item0.getTitle());
                // Watt is stored on the item as decimal text, so 40 becomes "40".
                listdata.setWatt(String.format("%d", item0.getWatt()));
                listdata.setChannelIdx(item0.getIdx());

                Intent intent = new Intent(view.getContext(), DevicePowerActivity.class);
                intent.putExtra("OBJECT", listdata);

                DeviceTimerActivity.this.startActivity(intent);
                // Because this screen finishes here, going back from DevicePowerActivity does not
                // return to this list.
                DeviceTimerActivity.this.finish();
            }
        });


        thread = new ThreadConn();
        thread.start();
    }

    @Override
    protected void onDestroy() {
        // thread2 is null when the first load failed or has not finished yet, hence the check.
        if (thread2 != null) {
            thread2.stopThread();
        }
        super.onDestroy();
    }

    /**
     * Polls the channel list until stopThread is called; stopped is volatile so the loop sees the
     * main thread's write.
     */
    class ThreadConn2 extends Thread {
        volatile boolean stopped = false;
        int i = 0;

        public ThreadConn2(){
            stopped = false;
        }
        public void stopThread(){
            stopped = true;
        }

        @Override
        public void run() {
            super.run();

            while (!stopped) {
                try {
                    // Each cycle sleeps before requesting, so the first refresh comes 30 seconds
                    // after the first load; an interrupt only cuts the wait short.
                    sleep(30000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Rechecks after waking, so a stop that arrives during the sleep sends no further
                // request.
                if (stopped) break;
                ContentValues values = new ContentValues();
                String url = "https://device-service.example/api/req_channellist_api.php";
                values.put("a_idx", strIdx);
                values.put("t_idx", String.valueOf(listdata.getIdx()));

                RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
                String result = requestHttpURLConnection.request(url, values); // 해당 URL로 부터 결과물을 얻어온다.

                // Null replies are dropped without any retry count; the next attempt is simply the
                // next 30-second cycle.
                if (result != null) {
                    Message message = handler2.obtainMessage();
                    message.what = 0;
                    message.obj = result;
                    handler2.sendMessage(message);
                }
            }
        }
    }

    /**
     * Makes the initial request once. Success posts what 0 with the reply text to handler; a null
     * reply posts what 1, which triggers the retry logic.
     */
    class ThreadConn extends Thread {
        boolean stopped = false;
        int i = 0;

        public ThreadConn(){
            stopped = false;
        }
        public void stopThread(){
            stopped = true;
        }

        @Override
        public void run() {
            super.run();
            ContentValues values = new ContentValues();
            String url = "https://device-service.example/api/req_channellist_api.php";
            values.put("a_idx", strIdx);
            values.put("t_idx", String.valueOf(listdata.getIdx()));

            RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
            String result = requestHttpURLConnection.request(url, values); // 해당 URL로 부터 결과물을 얻어온다.

            if (result == null) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            } else {
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = result;
                handler.sendMessage(message);
            }
        }
    }
}
