/*
 * Collects email, nickname and password, checks the form and registers the account through the
 * signup API on a worker thread. The click handler validates the form and copies the fields into
 * strID, strNick and strPW, which ThreadConn then reads to build its request. ThreadConn maps the
 * reply to a code. handler, on the main thread, turns that code into a toast and, on success, a
 * switch to the login screen. Each valid click starts a new ThreadConn.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SignupActivity extends Activity           //회원가입 클래스
{
    private EditText signup_email;                      //이메일(아이디)
    private EditText signup_nickname;                   //닉네임
    private EditText signup_password;                   //비밀번호
    private EditText signup_confirm_password;           //비밀번호 확인
    private Button signup_ok;                           //가입 버튼

    /**
     * These are written by the click handler on the main thread and read by the worker thread it
     * then starts.
     */
    String strID;
    String strNick;
    String strPW;

    ThreadConn threadConn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        signup_email = (EditText) findViewById(R.id.signup_email);
        signup_nickname = (EditText) findViewById(R.id.signup_nickname);
        signup_password = (EditText) findViewById(R.id.signup_password);
        signup_confirm_password = (EditText) findViewById(R.id.signup_confirm_password);
        signup_ok = (Button) findViewById(R.id.signup_ok);

        signup_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                strID = signup_email.getText().toString();
                strNick = signup_nickname.getText().toString();
                strPW = signup_password.getText().toString();
                // strConfirm stays local because only the comparison below needs it.
                String strConfirm = signup_confirm_password.getText().toString();

                // Checks run in this order and stop at the first failure: empty email, empty
                // password, empty confirmation, then mismatch. The nickname is never checked, so
                // an empty one is sent as empty text. Example: password pw1 with confirmation pw2
                // passes the first three checks and stops at the mismatch toast, and no request is
                // made.
                if (strID.equals(""))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.email_not_empty), Toast.LENGTH_SHORT).show();
                } else if (strPW.equals(""))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.signup_password_empty), Toast.LENGTH_SHORT).show();
                } else if (strConfirm.equals(""))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.signup_confirm_password_empty), Toast.LENGTH_SHORT).show();
                } else if (!strPW.equals(strConfirm))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.signup_password_different), Toast.LENGTH_SHORT).show();
                } else
                {
                    threadConn = new ThreadConn();
                    threadConn.start();
                }
            }
        });
    }

    /**
     * It is bound to the main looper because it is created while the activity is constructed; the
     * worker thread only posts codes here.
     */
    final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:                                                         //가입 성공
                    Toast.makeText(getApplicationContext(), getString(R.string.signup_success), Toast.LENGTH_LONG).show();
                    finish();
                    // The login screen starts after finish, so this screen is not kept behind it.
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    break;
                // The screen stays open so the email can be changed.
                case 1:                                                         //이미 있는 이메일
                    Toast.makeText(getApplicationContext(), getString(R.string.email_exist), Toast.LENGTH_LONG).show();
                    break;
                case 2:                                                         //네트워크 오류
                    Toast.makeText(getApplicationContext(), getString(R.string.please_examine_net), Toast.LENGTH_LONG).show();
                    break;
                // This is code 3, for any reply other than "0" or "1_exist".
                default:                                                        //그 외 실패
                    Toast.makeText(getApplicationContext(), getString(R.string.signup_error), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    class ThreadConn extends Thread
    {
        boolean stopped = false;

        public ThreadConn()
        {
            stopped = false;
        }

        public void stopThread()
        {
            stopped = true;
        }

        @Override
        public void run()
        {
            super.run();

            String url = "https://service.example/api/signup_api.php";     //회원가입 API
            ContentValues values = new ContentValues();
            values.put("a_id", strID);
            values.put("a_pw", strPW);
            values.put("a_nick", strNick);

            RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
            String result = requestHttpURLConnection.request(url, values);

            Message message = handler.obtainMessage();
            // null means the request failed. It is mapped to code 2 before the text comparisons,
            // because calling equals on null would throw.
            if (result == null) message.what = 2;
            else if (result.equals("0")) message.what = 0;
            else if (result.equals("1_exist")) message.what = 1;
            else message.what = 3;
            handler.sendMessage(message);
        }
    }
}
