/*
 * A profile screen that shows the nickname and account id saved in the "setting" preferences and
 * offers back, password change and logout. Back finishes without setting a result, so the caller
 * receives the default RESULT_CANCELED. Logout clears the saved password and auto-login flag and
 * returns result code 2.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SettingHeadActivity extends Activity      //사용자 관리(프로필) 화면
{
    private TextView title_left;
    private TextView setting_head_nick;                 //닉네임
    private TextView setting_head_account;              //계정(이메일)
    private TextView setting_head_change_password;      //비밀번호 변경
    private Button setting_head_logout;                 //로그아웃

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_head);

        title_left = (TextView) findViewById(R.id.title_left);
        title_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Both values default to empty text when no account has been saved.
        SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
        setting_head_nick = (TextView) findViewById(R.id.setting_head_nick);
        setting_head_nick.setText(prefs.getString("nick", ""));
        setting_head_account = (TextView) findViewById(R.id.setting_head_account);
        setting_head_account.setText(prefs.getString("id", ""));

        setting_head_change_password = (TextView) findViewById(R.id.setting_head_change_password);
        setting_head_change_password.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The change-password screen is started without asking for a result, and this
                // screen is not finished.
                startActivity(new Intent(v.getContext(), ChangePwActivity.class));
            }
        });

        setting_head_logout = (Button) findViewById(R.id.setting_head_logout);
        setting_head_logout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //자동 로그인 해제
                SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
                // Only chk and pw are cleared; id, nick and idx stay stored.
                editor.putString("chk", "N");
                editor.putString("pw", "");
                // commit writes before returning, so the cleared values are stored before finish
                // hands control back to the caller.
                editor.commit();

                setResult(2);                           //로그아웃 결과(Main2Activity가 로그인 화면으로 전환)
                finish();
            }
        });
    }
}
