/*
 * Lists languages through the Drawable row, so the watt column is empty and no " W" is added. An
 * icon of null leaves the row without a mark.
 */
package kr.dorleto.mywatt.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import kr.dorleto.mywatt.item.ItemLanguage;

public class AdapterLanguage extends AdapterBase<ItemLanguage> {  //언어 리스트 어댑터(선택된 언어에 체크 표시)
    public void addItem(String name, Drawable icon) {
        listItem.add(new ItemLanguage(name, icon));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemLanguage item = listItem.get(position);
        return row(convertView, parent, item.getIcon(), item.getName(), "");
    }
}
