/*
 * Fills a grid from two parallel arrays: each cell shows img[position] and, when str is non-null,
 * str[position]. The cell count comes from img alone, so a non-null str must be at least as long
 * as img.
 */
package kr.dorleto.mywatt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

// 그리드 어댑터 : 그림(grid_sel_img)과 이름(grid_sel_name)
public class MyAdapter extends BaseAdapter {
	private Context mContext;
	private int nLayout;
	private int[] img;
	private String[] str;

	public MyAdapter(Context context, int layout, int[] img, String[] str) {
		this.mContext = context;
		this.nLayout = layout;
		this.img = img;
		this.str = str;
	}

	@Override
	public int getCount() {
		return img.length;
	}

	@Override
	public Object getItem(int position) {
		return img[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with attachToRoot false applies the parent's layout params without adding
			// the view twice. Recycled cells skip the inflate and are only rebound.
			convertView = LayoutInflater.from(mContext).inflate(nLayout, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.grid_sel_img)).setImageResource(img[position]);
		if (str != null) {
			((TextView) convertView.findViewById(R.id.grid_sel_name)).setText(str[position]);
		}
		return convertView;
	}
}
