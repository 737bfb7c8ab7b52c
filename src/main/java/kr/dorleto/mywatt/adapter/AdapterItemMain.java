/*
 * Lists devices as rows of icon, name and watt, keeping every device field in an ItemMain. The
 * watt text is shown with " W" appended, so "12.3" appears as "12.3 W".
 */
package kr.dorleto.mywatt.adapter;

import android.view.View;
import android.view.ViewGroup;

import kr.dorleto.mywatt.item.ItemMain;

public class AdapterItemMain extends AdapterBase<ItemMain> {      //디바이스 리스트 어댑터
    public void addItem(String name, String watt, String sn, int count, int icon, int idx, int channelIdx, String channelName) {
        listItem.add(new ItemMain(name, watt, sn, count, icon, idx, channelIdx, channelName));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemMain item = listItem.get(position);
        return row(convertView, parent, item.getIcon(), item.getName(), item.getWatt());
    }
}
