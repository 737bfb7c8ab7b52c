/*
 * An immutable value for one channel row, built by AdapterChannel.addItem. Its icon is an index
 * into AdapterBase.img, so it must lie between 0 and 21.
 */
package kr.dorleto.mywatt.item;

public class ItemChannel {          //채널 리스트 아이템
    private String title;           //채널명
    private int watt;               //소모전력
    private int idx;                //채널 IDX
    private int icon;               //아이콘 번호

    public ItemChannel(String title, int watt, int idx, int icon) {
        this.title = title;
        this.watt = watt;
        this.idx = idx;
        this.icon = icon;
    }

    public String getTitle() { return title; }
    public int getWatt() { return watt; }
    public int getIdx() { return idx; }
    public int getIcon() { return icon; }
}
