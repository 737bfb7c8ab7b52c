/*
 * Holds one language row. setIcon changes its mark in place, and the row shows the change only
 * after the adapter is refreshed.
 */
package kr.dorleto.mywatt.item;

import android.graphics.drawable.Drawable;

public class ItemLanguage {         //언어 리스트 아이템
    private String name;            //언어명
    private Drawable icon;          //선택 표시(null : 선택 안됨)

    public ItemLanguage(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() { return name; }
    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }
}
