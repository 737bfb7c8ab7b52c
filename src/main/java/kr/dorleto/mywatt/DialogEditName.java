/*
 * Shows a dialog with a title, a text field prefilled with a nickname, and cancel and confirm
 * buttons. The buttons' click listeners come from the constructor and are attached in onCreate.
 * Callers read the edited text back through getNick once the dialog has been shown.
 */
package kr.dorleto.mywatt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class DialogEditName extends Dialog {
    private String mTitle;
    private String strNick;

    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    private Button confirm_btn;
    private Button cancel_btn;
    private TextView title;

    private EditText dialog_edit_text_name2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Dims the content behind the dialog at 0.8.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.custom_dialog);
        // 타이틀
        title = (TextView) findViewById(R.id.title);
        dialog_edit_text_name2 = (EditText) findViewById(R.id.dialog_edit_text_name2);

        // 왼쪽 버튼
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        // 오른쪽 버튼
        confirm_btn = (Button) findViewById(R.id.confirm_btn);

        //타이틀 정하기
        title.setText(mTitle);

        // 타이틀 보이게
        title.setVisibility(View.VISIBLE);

        dialog_edit_text_name2.setVisibility(View.VISIBLE);
        dialog_edit_text_name2.setText(strNick);
        // nick must not be null; an empty nick hides the field with INVISIBLE, which still keeps
        // its space in the layout.
        if (strNick.equals("")) {
            dialog_edit_text_name2.setVisibility(View.INVISIBLE);
        }
        // Listeners are attached only when the left one is given; a right listener passed on its
        // own is not attached.
        if (mLeftClickListener != null && mRightClickListener != null) {
            // 왼쪽 버튼 리스너
            cancel_btn.setOnClickListener(mLeftClickListener);

            // 오른쪽 버튼 리스너
            confirm_btn.setOnClickListener(mRightClickListener);

        } else if (mLeftClickListener != null && mRightClickListener == null) {
            // 왼쪽 버튼 리스너
            cancel_btn.setOnClickListener(mLeftClickListener);
        }
    }

    /**
     * Only stores the arguments; the views are looked up later in onCreate, which runs when the
     * dialog is first shown.
     */
    public DialogEditName(Context context, String title,  String nick, View.OnClickListener leftListener,
                          View.OnClickListener rightListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.strNick = nick;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
    }

    public String getNick() {
        // Returns the field's current text, so it reflects the user's edits rather than the nick
        // passed in; the field is null until onCreate has run.
        return dialog_edit_text_name2.getText().toString();
    }
}
