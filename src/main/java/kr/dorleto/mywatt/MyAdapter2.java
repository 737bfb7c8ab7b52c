package kr.dorleto.mywatt;

import android.content.Context;

// 아이콘 그리드 어댑터 : 아이콘과 선택 표시(grid_sel_icon_check)
public class MyAdapter2 extends MyAdapter {
	public MyAdapter2(Context context, int layout, int[] img) {
		super(context, layout, img, null);
	}
}
