/*
 * Holds one device row's data, filled in by AdapterItemMain.addItem. It is Serializable, so it can
 * be carried whole as an extra or in a Bundle. Name, watt, icon and the channel fields can change
 * after construction, while sn, count and idx are fixed.
 */
package kr.dorleto.mywatt.item;

import java.io.Serializable;

public class ItemMain implements Serializable {     //디바이스 리스트 아이템
    private String name;            //디바이스명
    private String watt;            //소모전력
    private String sn;              //SN
    private int count;              //채널 수(0 : 단일 플러그)
    /**
     * This is an index into AdapterBase.img, so it must be 0 through 21.
     */
    private int icon;               //아이콘 번호
    private int idx;                //제어용 장비 IDX
    private int channelIdx;         //채널 IDX
    private String channelName;     //채널명

    public ItemMain(String name, String watt, String sn, int count, int icon, int idx, int channelIdx, String channelName) {
        this.name = name;
        this.watt = watt;
        this.sn = sn;
        this.count = count;
        this.icon = icon;
        this.idx = idx;
        this.channelIdx = channelIdx;
        this.channelName = channelName;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getWatt() { return watt; }
    public void setWatt(String watt) { this.watt = watt; }
    public int getCount() { return count; }
    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
    public int getIdx() { return idx; }
    public int getChannelIdx() { return channelIdx; }
    public void setChannelIdx(int channelIdx) { this.channelIdx = channelIdx; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
}
