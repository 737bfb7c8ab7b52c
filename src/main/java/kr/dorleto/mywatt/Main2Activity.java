/*
 * Shows the signed-in user's devices in a pull-to-refresh list and keeps the list current. Three
 * paths call the same device-list API with the user index from the "setting" preferences:
 * ThreadGetList at start and on retries, ThreadGetList2 every 30 seconds, and GetDataTask on a
 * pull gesture. The two threads post the raw reply to handler, while GetDataTask parses it on the
 * UI thread itself. Every path rebuilds the shared adapter from a reply of "*"-separated devices,
 * each with five "|"-separated fields. Tapping a device stops the periodic thread and opens a
 * detail screen, and onActivityResult starts a new periodic thread on return.
 */
package kr.dorleto.mywatt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import kr.dorleto.mywatt.adapter.AdapterItemMain;
import kr.dorleto.mywatt.item.ItemMain;

public class Main2Activity extends Activity   //메인 액티비티
{
    /**
     * Request code for the profile screen, where a result code of 2 means logout. The same code is
     * passed again when this activity relaunches LoginActivity.
     */
    static final int REQUEST_LOGOUT = 2000;         //프로필 화면 요청 코드

    private RelativeLayout main_avatar_rl;          //아바타 레이아웃(프로필)
    private ImageView main_setting;                 //셋팅 동작 이미지
    private ImageView main_avatar;                  //프로필 이미지
    private TextView main_user_name;                //유저명
    private RelativeLayout main_find_devices_rl;    //장치 찾기

    String strNick;                                 //유저 닉네임
    String strIdx;                                  //유저 IDX
    String strPrice;

    private AdapterItemMain adapter;                //리스트 어댑터
    private PullToRefreshListView refreshview;      //당겨서 새로고침 뷰

    private String[] mStrings={"a","a"};            //string값

    ThreadGetList   threadGetList;                  //1회 리스트 읽기 스레드
    ThreadGetList2  threadGetList2;                 //주기적 리스트 읽기 스레드

    /**
     * bFirst is true from onCreate until the first list reply or failure reaches the handler.
     * While it is true, a pull does not start GetDataTask, so pulling during the initial load only
     * updates the timestamp label.
     */
    boolean bFirst;                                 //최초 로딩 여부

    /**
     * Counts automatic retries after failed ThreadGetList requests. Any successful reply in case 0
     * resets it to 0, and so does confirming the failure dialog.
     */
    int nRepeat = 0;

    /**
     * The handler is created while the activity is constructed on the main thread, so list and
     * dialog updates posted from ThreadGetList and ThreadGetList2 run on the UI thread. Code 0
     * carries a reply string; code 1 comes only from ThreadGetList when its request returned null.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler()           //핸들러
    {
        @Override
        public void handleMessage(Message msg)      //메세지 핸들러
        {
            switch (msg.what)
            {
                case    0 :                         //디바이스 리스트 정상 갱신
                {
                    nRepeat = 0;
                    String strData  = (String)msg.obj;
                    // Expected reply: devices separated by "*", each written as
                    // name|SN|index|watt|count. Example: "Lamp|A1|7|12.5|0*Fan|B2|9|30|2" gives
                    // two rows, the first with count 0 and index 7, the second with count 2 and
                    // index 9.
                    String[] ptr_device = strData.split("\\*");

                    boolean bRetOk = true;
                    // clearData runs before parsing, so when a malformed item appears, the rows
                    // added before it stay in the list and everything after it is dropped.
                    adapter.clearData();

                    for(int i = 0; i < ptr_device.length; i++)
                    {
                        String[] ptr_item = ptr_device[i].split("\\|");

                        // Any device without exactly five fields stops the loop. An empty reply
                        // splits into one empty item with a single field, so it also ends here and
                        // shows the dialog.
                        if(ptr_item.length!=5)
                        {
                            bRetOk = false;
                            break;
                        }
                        else
                        {
                            String strText = ptr_item[0];       //"디바이스명"
                            String strWatt = ptr_item[3];       //"소모전력"
                            String strSN = ptr_item[1];         //"SN"
                            // The count and index must be integer text, because Integer.parseInt
                            // throws NumberFormatException on anything else. Icon, cidx and the
                            // last argument are fixed; only five values come from the reply.
                            int nCount = Integer.parseInt(ptr_item[4]);     //카운트
                            int nIdx = Integer.parseInt(ptr_item[2]);       //제어용 장비 IDX
                            int nIcon = 1;
                            int nCidx = 0;

                            adapter.addItem(strText,strWatt,strSN,nCount,nIcon,nIdx, nCidx,"");
                        }
                    }

                    if( bRetOk == false)
                    {
                        AlertDialog.Builder alert = new AlertDialog.Builder(Main2Activity.this);
                        alert.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                        alert.setMessage(getString(R.string.setting_failure));
                        alert.show();
                    }
                    // Every reply, periodic ones included, clears bFirst and calls
                    // onRefreshComplete, so whichever reply arrives first ends a pull animation
                    // that is in progress.
                    bFirst = false;
                    adapter.notifyDataSetChanged();
                    refreshview.onRefreshComplete();
                }
                break;

                case 1:     //새로고침 실패
                {
                    // After finish() the check skips both the retry and the dialog, so no new
                    // request starts and no dialog is built for a closing window.
                    if (isFinishing()) break;                                       //화면 종료 후에는 재시도/팝업 없음

                    bFirst = false;

                    //새로고침 실패시 3회 재시도
                    if (nRepeat < 3)
                    {
                        //3회 전까지는 계속 재시도
                        nRepeat++;
                        // Retry trace: the first failure sees nRepeat 0 and retries with nRepeat
                        // 1, then 2 and 3. The fourth failure sees 3 and shows the dialog, so four
                        // requests are made in all before the user is told.
                        threadGetList = new ThreadGetList();
                        threadGetList.start();
                    } else
                    {
                        //3회 이상 재시도시 팝업 메세지 띄우고 확인시 재시도 횟수 초기화
                        AlertDialog.Builder alert = new AlertDialog.Builder(Main2Activity.this);
                        alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // Confirming only resets the counter and starts no fetch; the next
                                // load comes from a pull or from the periodic thread.
                                nRepeat = 0;
                            }
                        });
                        alert.setMessage(getString(R.string.setting_failure));
                        alert.show();
                    }
                }
                break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)          //액티비티 생성
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);                //액티비티 생성

        // LoginActivity wrote "nick" and "idx" after sign-in. If they are missing, an empty
        // nickname is shown and an empty index is sent to the list API.
        SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);    //설정 읽기
        strNick = prefs.getString("nick", "");
        strIdx  = prefs.getString("idx","");                        //유저IDX읽기(리스트 요청에 사용)

        bFirst = true;                                              //bool처리
        main_user_name = (TextView) findViewById(R.id.main_user_name);              //메인 유저이름 텍스트뷰 아이디와 연결
        main_user_name.setText(strNick);

        main_setting = (ImageView) findViewById(R.id.main_setting);                     //설정 이미지 아이디 연결
        main_avatar = (ImageView) findViewById(R.id.main_avatar);                       //아바타 아이디 연결
        main_setting.setOnClickListener(new View.OnClickListener()                      //세팅 눌렀을때 메소드
        {
            @Override
            public void onClick(View v)                                                 //메소드 처리
            {
                SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Setting "lngchange" to "N" before settings opens lets onResume tell, on return,
                // whether it was set to "Y" in the meantime.
                editor.putString("lngchange", "N");                                     //언어 변경 플래그 초기화
                editor.commit();

                Intent intent = new Intent(v.getContext(), AppSettingActivity.class);   //설정 화면으로 전환
                startActivity(intent);
            }
        });

        main_avatar_rl = (RelativeLayout) findViewById(R.id.main_avatar_rl);            //아바타 뷰 눌렀을때 프로필 수정
        main_avatar_rl.setOnClickListener(new View.OnClickListener()                    //아바타 눌렀을때 메소드
        {
            @Override
            public void onClick(View v)                                                 //메소드 처리
            {
                Intent intent = new Intent(v.getContext(), SettingHeadActivity.class);  //유저 관리 화면
                // The request code lets onActivityResult refresh the nickname and photo when this
                // screen returns, and handle a logout.
                startActivityForResult( intent, REQUEST_LOGOUT);                        //로그아웃이 있으므로 리쿼스트 코드를 함께 제공
            }
        });

        main_find_devices_rl  = (RelativeLayout) findViewById(R.id.main_find_devices_rl);   //장치 찾기 레이아웃 연결
        main_find_devices_rl.setOnClickListener(new View.OnClickListener()                  //눌렀을때 동작
        {
            @Override
            public void onClick(View v)                                                     //동작 이벤트
            {
                //장비 선택 창
                Intent intent = new Intent(v.getContext(), ChooseDevicesTypeActivity.class);
                startActivity(intent);
            }
        });

        //아바타 사진
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mywatt/mywattprofile.jpg";   //사용자 사진 위치
        // decodeFile returns null when the file is missing or cannot be decoded, and then the
        // layout's default avatar stays.
        Bitmap    bm    = BitmapFactory.decodeFile(sdPath);                                  //비트맵으로 가져오기

        if(bm != null)                                  //파일이 정상적으로 있으면
        {
            main_avatar.setImageBitmap(bm);
        }

        //리스트뷰와 당겨서 새로고침 추가
        adapter = new AdapterItemMain();
        refreshview = (PullToRefreshListView) findViewById(R.id.main_listview);

        ILoadingLayout loadingLayout = refreshview.getLoadingLayoutProxy();
        loadingLayout.setPullLabel(getString(R.string.pushmsg_center_pull_down_text));
        loadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_header_hint_ready));
        loadingLayout.setRefreshingLabel(getString(R.string.pushmsg_center_load_more_ongoing_text));

        refreshview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()    //새로고침시
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {                    //리프래쉬 이벤트
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);                 //최종 갱신 시간 갱신

                // Pulls only start GetDataTask after the first load has reached the handler;
                // before that, only the timestamp label changes.
                if(!bFirst) {new GetDataTask().execute();}                                      //스레드 동작
            }
        });

        refreshview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()  //마지막 아이템 표시시
        {
            @Override
            public void onLastItemVisible()
            {

            }
        });

        ListView actualListView = refreshview.getRefreshableView();
        actualListView.setAdapter(adapter);

        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener()             //아이템 선택
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, final int position, long id)              //아이템 선택시 메소드
            {
                // The pull-to-refresh list places its loading header before the adapter's rows, so
                // tap positions are one past the adapter index; tapping the first device gives
                // position 1 and adapter item 0.
                ItemMain listdata = (ItemMain)adapter.getItem(position - 1);                    //아이템 분리

                // A device with count 0 opens DevicePowerActivity; any other count opens
                // DeviceTimerActivity. In both cases the periodic thread is stopped first, and
                // request code 1 makes onActivityResult start a new one on return.
                if ( listdata.getCount() == 0) {
                    threadGetList2.stopThread();

                    Intent intent = new Intent(v.getContext(), DevicePowerActivity.class);
                    intent.putExtra("OBJECT", listdata);
                    startActivityForResult(intent,1);
                } else {
                    threadGetList2.stopThread();

                    //세부 설정 로딩
                    Intent intent = new Intent(v.getContext(), DeviceTimerActivity.class);
                    intent.putExtra("OBJECT", listdata);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // Both threads start together. The periodic thread sleeps 30 seconds before its first
        // request, so the one-shot ThreadGetList supplies the initial list.
        threadGetList = new ThreadGetList();                        //디바이스 리스트 읽기 쓰레드
        threadGetList.start();

        threadGetList2 = new ThreadGetList2();
        threadGetList2.start();
    }
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
        // The flag defaults to "N" when missing. When it reads "Y", it is cleared before the
        // restart so that the new Main2Activity does not restart again. This instance then stops
        // its poller and replaces itself.
        String str_lngchange = prefs.getString("lngchange","N");
        if (str_lngchange.equals("Y"))
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("lngchange","N");
            editor.commit();

            threadGetList2.stopThread();
            finish();                                                                       //finish로 액티비티 종료
            Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
            startActivity(intent);
        }
    }
    @Override
    protected void onDestroy()                                                              //화면 종료시 주기적 읽기 중지
    {
        // stopThread only sets the flag. A thread in its 30-second sleep finishes the sleep, sees
        // the flag and exits without making another request.
        threadGetList2.stopThread();
        super.onDestroy();
    }
    //onActivityResult 메소드
    @Override                                                                               //결과값 처리
    protected void onActivityResult(int requestCode, int resultCode, Intent data)           //액티비티 선택 후 복귀
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the device detail screens. A new ThreadGetList2 object is
        // created because the stopped one exits after its current sleep and a Thread cannot be
        // started twice.
        if(requestCode == 1)
        {
            threadGetList2 = new ThreadGetList2();
            threadGetList2.start();
        }
        else if (requestCode == REQUEST_LOGOUT)                                             //요구값 분리
        {
            SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            main_user_name.setText(prefs.getString("nick", ""));

            // Result code 2 from the profile screen means logout: polling stops, this screen
            // closes and LoginActivity opens. The avatar reload below still runs on this path.
            if(resultCode == 2)                                                             //로그아웃해서 돌아온경우
            {
                threadGetList2.stopThread();

                //리스트 화면이 종료되므로 스레드 종료
                finish();                                                                   //핀니시 후
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);   //로그인 코드화면 구동
                startActivityForResult(intent, REQUEST_LOGOUT);
            }
            // The file is read again so the avatar matches what is stored on disk once the profile
            // screen returns.
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mywatt/mywattprofile.jpg";    //저장한 프로필 읽기
            Bitmap bm = BitmapFactory.decodeFile(sdPath);

            if(bm!=null)
            {
                main_avatar.setImageBitmap(bm);
            }

        }
    }

    /**
     * One refresh for each pull gesture. Only the network call runs in doInBackground; parsing,
     * adapter updates and dialogs are posted to the UI thread. On failure it shows a dialog
     * instead of retrying, and it changes neither nRepeat nor bFirst.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]>                   // 리스트 모드에서 AsyncTask
    {
        @Override
        protected String[] doInBackground(Void... params)
        {
            //디바이스 리스트 읽기 후 리스트 새로고침
            String url = "https://service.example/api/req_devicelist_api.php";      //디바이스 리스트 요청 api
            ContentValues values = new ContentValues();                                     //해쉬타입의 값

            values.put("a_idx", strIdx);                                               //변수명/값

            RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();         //접속
            final String result = requestHttpURLConnection.request(url, values);

            // The runnable is queued on the main thread before doInBackground returns, so it runs
            // before onPostExecute, which then ends the refresh animation.
            runOnUiThread(new Runnable()                                               //리스트와 팝업은 UI 스레드에서
            {
                public void run()
                {
                    if( result != null)
                    {
                        // Same reply format and parsing rules as handler case 0: a malformed item
                        // stops the loop, keeps the rows already added and shows the dialog.
                        String[] ptr_device = result.split("\\*");

                        boolean bRetOk = true;
                        adapter.clearData();

                        for(int i = 0; i < ptr_device.length; i++)
                        {
                            String[] ptr_item = ptr_device[i].split("\\|");

                            if(ptr_item.length!=5)
                            {
                                bRetOk = false;
                                break;
                            }
                            else
                            {
                                String strText = ptr_item[0];               //"디바이스명"
                                String strWatt = ptr_item[3];               //"소모전력"
                                String strSN = ptr_item[1];                 //"SN"
                                int nCount = Integer.parseInt(ptr_item[4]);     //카운트
                                int nIdx = Integer.parseInt(ptr_item[2]);       //제어용 장비 IDX
                                int nIcon = 1;
                                int nCidx = 0;

                                adapter.addItem(strText,strWatt,strSN,nCount,nIcon,nIdx, nCidx,"");
                            }
                        }
                        adapter.notifyDataSetChanged();

                        if( bRetOk == false)
                        {
                            AlertDialog.Builder alert = new AlertDialog.Builder(Main2Activity.this);
                            alert.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            alert.setMessage(getString(R.string.setting_failure));
                            alert.show();
                        }

                        //화면에 표시하고
                        refreshview.setRefreshing();
                    }
                    else
                    {
                        AlertDialog.Builder alert = new AlertDialog.Builder(Main2Activity.this);
                        alert.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                        alert.setMessage(getString(R.string.setting_failure));
                        alert.show();
                    }
                }
            });

            return mStrings;
        }
        @Override
        protected void onPostExecute(String[] result) {

            // onPostExecute runs after both success and failure, so the pull indicator is cleared
            // in both cases.
            adapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            refreshview.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
    /**
     * Polls the list every 30 seconds until stopThread is called. A null reply is skipped without
     * a message, and the next attempt comes after another sleep. Successful replies go to handler
     * code 0, which resets nRepeat and rebuilds the list.
     */
    class ThreadGetList2 extends Thread                                                     //스레드 코드
    {
        /**
         * volatile makes the flag that stopThread sets on the UI thread visible to this loop on
         * its own thread.
         */
        volatile boolean stopped = false;                                                        //스레드 stop bool
        int i = 0;

        public ThreadGetList2()
        {
            stopped = false;
        }

        public void stopThread()
        {
            stopped = true;
        }

        @Override
        public void run()                                                               //스레드 구동시 처리하는 코드
        {
            super.run();

            while(stopped == false) {

                try
                {
                    // An interrupt only ends the sleep early; the flag check after it still
                    // decides whether a request is made.
                    Thread.sleep(30000);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Checking again after the sleep means a stop requested during the wait causes no
                // further request.
                if(stopped) break;                                                      //대기 중 종료 요청

                String url = "https://service.example/api/req_devicelist_api.php";      //디바이스 리스트 요청 api
                ContentValues values = new ContentValues();                                     //해쉬타입의 값

                values.put("a_idx", strIdx);                                               //변수명/값

                RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();         //접속
                String result = requestHttpURLConnection.request(url, values);

                if( result != null)
                {
                    Message message = handler.obtainMessage();
                    message.what = 0;                                                       //메세지 0번
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        }
    }
    /**
     * One-shot fetch, used at start and for each retry from handler code 1. A null reply becomes
     * code 1 so the retry counter applies; anything else goes to code 0 as the raw reply.
     */
    class ThreadGetList extends Thread                                                     //스레드 코드
    {
        boolean stopped = false;                                                        //스레드 stop bool
        int i = 0;

        public ThreadGetList()
        {
            stopped = false;
        }

        public void stopThread()
        {
            stopped = true;
        }

        @Override
        public void run()                                                               //스레드 구동시 처리하는 코드
        {
            super.run();

            String url = "https://service.example/api/req_devicelist_api.php";      //디바이스 리스트 요청 api
            ContentValues values = new ContentValues();                                     //해쉬타입의 값

            values.put("a_idx", strIdx);                                               //변수명/값

            RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();         //접속
            String result = requestHttpURLConnection.request(url, values);

            if( result == null)
            {
                Message message = handler.obtainMessage();
                message.what = 1;                                                       //메세지 1번(실패)
                handler.sendMessage(message);
            }
            else
            {
                Message message = handler.obtainMessage();
                message.what = 0;                                                       //메세지 0번
                message.obj = result;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Back does not close the screen directly; it opens a confirmation dialog. Only the positive
     * button stops polling and finishes the activity, and the negative button leaves everything
     * running.
     */
    @Override
    public void onBackPressed()                                 //백키 처리
    {
        //백키 동작시 어플 종료 팝업 제공
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
        // With setCancelable(false), Back or a touch outside does not dismiss the dialog, so one
        // of its two buttons must be pressed.
        alert_confirm.setMessage(getText(R.string.quit_app)).setCancelable(false).setPositiveButton(getText(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        threadGetList2.stopThread();

                        //어플 종료시 쓰레드 종료
                        finish();
                    }
                }).setNegativeButton(getText(R.string.cancel),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //백키 거부시 아무일도 일어나지 않음
                    }
                });
        AlertDialog alert = alert_confirm.create();
        alert.show();
    }
}
