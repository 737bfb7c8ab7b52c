/*
 * Sends a typed email to the password-reset API on a worker thread and reports the outcome. The
 * click handler rejects an empty email, stores the email in strID and starts ThreadConn. The
 * thread posts a result code to handler, which runs on the main thread, shows a toast and closes
 * the screen on success. strID is read by all three and also fills the success message.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class PasswordActivity extends Activity         //비밀번호 찾기 클래스
{
    private EditText password_email;                    //이메일(아이디)
    private Button password_ok;                         //임시 비밀번호 요청 버튼

    String strID;

    ThreadConn threadConn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        password_email = (EditText) findViewById(R.id.password_email);
        password_ok = (Button) findViewById(R.id.password_ok);

        password_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                strID = password_email.getText().toString();

                // An empty email is caught here, so no request goes out and threadConn is left as
                // it was.
                if (strID.equals(""))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.email_not_empty), Toast.LENGTH_SHORT).show();
                } else
                {
                    threadConn = new ThreadConn();
                    threadConn.start();
                }
            }
        });
    }

    /**
     * It is created while the activity is constructed, so it is bound to the main looper, and its
     * toasts and finish run on the UI thread.
     */
    final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:                                                         //임시 비밀번호 발송
                    Toast.makeText(getApplicationContext(), getString(R.string.find_password_sent, strID), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                // The screen stays open so the email can be corrected.
                case 1:                                                         //존재하지 않는 사용자
                    Toast.makeText(getApplicationContext(), getString(R.string.email_error), Toast.LENGTH_LONG).show();
                    break;
                // This also takes code 2, which covers a null response and any reply text other
                // than "0" or "1_noexist".
                default:                                                        //네트워크 오류
                    Toast.makeText(getApplicationContext(), getString(R.string.please_examine_net), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Runs the request off the main thread, because Android forbids network calls there.
     */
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

            String url = "https://service.example/api/find_pw_api.php";    //비밀번호 찾기 API
            ContentValues values = new ContentValues();
            values.put("a_id", strID);

            RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
            String result = requestHttpURLConnection.request(url, values);

            Message message = handler.obtainMessage();
            // "0".equals(...) is null-safe, so a failed request (null) falls through to code 2.
            if ("0".equals(result)) message.what = 0;
            else if ("1_noexist".equals(result)) message.what = 1;
            else message.what = 2;
            handler.sendMessage(message);
        }
    }
}
