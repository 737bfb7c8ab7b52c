/*
 * Lists channels as rows of icon, title and watt. watt is an int here, so 35 becomes "35" and then
 * "35 W" through the icon-number row.
 */
package kr.dorleto.mywatt.adapter;

import android.view.View;
import android.view.ViewGroup;

import kr.dorleto.mywatt.item.ItemChannel;

public class AdapterChannel extends AdapterBase<ItemChannel> {    //채널 리스트 어댑터
    public void addItem(String title, int watt, int idx, int icon) {
        listItem.add(new ItemChannel(title, watt, idx, icon));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemChannel item = listItem.get(position);
        return row(convertView, parent, item.getIcon(), item.getTitle(), String.valueOf(item.getWatt()));
    }
}
