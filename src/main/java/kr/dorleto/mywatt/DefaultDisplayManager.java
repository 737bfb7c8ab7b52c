/*
 * Shows the view given to setLayout as a full-width dialog pinned to the bottom of the screen.
 * setLayout must come before show. dismiss needs a prior show, and it closes only the dialog from
 * the most recent show.
 */
package kr.dorleto.mywatt;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

// 주어진 레이아웃을 화면 하단 팝업으로 표시
public class DefaultDisplayManager {
	private View layout;
	private Dialog dialog;

	public static DefaultDisplayManager newInstance() {
		return new DefaultDisplayManager();
	}

	public void setLayout(View layout) {
		this.layout = layout;
	}

	public void show(View v) {
		dialog = new Dialog(v.getContext());
		// requestWindowFeature has to run before setContentView, because Android rejects feature
		// requests once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
