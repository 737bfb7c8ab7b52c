/*
 * Signs a user in. The button handler checks both fields, then a ThreadConn sends the typed id and
 * password to the login API off the main thread and turns the server's reply into a numeric code
 * for handler. The handler runs on the main thread. For each failure code it shows an error toast.
 * On success it splits out the returned index, nickname and optional unit price, writes them with
 * the credentials to the "setting" preferences, and switches to Main2Activity. onCreate reads the
 * same preferences to prefill the form when the saved "chk" flag is "Y". strID and strPW are
 * shared by the click handler, the worker thread and the handler.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class LoginActivity extends Activity         //로그인 클래스
{
    private EditText login_account;                 //입력할 아이디
    private EditText login_password;                //입력할 비밀번호
    private Button login_login;                     //로그인 버튼
    private CheckBox automaticLogin_cb;             //자동 로그인 체크버튼
    private TextView login_forget_password;         //비밀번호 찾기 텍스트 뷰

    /**
     * onCreate fills these from preferences, and each valid login click overwrites them from the
     * text fields. ThreadConn reads them for the request and the handler writes them back to
     * preferences, so they must be set before threadConn.start().
     */
    String strID;                                   //ID변수
    String strPW;                                   //PW변수

    ThreadConn threadConn;                          // ThreadConn 생성

    @Override
    protected void onCreate(Bundle savedInstanceState)      //init 메소드
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        login_account = (EditText) findViewById(R.id.login_account);                            //id입력창 아이디와 연결
        login_password = (EditText) findViewById(R.id.login_password);                           //pw입력창 아이디와 연결
        login_login = (Button) findViewById(R.id.login_login);                                   //로그인 버튼 아이디와 연결
        automaticLogin_cb = (CheckBox) findViewById(R.id.automaticLogin_cb);                     //자동로그인 체크박스 아이디와 연결
        login_forget_password = (TextView) findViewById(R.id.login_forget_password);             //비밀번호 찾기 텍스트 뷰 아이디와 연결

        // Main2Activity reads the same "setting" file for the "nick" and "idx" values written here
        // after a successful login. On a first run every key is missing and the defaults are empty
        // strings, so "chk" is "" and the else branch leaves the box unchecked.
        SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);   //자동로그인 체크하면 저장해둘곳 선언
        String strCheck =   prefs.getString("chk", "");                         //Y또는 N으로 했을때 Y를 받을 변수
        strID =             prefs.getString("id","");                           //ID를 받아올 변수
        strPW =             prefs.getString("pw","");                           //PW를 받아올 변수

        // Only an exact "Y" restores the checkbox and fills both fields. The saved text is only
        // displayed; nothing is sent until the login button is pressed. When the flag is not "Y",
        // strID still holds the saved id, but the field stays empty and the next click overwrites
        // strID from it.
        if(strCheck.compareTo("Y")==0)                                          //저장되 있던 값이 Y면
        {
            automaticLogin_cb.setChecked(true);                                 //자동로그인체크한 상태로 만들고
            login_account.setText(strID);                                       //ID와 PW를 입력한 상태로해줌
            login_password.setText(strPW);
        }
        else                                                                    //Y가 아니면
        {
            automaticLogin_cb.setChecked(false);                                //자동로그인을 체크 안한 상태로 만들어줌
        }

        login_login.setOnClickListener(new View.OnClickListener()               //로그인 버튼 눌렀을때 클릭 리스너
        {
            @Override
            public void onClick(View v)                                         //클릭할시 동작할 메소드
            {
                // Reading both fields at click time means the worker thread sends what is on
                // screen, not the values loaded from preferences.
                strID = login_account.getText().toString();                     //입력한 id를 strID에 저장
                strPW = login_password.getText().toString();                    //입력한 pw를 strPw에 저장

                // The id is checked before the password, so with both fields blank only the id
                // toast appears. Text made only of spaces is not empty and is sent as typed.
                if (strID.compareTo("") == 0)                                   //id를 입력하지 않았다면
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.email_not_empty), Toast.LENGTH_SHORT).show();        //토스트 메세지 출력
                } else if (strPW.compareTo("") == 0)                            //pw를 입력하지 않았다면
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.signup_password_empty), Toast.LENGTH_SHORT).show();  //토스트 메세지 출력
                } else
                {
                    // Each click creates a new Thread object, because a Thread that has finished
                    // cannot be started again. Every click that passes the checks starts its own
                    // request.
                    threadConn = new ThreadConn();                              //쓰레드 시작
                    threadConn.start();
                }
            }
        });

        login_forget_password.setOnClickListener(new View.OnClickListener()     //패스워드 재설정 텍스트 뷰를 눌렀을때
        {
            @Override
            public void onClick(View v)                                         //버튼 눌렀을때 메소드
            {
                Intent intent = new Intent(v.getContext(), PasswordActivity.class);//패스워드 액티비티로 전환
                startActivity(intent);
            }
        });

    }

    /**
     * The handler is created as a field initializer while the activity is constructed on the main
     * thread, so it is bound to the main looper. ThreadConn can therefore post results, and the
     * toasts and activity switches run on the UI thread. Codes 0 to 5 are the ones ThreadConn
     * sends; any other code is ignored.
     */
    final Handler handler = new Handler()                                           //핸들러
    {
            @Override
            public void handleMessage(Message msg)                                  //핸들러 메세지 핸들
            {
                switch (msg.what)
                {
                    case 0:                                                         //로그인 성공
                    {
                        String strData = (String)msg.obj;
                        // The pattern splits only at the underscore right after a leading run of 1
                        // to 10 digits, and at an underscore followed by a trailing run of digits
                        // and dots. Underscores inside the nickname are kept. Example:
                        // "12_my_nick_0.15" gives ["12","my_nick","0.15"] (length 3), and
                        // "12_my_nick" gives ["12","my_nick"] (length 2).
                        String[] ptr_data = strData.split("(?<=^[0-9]{1,10})_|_(?=[0-9.]+$)");     //IDX_닉네임[_단가] : 닉네임 안의 '_'는 나누지 않음
                        int nLen = ptr_data.length;

                        if (nLen == 3)                                              // 정상적인 데이터 수신
                        {
                            String strIdx = ptr_data[0];
                            String strNick = ptr_data[1];
                            String strPrice  = ptr_data[2];

                            // Both branches save the same nickname, index and price. They differ
                            // only in "chk" and in whether the password is kept, so the next
                            // onCreate prefills the password only when the box was ticked at this
                            // login.
                            if(automaticLogin_cb.isChecked() == true)               //자동로그인이 체크 상태일경우
                            {
                                //자동 로그인을 위하여
                                SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE); //선언
                                SharedPreferences.Editor editor = prefs.edit();

                                editor.putString("chk","Y");                                    //Y로 만들고
                                editor.putString("id",strID);                                   //ID저장(다음 실행시 로그인 id 설정위함)
                                editor.putString("pw",strPW);                                   //PW저장(다음 실행시 로그인 pw 설정위함)
                                editor.putString("nick",strNick);                               //user nickname저장
                                editor.putString("idx",strIdx);                                 //user IDX저장(제어용 장비 검색을 위함)
                                editor.putString("price",strPrice);                             //지역 단가 저장
                                // commit writes synchronously, so the values are already stored
                                // when Main2Activity's onCreate reads "nick" and "idx".
                                editor.commit();
                            }
                            else    //아닐경우 PW 없이 저장
                            {
                                SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();

                                editor.putString("chk","N");
                                editor.putString("id",strID);
                                editor.putString("pw","");
                                editor.putString("nick",strNick);
                                editor.putString("idx",strIdx);
                                editor.putString("price",strPrice);
                                editor.commit();
                            }

                            // finish() is called before startActivity, but the activity only
                            // closes after this callback returns, so the launch still happens.
                            // Because the login screen leaves the back stack, Back in
                            // Main2Activity does not return here.
                            finish();                                                   //finish로 액티비티 종료
                            Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
                            startActivity(intent);                                      //다음 액티비티(Main2Activity)실행
                        }
                        else if(nLen == 2)                                              //정상 데이터이나 단가 정보 없음
                        {
                            String strIdx = ptr_data[0];
                            String strNick = ptr_data[1];

                            if(automaticLogin_cb.isChecked() == true)
                            {
                                //자동 로그인을 위하여
                                SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();

                                editor.putString("chk","Y");
                                editor.putString("id",strID);
                                editor.putString("pw",strPW);
                                editor.putString("nick",strNick);
                                editor.putString("idx",strIdx);
                                editor.remove("price");                                         //이전 사용자의 단가 삭제
                                editor.commit();
                            }
                            else
                            {
                                SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();

                                editor.putString("chk","N");
                                editor.putString("id",strID);
                                editor.putString("pw","");
                                editor.putString("nick",strNick);
                                editor.putString("idx",strIdx);
                                editor.remove("price");                                         //이전 사용자의 단가 삭제
                                editor.commit();
                            }

                            finish();                                                   //finish로 액티비티 종료
                            Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
                            startActivity(intent);                                      //다음 액티비티(Main2Activity)실행
                        }
                        else                                                            //정상 데이터 아님
                        {
                            Toast.makeText(getApplicationContext(),getString(R.string.login_error), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                    case 1:                                                                 //패스워드 불일치
                    {
                        Toast.makeText(getApplicationContext(),getString(R.string.signup_password_different), Toast.LENGTH_LONG).show();
                    }
                    break;
                    case 2:                                                                 //인증받지 않은 사용자
                    {
                        Toast.makeText(getApplicationContext(),getString(R.string.account_password_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                    // Code 3 shows the same generic message as a success reply that could not be
                    // split.
                    case 3:                                                                 //세션 연결 실패
                    {
                        Toast.makeText(getApplicationContext(),getString(R.string.login_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                    case 4:                                                                 //존재하지 않는 사용자
                    {
                        Toast.makeText(getApplicationContext(),getString(R.string.email_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                    // Code 5 covers both a null response and any reply that none of ThreadConn's
                    // other checks matched.
                    case 5:                                                                 //네트워크 오류
                    {
                        Toast.makeText(getApplicationContext(),getString(R.string.please_examine_net), Toast.LENGTH_LONG).show();
                    }
                    break;
                    default:
                        break;
                }
            }
        };
    /**
     * Each instance sends one login request. run() maps the response text to handler codes: null
     * gives 5; text containing "0_" gives 0, carrying the text after its first two characters; the
     * four exact "1_..." replies give 1 to 4; anything else gives 5.
     */
    class ThreadConn extends Thread                                                     //스레드 코드
    {
        boolean stopped = false;                                                        //스레드 stop bool
        int i = 0;

        public ThreadConn()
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

            // The credentials go out as the form fields "a_id" and "a_pw".
            // RequestHttpURLConnection.request does the sending, and its null return is treated
            // below as a network failure.
            String url = "https://service.example/api/login_api.php";              //로그인 API접근
            ContentValues values = new ContentValues();                                 //key, value값으로 전달할 값

            values.put("a_pw", strPW);                                                  //키는 a_pw로 전달
            values.put("a_id", strID);                                                  //id도 동일

            RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();     //연결 클래스 생성
            String result = requestHttpURLConnection.request(url, values);              //요청 및 결과값

            if( result == null)                                                         //데이터 실패
            {
                Message message = handler.obtainMessage();                              //메세지 핸들러 생성
                message.what = 5;                                                       //메세지(핸들러에 던질값) 5로 설정
                handler.sendMessage(message);                                           //핸들러 호출
            }
            else if(result.contains("0_"))                                                  //로그인정보 포함(매칭)
            {
                int nLen = result.length();
                Message message = handler.obtainMessage();
                message.what = 0;                                                       //메세지 0번

                message.obj = result.substring(2,nLen);                                 //"0_" 이후 값 분리
                handler.sendMessage(message);
            }
            else if(result.equals("1_password"))                                            //패스워드 불일치(로그인실패)
            {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
            else if(result.equals("1_noauth"))                                              //미인증 사용자(로그인 실패)
            {
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
            }
            else if(result.equals("1_session"))                                             //세션 읽기 실패(로그인 실패)
            {
                Message message = handler.obtainMessage();
                message.what = 3;
                handler.sendMessage(message);
            }
            else if(result.equals("1_noexist"))                                             //존재하지 않는 사용자(로그인 실패)
            {
                Message message = handler.obtainMessage();
                message.what = 4;
                handler.sendMessage(message);
            }
            else                                                                            //최종 실패(로그인 실패)
            {
                Message message = handler.obtainMessage();
                message.what = 5;
                handler.sendMessage(message);
            }
        }
    }
}
