/*
 * Draws a watt gauge with a coloured arc up to the reading, a grey arc for the rest of the scale,
 * five scale labels and a needle from the centre. SetSize fixes the geometry, startDraw builds the
 * paints, and SetData turns a watt value into arc sweeps and a needle tip before a redraw. SetData
 * needs the centre and radius from SetSize, and onDraw uses the paints from startDraw, so the
 * calls run as SetSize, startDraw, then SetData.
 */
package kr.dorleto.mywatt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class PowerView extends View {
	private RectF mHalfCircle;
	
	@SuppressWarnings("unused")
	private static final float SWEEP_INC = 2;
	private static final float DegToRad = 0.017453292f;
	
	private boolean isAlive = false;
	private float mSweep;
	private float startPoint = 180;
	private float endPoint = 180;
	/**
	 * Only read when startDraw builds the paints, so a later change has no effect until startDraw
	 * runs again.
	 */
	private int strokeWidth = 80;
	private float nLeft, nTop, nRight, nBottom, nHalf;
	private float nLineX, nLineY, nMiddleX, nMiddleY;
	private float width, height;
	private float nArc1Start;
	private float nArc1Angle;
	private float nArc2Start;
	private float nArc2Angle;
	private float nNum1X;
	private float nNum1Y;
	private float nNum2X, nNum2Y, nNum3X, nNum3Y, nNum4X, nNum4Y, nNum5X, nNum5Y;
	private Paint mPaint1;
	private Paint mPaint2;
	private Paint mPaint3;
	private Paint mPaint4;
	/**
	 * Keeps the value exactly as passed to SetData, before clamping.
	 */
	private float nWattValue;
	
	public int getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public PowerView(Context context) {
		super(context);
	}

	public PowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PowerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public float getStartPoint() {
		return startPoint;
	}

	public float getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(float endPoint) {
		this.endPoint = endPoint;
	}

	public void SetData(float nW)
	{
		float degree;
		nWattValue = nW;
		if (nW < 0 )
			nW = 0;
		else if (nW > 1500)
			nW = 1500;
		// Each of the four bands covers about 73 degrees: 0 W sits at 124°, 10 W at 197°, 100 W at
		// 270° (straight up), 500 W at 343° and 1500 W at 416°. For example, 50 W gives 197 +
		// 0.81111 × 40 ≈ 229.4°.
		if (nW <= 10)
		{
			degree = (float) (124 + 7.3*nW);
		}
		else if (nW <= 100)
		{
			degree = (float) (197 + 0.81111*(nW -10));
		}
		else if (nW <= 500)
		{
			degree = (float) (270 + 0.1825*(nW - 100));
		}
		else
		{
			degree = (float) (343 + 0.073*(nW - 500));
		}
		// The coloured arc runs from 124° to the reading, and the grey arc runs from the reading
		// to 416°, so together they span 292°. Past 360° the grey start is wrapped back one turn,
		// and its sweep is 416 minus the reading in both branches.
		nArc1Angle = degree - nArc1Start;
		if (degree > 360)
		{
			nArc2Start = degree -360;
			nArc2Angle = 416 - degree;
		}
		else
		{
			nArc2Start = degree;
			nArc2Angle = 360 - nArc2Start + 56;
		}

		
		// Puts the needle tip at radius nHalf + 40 along the reading, with angles growing
		// clockwise and y growing downward. cos times tan equals sin, so each branch shifts the
		// centre by the cosine and sine of the angle from the nearest axis. For example, 229.4°
		// lies 49.4° past the left axis, so the tip ends up left of and above the centre.
		if (degree < 180)
		{
			float temp1 = (float) ((nHalf + 40) * Math.cos((180.0-degree)*DegToRad));
			float temp2 = (float) (temp1 * Math.tan((180.0-degree)*DegToRad));
			nLineX = nMiddleX - temp1;
			nLineY = nMiddleY + temp2;
		}
		else if (degree == 180)
		{
			nLineX = nMiddleX - nHalf - 40;
			nLineY = nMiddleY;
		}
		else if (degree < 270)
		{
			float temp1 = (float) ((nHalf + 40) * Math.cos((degree-180.0)*DegToRad));
			float temp2 = (float) (temp1 * Math.tan((degree-180.0)*DegToRad));
			nLineX = nMiddleX - temp1;
			nLineY = nMiddleY - temp2;
		}
		else if (degree == 270)
		{
			nLineX = nMiddleX;
			nLineY = nMiddleY - nHalf - 40;
		}
		else if (degree < 360)
		{
			float temp1 = (float) ((nHalf + 40) * Math.cos((360.0-degree)*DegToRad));
			float temp2 = (float) (temp1 * Math.tan((360.0-degree)*DegToRad));
			nLineX = nMiddleX + temp1;
			nLineY = nMiddleY - temp2;
		}
		else if (degree == 360)
		{
			nLineX = nMiddleX + nHalf + 40;
			nLineY = nMiddleY;
		}
		else
		{
			float temp1 = (float) ((nHalf + 40) * Math.cos((degree-360.0)*DegToRad));
			float temp2 = (float) (temp1 * Math.tan((degree-360.0)*DegToRad));
			nLineX = nMiddleX + temp1;
			nLineY = nMiddleY + temp2;
		}
		invalidate();

	}
	
	public void SetSize(float width, float height)
	{
		
		this.width = width;
		this.height = height;
		// For a width of 700 the margin is 100, the bounding square runs from 100 to 600, the
		// centre is at (350, 350) and the radius is 250. The square and the centre come from width
		// alone.
		int nMargin = ((int) (width/7));
 		nLeft = nMargin;
		nTop = nMargin;
		nRight = width - nMargin;
		nBottom = width - nMargin;
		nMiddleX = (nRight - nLeft) / 2 + nLeft;
		nMiddleY = nMiddleX;
		nHalf = (width - nMargin * 2)/2;
		nArc1Start = 124;
		// The labels for 10 and 500 sit 19° above the horizontal, at radius nHalf - 50 inside the
		// arc, and the fixed pixel offsets shift where each text starts.
		float temp1 = (float) ((nHalf - 50) * Math.cos(19 * DegToRad));
		float temp2 = (float) (temp1 * Math.tan(19 * DegToRad));
		// x2,y2 - 10
		nNum2X  = nMiddleX - temp1 + 30;
		nNum2Y = nMiddleY - temp2;
		//x4, y4 - 500
		nNum4X = nMiddleX + temp1 - 100;
		nNum4Y = nMiddleY - temp2;
		
		//x1,y1 - 0
		temp1 = (float) ((nHalf - 50) * Math.cos(54 * DegToRad));
		temp2 = (float) (temp1 * Math.tan(54 * DegToRad));
		// The labels for 0 and 1500 sit 54° below the horizontal, near the scale ends, which lie
		// 56° below it.
		nNum1X  = nMiddleX - temp1 + 10;
		nNum1Y = nMiddleY + temp2 + 30;
		//x5,y5 - 1500
		nNum5X = nMiddleX + temp1 - 150;
		nNum5Y = nMiddleY + temp2 + 30;
		//x3,y3 - 100
		nNum3X  = nMiddleX - 50;
		nNum3Y = nMiddleY - nHalf + 100;
		// Both arcs are cleared, so nothing is filled until SetData runs.
		nArc1Angle = 0;
		nArc2Start = 0;
		nArc2Angle = 0;
	}
	
	public void startDraw() {
		initData();
		isAlive = true;
		invalidate();
	}
	
	private void initData() {
		startPoint = getStartPoint();
		endPoint = getEndPoint();
		mPaint1 = new Paint();
		mPaint1.setStyle(Paint.Style.STROKE);
		mPaint1.setStrokeWidth(getStrokeWidth());
		
		mPaint2 = new Paint();
		mPaint2.setStyle(Paint.Style.STROKE);
		mPaint2.setStrokeWidth(getStrokeWidth());
		
		mPaint3 = new Paint();
		mPaint3.setColor(getResources().getColor(R.color.edit_text));
		mPaint3.setTextSize(50);
		
		mPaint4 = new Paint();
		mPaint4.setColor(Color.GRAY);
		mPaint4.setStrokeWidth(15);
		
	    int[] colors1 = { Color.parseColor("#006400"), Color.parseColor("#228B22"), Color.parseColor("#32CD32"), Color.parseColor("#00FF00"),
	                  Color.parseColor("#7FFF00"), Color.parseColor("#ADFF2F"), Color.parseColor("#7CFC00") };
	    // All seven entries are the same colour, so the rest of the scale is drawn flat.
	    int[] colors2 = { Color.parseColor("#A9A9A9"), Color.parseColor("#A9A9A9"), Color.parseColor("#A9A9A9"), Color.parseColor("#A9A9A9"),
                Color.parseColor("#A9A9A9"), Color.parseColor("#A9A9A9"), Color.parseColor("#A9A9A9") };
	
	    // There are seven evenly spaced stops, one per colour, along the diagonal from (0, 0) to
	    // (width, height).
	    float[] color_pos = { 0f, 0.17f, 0.34f, 0.51f, 0.68f, 0.85f, 1f};
	    
		LinearGradient shader1 = new LinearGradient(0f,0f, width, height,
                colors1, color_pos, Shader.TileMode.CLAMP);
		mPaint1.setShader(shader1);
		
		LinearGradient shader2 = new LinearGradient(0f,0f, width, height,
                colors2, color_pos, Shader.TileMode.CLAMP);
		mPaint2.setShader(shader2);
		
	}
	
	private void drawArcs(Canvas canvas, RectF oval, boolean useCenter,
			float startPoint, Paint paint) {
		canvas.drawArc(oval, startPoint, mSweep, useCenter, paint);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		RectF rect = new RectF();
		rect.set(nLeft, nTop, nRight, nBottom);
		
		canvas.drawArc(rect, nArc1Start, nArc1Angle, false, mPaint1);
		canvas.drawArc(rect, nArc2Start, nArc2Angle, false, mPaint2);
		canvas.drawText("0", nNum1X, nNum1Y, mPaint3);
		canvas.drawText("10", nNum2X, nNum2Y, mPaint3);
		canvas.drawText("100", nNum3X, nNum3Y,  mPaint3);
		canvas.drawText("500", nNum4X, nNum4Y, mPaint3);
		canvas.drawText("1500", nNum5X, nNum5Y, mPaint3);
		canvas.drawLine(nLineX, nLineY, nMiddleX, nMiddleY, mPaint4);
		canvas.drawCircle(nMiddleX, nMiddleY, 50, mPaint4);
	}

}
