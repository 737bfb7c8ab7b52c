/*
 * A shared base for the list adapters. It holds the items, answers count and item lookups from
 * listItem, and draws every row through row(). Subclasses add typed items and pick a row overload.
 * The int overload looks up an icon number in img and appends " W" to the watt text; the Drawable
 * overload shows the text as given.
 */
package kr.dorleto.mywatt.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.dorleto.mywatt.R;

// 리스트 어댑터 공통부 : 아이콘, 이름, 전력 한 줄(list_item)
abstract class AdapterBase<T> extends BaseAdapter {
    /**
     * This table is indexed by icon number, so valid numbers are 0 through 21; any other number
     * throws in row.
     */
    static final int[] img = {
            R.drawable.ic_appliance0, R.drawable.ic_appliance1, R.drawable.ic_appliance2, R.drawable.ic_appliance3,
            R.drawable.ic_appliance4, R.drawable.ic_appliance5, R.drawable.ic_appliance6, R.drawable.ic_appliance7,
            R.drawable.ic_appliance8, R.drawable.ic_appliance9, R.drawable.ic_appliance10, R.drawable.ic_appliance11,
            R.drawable.ic_appliance12, R.drawable.ic_appliance13, R.drawable.ic_appliance14, R.drawable.ic_appliance15,
            R.drawable.ic_appliance16, R.drawable.ic_appliance17, R.drawable.ic_appliance18, R.drawable.ic_appliance19,
            R.drawable.ic_appliance20, R.drawable.ic_appliance21
    };

    final ArrayList<T> listItem = new ArrayList<T>();

    @Override
    public int getCount() { return listItem.size(); }

    @Override
    public Object getItem(int position) { return listItem.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    /**
     * Observers are not notified here; the list refreshes only when notifyDataSetChanged is called
     * afterwards.
     */
    public void clearData() { listItem.clear(); }

    View row(View convertView, ViewGroup parent, Drawable icon, String name, String watt) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.list_item_icon)).setImageDrawable(icon);
        ((TextView) convertView.findViewById(R.id.list_item_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.list_item_watt)).setText(watt);
        return convertView;
    }

    View row(View convertView, ViewGroup parent, int icon, String name, String watt) {
        // Example: icon 3 and watt "120" show ic_appliance3 with the text "120 W".
        return row(convertView, parent, ContextCompat.getDrawable(parent.getContext(), img[icon]), name, watt + " W");
    }
}
