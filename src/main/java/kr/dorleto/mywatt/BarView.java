package kr.dorleto.mywatt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

//bar view..!
public class BarView extends View{
	// drawing tool
    private Paint paint1 = null;
    private Paint paint2 = null;
    private float textStartPos; //text draw start point x

    private int nTotalCount_day;    //total count of day
    private int nTotalCount_month;  //total count of month
    private int nTotalCount_year;   //total count of year

    private int i;                  //loop counting
    private float nWidth;           //view width
    private float nHeight;          //view height
    private float nHeightPerData;   //per data height
    private float nWidthPerGraph;   //per graph width
    private float nBarStart;        //bar start y
    private float nBarWidth;        //bar width
    private float nBarGap;          //graph gap
    private float nBtmLineStart;    //bottom line start y
    private float nMaxValue;        //max graph value
    private float textSize;         //text size
    private int nType = 0;            //gragh type (top text)

    private ArrayList <String> arrBottom_day;
    private ArrayList <Float> arrTop_day;
    private ArrayList <Float> arrTop2_day;
    private ArrayList <String> arrBottom_month;
    private ArrayList <Float> arrTop_month;
    private ArrayList <Float> arrTop2_month;
    private ArrayList <String> arrBottom_year;
    private ArrayList <Float> arrTop_year;
    private ArrayList <Float> arrTop2_year;

    private int nType2 = 0;
	/**
	 * No constructor allocates the lists or paints. Init must run before SetData, ClearData or the
	 * first draw.
	 */
	public BarView(Context context) {
		super(context);
	}
	public BarView(Context context, AttributeSet attrs) {
    	super(context, attrs);
	}
	public BarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        // Bars are drawn from right to left, so index 0 is the rightmost bar. With nWidth 600:
        // slot 100, gap 33.3, bar 66.7. The first bar spans 533.3 to 600, the next 433.3 to 500.
        float nTemp = nWidth - nWidthPerGraph + nBarGap; //draw rect x start point.
        // The baseline sits 200 px above the bottom, equal to nBtmLineStart. Value text goes 30 px
        // above a bar's top and labels 70 px below the baseline.
        float nBottom = nHeight - nBarStart;
        float nH;
        if(nType2 == 0)       //day view
        {
            if (nType == 0) {   //only one data
                for (i = 0; i < nTotalCount_day; i++)
                {
                    // Height is value times nHeightPerData. With h 1000 and m 50 that is 12 px per
                    // unit, so a value of 50 rises 600 px, from the baseline at 800 up to 200.
                    nH = arrTop_day.get(i) * nHeightPerData;

                    //draw top text
                    if (arrTop_day.get(i) != 0) {
                        // Only the single-series day view shows two decimals. Every other mode
                        // rounds to whole numbers.
                        String strTemp = String.format("%.2f", arrTop_day.get(i));
                        //check text position
                        textStartPos = (nBarWidth - paint1.measureText(strTemp)) / 2f;
                        canvas.drawText(strTemp, textStartPos + nTemp, nBottom - nH - 30, paint1);
                    }

                    //draw rect
                    canvas.drawRect(nTemp, nBottom - nH, nTemp + nBarWidth, nBottom, paint1);

                    //draw bottom text
                    //check text position
                    textStartPos = (nBarWidth - paint1.measureText(arrBottom_day.get(i))) / 2f;
                    canvas.drawText(arrBottom_day.get(i), textStartPos + nTemp, nBottom + 70, paint1);

                    //draw bottom line
                    canvas.drawLine(0, nBtmLineStart, nWidth, nBtmLineStart, paint2);

                    //set next rect starting point
                    nTemp -= nWidthPerGraph;
                }
            } else {    //two data
                for (i = 0; i < nTotalCount_day; i++) {
                    // In two-series mode the bar height comes from the first list and the text
                    // from the second. Both lists need at least as many items as the count.
                    nH = arrTop_day.get(i) * nHeightPerData;

                    //draw top text
                    if (arrTop2_day.get(i) != 0) {
                        String strTemp = String.format("%.0f", arrTop2_day.get(i));

                        //check text position
                        textStartPos = (nBarWidth - paint1.measureText(strTemp)) / 2f;
                        canvas.drawText(strTemp, textStartPos + nTemp, nBottom - nH - 30, paint1);
                    }

                    //draw rect
                    canvas.drawRect(nTemp, nBottom - nH, nTemp + nBarWidth, nBottom, paint1);

                    //draw bottom text
                    //check text position
                    textStartPos = (nBarWidth - paint1.measureText(arrBottom_day.get(i))) / 2f;
                    canvas.drawText(arrBottom_day.get(i), textStartPos + nTemp, nBottom + 70, paint1);

                    //draw bottom line
                    canvas.drawLine(0, nBtmLineStart, nWidth, nBtmLineStart, paint2);

                    //set next rect starting point
                    nTemp -= nWidthPerGraph;
                }
            }
        }
        else if(nType2 == 1)  //month view
        {
            if (nType == 0) {   //only one data
                for (i = 0; i < nTotalCount_month; i++)
                {
                    nH = arrTop_month.get(i) * nHeightPerData;

                    //draw top text
                    if (arrTop_month.get(i) != 0) {
                        String strTemp = String.format("%.0f", arrTop_month.get(i));
                        //check text position
                        textStartPos = (nBarWidth - paint1.measureText(strTemp)) / 2f;
                        canvas.drawText(strTemp, textStartPos + nTemp, nBottom - nH - 30, paint1);
                    }

                    //draw rect
                    canvas.drawRect(nTemp, nBottom - nH, nTemp + nBarWidth, nBottom, paint1);

                    //draw bottom text
                    //check text position
                    textStartPos = (nBarWidth - paint1.measureText(arrBottom_month.get(i))) / 2f;
                    canvas.drawText(arrBottom_month.get(i), textStartPos + nTemp, nBottom + 70, paint1);

                    //draw bottom line
                    canvas.drawLine(0, nBtmLineStart, nWidth, nBtmLineStart, paint2);

                    //set next rect starting point
                    nTemp -= nWidthPerGraph;
                }
            } else {    //two data
                for (i = 0; i < nTotalCount_month; i++) {
                    nH = arrTop_month.get(i) * nHeightPerData;

                    //draw top text
                    if (arrTop2_month.get(i) != 0) {
                        String strTemp = String.format("%.0f", arrTop2_month.get(i));

                        //check text position
                        textStartPos = (nBarWidth - paint1.measureText(strTemp)) / 2f;
                        canvas.drawText(strTemp, textStartPos + nTemp, nBottom - nH - 30, paint1);
                    }

                    //draw rect
                    canvas.drawRect(nTemp, nBottom - nH, nTemp + nBarWidth, nBottom, paint1);

                    //draw bottom text
                    //check text position
                    textStartPos = (nBarWidth - paint1.measureText(arrBottom_month.get(i))) / 2f;
                    canvas.drawText(arrBottom_month.get(i), textStartPos + nTemp, nBottom + 70, paint1);

                    //draw bottom line
                    canvas.drawLine(0, nBtmLineStart, nWidth, nBtmLineStart, paint2);

                    //set next rect starting point
                    nTemp -= nWidthPerGraph;
                }
            }
        }
        else    //year view
        {
            if (nType == 0) {   //only one data
                for (i = 0; i < nTotalCount_year; i++)
                {
                    nH = arrTop_year.get(i) * nHeightPerData;

                    //draw top text
                    if (arrTop_year.get(i) != 0) {
                        String strTemp = String.format("%.0f", arrTop_year.get(i));
                        //check text position
                        textStartPos = (nBarWidth - paint1.measureText(strTemp)) / 2f;
                        canvas.drawText(strTemp, textStartPos + nTemp, nBottom - nH - 30, paint1);
                    }

                    //draw rect
                    canvas.drawRect(nTemp, nBottom - nH, nTemp + nBarWidth, nBottom, paint1);

                    //draw bottom text
                    //check text position
                    textStartPos = (nBarWidth - paint1.measureText(arrBottom_year.get(i))) / 2f;
                    canvas.drawText(arrBottom_year.get(i), textStartPos + nTemp, nBottom + 70, paint1);

                    //draw bottom line
                    canvas.drawLine(0, nBtmLineStart, nWidth, nBtmLineStart, paint2);

                    //set next rect starting point
                    nTemp -= nWidthPerGraph;
                }
            } else {    //two data
                for (i = 0; i < nTotalCount_year; i++) {
                    nH = arrTop_year.get(i) * nHeightPerData;

                    //draw top text
                    if (arrTop2_year.get(i) != 0) {
                        String strTemp = String.format("%.0f", arrTop2_year.get(i));

                        //check text position
                        textStartPos = (nBarWidth - paint1.measureText(strTemp)) / 2f;
                        canvas.drawText(strTemp, textStartPos + nTemp, nBottom - nH - 30, paint1);
                    }

                    //draw rect
                    canvas.drawRect(nTemp, nBottom - nH, nTemp + nBarWidth, nBottom, paint1);

                    //draw bottom text
                    //check text position
                    textStartPos = (nBarWidth - paint1.measureText(arrBottom_year.get(i))) / 2f;
                    canvas.drawText(arrBottom_year.get(i), textStartPos + nTemp, nBottom + 70, paint1);

                    //draw bottom line
                    canvas.drawLine(0, nBtmLineStart, nWidth, nBtmLineStart, paint2);

                    //set next rect starting point
                    nTemp -= nWidthPerGraph;
                }
            }

        }
	}
    //Clear All Data
    public void ClearData(float w)
    {
        // Empties all three series and returns to day view with single-series text. Slot size, bar
        // size and scale from Init are kept.
        arrTop_day.clear();
        arrTop2_day.clear();
        arrBottom_day.clear();
        arrTop_month.clear();
        arrTop2_month.clear();
        arrBottom_month.clear();
        arrTop_year.clear();
        arrTop2_year.clear();
        arrBottom_year.clear();

        nType = 0;
        nType2 = 0;
        nTotalCount_day = 0;
        nTotalCount_month = 0;
        nTotalCount_year = 0;
        nWidth = w;

        invalidate();
    }

    //graph type (top text)
    public void SetType(int type)
    {
        // 0 shows the first series' values above bars, and any other value shows the second
        // series.
        nType = type;
        invalidate();
    }
    //day OR month OR year view type
    public void SetType2(int type, int width)
    {
        // 0 is day, 1 is month, anything else is year. This method requests no redraw.
        nType2 = type;
        nWidth = width;
    }
    //get day OR month OR year view type
    public int GetType2(){return nType2;}
    //data setter
    public void SetData(int nNum, int type, ArrayList <Float> arrData1, ArrayList <Float> arrData2, ArrayList <String> arrlabel)
    {
        // Appends to the chosen series rather than replacing it. nNum must equal the number of
        // items added, because onDraw indexes up to the running count.
        nType2  = type;         //data view type
        if(type == 0)       //set day data
        {
            arrTop_day.addAll(arrData1);
            arrTop2_day.addAll(arrData2);
            arrBottom_day.addAll(arrlabel);
            nTotalCount_day += nNum;            //this data lenth
            // Width grows with the count: slot 100 and 12 items give 1200. Since drawing starts at
            // nWidth, existing bars move right.
            nWidth = (int) (nWidthPerGraph * nTotalCount_day);//change view width
        }
        else if(type == 1)       //set month data
        {
            arrTop_month.addAll(arrData1);
            arrTop2_month.addAll(arrData2);
            arrBottom_month.addAll(arrlabel);
            nTotalCount_month += nNum;
            nWidth = (int) (nWidthPerGraph * nTotalCount_month);//change view width
        }
        else                    //set year data
        {
            arrTop_year.addAll(arrData1);
            arrTop2_year.addAll(arrData2);
            arrBottom_year.addAll(arrlabel);
            //this data lenth
            nTotalCount_year += nNum;
            nWidth = (int) (nWidthPerGraph * nTotalCount_year);//change view width
        }
    }
    //drawing tool initialize
	public void Init(float w, float h ,float m)
    {
        nTotalCount_day = 0;	// this data lenth(init)
        nTotalCount_month = 0;	// this data lenth(init)
        nTotalCount_year = 0;	// this data lenth(init)

        //data allocation
        arrTop_day = new ArrayList <Float> ();
        arrTop2_day = new ArrayList <Float> ();
        arrBottom_day = new ArrayList <String> ();
        arrTop_month = new ArrayList <Float> ();
        arrTop2_month = new ArrayList <Float> ();
        arrBottom_month = new ArrayList <String> ();
        arrTop_year = new ArrayList <Float> ();
        arrTop2_year = new ArrayList <Float> ();
        arrBottom_year = new ArrayList <String> ();

        nWidth = w;                         //view width
        nHeight = h;                        //view height
        nMaxValue = m;                      //max data
        nBarStart = 200;                    //bar  start y
        nBtmLineStart = nHeight - nBarStart;//bottom line start y
		// The given width is split into six slots. Each slot is a one-third gap on the left and a
		// two-thirds bar.
		nWidthPerGraph = w/6;               //per graph width
		// 200 px are reserved above and below, and m is the value that fills the rest. m must be
		// nonzero.
		nHeightPerData = (h-200-200)/m;     //per data height
		nBarGap = nWidthPerGraph/3;         //graph gap
		nBarWidth = nBarGap*2;              //graph width
        textSize = 40;                      //text size

        //drawing tool setting
        paint1 = new Paint();
        paint1.setColor(getResources().getColor(R.color.maincolor_normal));
        paint1.setTextSize(textSize);
        paint2 = new Paint();
        paint2.setColor(Color.GRAY);
    }
	void setHeightPerData(float fData)
	{
        // Overrides the scale computed by Init. A later Init call recomputes it.
        nHeightPerData = fData;
	}
}
