/*
 * Touch events add strokes to mPath, and each onDraw subtracts the whole path from the offscreen
 * mBitmap with a DST_OUT paint, so the prize drawn underneath shows through the cleared pixels.
 * With no network available, onDraw throws the path away instead, so strokes made offline erase
 * nothing. Lifting a finger whose touch began inside the overlay rectangle sends an
 * ACTION_GUAGUA_FINISH broadcast until freshView sets isSend. freshView stops drawing the overlay,
 * and resetView installs an empty path and sets isReset so that the next onLayout repaints the
 * overlay.
 */
package com.torritix.mzone.wifi_2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.util.NetWorkUtil;
import com.torritix.mzone.wifi_2.util.SystemUtil;

/**
 * Scratch card: a grey overlay bitmap sits over a prize image and text, and touch strokes erase
 * the overlay to reveal them. onMeasure must run before onDraw, touch or reSetDraw, because it
 * creates overlayBitmap, prizeBitmap, mBitmap and mCanvas.
 */
public class GuaGuaLe extends View {
    /**
     * Erasing paint: its 80 px round-capped stroke sets the width of each scratch line, and under
     * DST_OUT only its alpha affects the result.
     */
    private Paint mOutterPaint = new Paint();
    /**
     * Holds every stroke since the last reset; drawPath replays the whole path on each draw, not
     * just the newest segment.
     */
    private Path mPath;
    /**
     * Draws into mBitmap, which is the view's width by prizeBitmap's height and holds the overlay
     * image and notifyText.
     */
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private int mLastX;
    private int mLastY;

    private Rect mTextBound = new Rect();
    private Rect notifyTextBound = new Rect();
    private Paint mBackPint = new Paint();
    private Paint notifyBackPint = new Paint();
    private String mText = "敬请期待";
    public String notifyText = "刮开有奖";
    private Bitmap textBitmap;
    private Canvas textCanvas;
    /**
     * When true, onDraw no longer draws mBitmap.
     */
    private boolean isComplete;
    private int width;
    private int height;
    private Bitmap overlayBitmap;
    private Bitmap prizeBitmap;
    private boolean isSend = false;//是否已经发送过
    private boolean isReset = false;//是否需要重置涂层

    public GuaGuaLe(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    public GuaGuaLe(Context context) {
        this(context, null);
    }

    public GuaGuaLe(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPath = new Path();
        setUpOutPaint();
        setUpBackPaint();
    }

    private void setUpBackPaint() {
        mBackPint.setStyle(Paint.Style.FILL);
        mBackPint.setColor(Color.DKGRAY);
        // mTextBound is measured once, for the initial mText, and is not measured again when mText
        // changes.
        mBackPint.setTextSize(SystemUtil.sp2px(getContext(), 13));
        mBackPint.getTextBounds(mText, 0, mText.length(), mTextBound);

        notifyBackPint.setStyle(Paint.Style.STROKE);
        notifyBackPint.setColor(Color.WHITE);
        notifyBackPint.setTextSize(SystemUtil.sp2px(getContext(), 25));
        notifyBackPint.getTextBounds(notifyText, 0, notifyText.length(), notifyTextBound);
    }

    /**
     * The prize is centred horizontally, 20 dp from the top. The text baseline is half the text
     * height above the overlay's vertical centre, so the text lies under the overlay. Example with
     * 1 dp = 1 px, prize height 300 and overlay height 100: the overlay spans y 175–275, and 10 px
     * tall text gets baseline 225 - 5 = 220.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //图片
        canvas.drawBitmap(prizeBitmap, null, 
        		new Rect(getMeasuredWidth() / 2 - prizeBitmap.getWidth() / 2, SystemUtil.dip2px(getContext(), 20), 
        		getMeasuredWidth() / 2 + prizeBitmap.getWidth() / 2, prizeBitmap.getHeight() + SystemUtil.dip2px(getContext(), 20)), null);
        //文字
        canvas.drawText(mText, getWidth() / 2 - mTextBound.width() / 2, 
        		prizeBitmap.getHeight() + SystemUtil.dip2px(getContext(), 20) - SystemUtil.dip2px(getContext(), 45) - overlayBitmap.getHeight()/2 - mTextBound.height()/2, mBackPint);
        // Skipping mBitmap once the card is complete reveals the whole prize, however much was
        // scratched.
        if (!isComplete) {
			if (!NetWorkUtil.isAvailableNetWork(getContext())) {
				mPath = new Path();
			} else {
				drawPath();
			}
			// mBitmap is drawn at 0,0 over the upper prizeBitmap.getHeight() pixels; the transparent
			// parts let the prize text below show through.
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
    }

    /**
     * Runs on every measure pass. Both bitmaps are decoded again and mBitmap is rebuilt fully
     * covered, so scratched areas come back unless the next onDraw replays mPath. The overlay
     * rectangle used here has left W/2 - ow/2, bottom prize height + 20 dp - 45 dp, and top that
     * bottom minus the overlay height. onTouchEvent, mRunnable and reSetDraw repeat the same
     * rectangle, so all four must change together.
     */
    @SuppressLint("DrawAllocation")
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /******图片****/
        overlayBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.mzone_scratch);
        prizeBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mzone_winbg1);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// ARGB_4444 keeps an alpha channel, which DST_OUT needs to leave transparent pixels; the
		// height is the prize's, so nothing below the prize is covered.
		mBitmap = Bitmap.createBitmap(width, 
				prizeBitmap.getHeight(),
				Bitmap.Config.ARGB_4444);
		mCanvas = new Canvas(mBitmap);
		// drawPath sets the style back to STROKE before each use.
		mOutterPaint.setStyle(Paint.Style.FILL);
        //涂层图片
		mCanvas.drawBitmap(overlayBitmap, null,
        		new Rect(getMeasuredWidth() / 2 - overlayBitmap.getWidth() / 2, prizeBitmap.getHeight() + SystemUtil.dip2px(getContext(), 20) - SystemUtil.dip2px(getContext(), 45) - overlayBitmap.getHeight(), 
        		getMeasuredWidth() / 2 + overlayBitmap.getWidth() / 2, prizeBitmap.getHeight() + SystemUtil.dip2px(getContext(), 20) - SystemUtil.dip2px(getContext(), 45)), null);
        //文字
		 mCanvas.drawText(notifyText, getMeasuredWidth() / 2 - notifyTextBound.width() / 2, 
		                prizeBitmap.getHeight() + SystemUtil.dip2px(getContext(), 20) - SystemUtil.dip2px(getContext(), 45) - overlayBitmap.getHeight()/2 - mTextBound.height()/2, notifyBackPint);
    }

    private void setUpOutPaint() {
        mOutterPaint.setColor(Color.parseColor("#c0c0c0"));
        mOutterPaint.setAntiAlias(true);
        mOutterPaint.setDither(true);
        mOutterPaint.setStyle(Paint.Style.STROKE);
        mOutterPaint.setStrokeJoin(Paint.Join.ROUND);
        mOutterPaint.setStrokeCap(Paint.Cap.ROUND);
        mOutterPaint.setStrokeWidth(80);
    }

    /**
     * DST_OUT scales the destination alpha by one minus the stroke's alpha, so an opaque stroke
     * leaves fully transparent pixels along the path.
     */
    private void drawPath() {
        mOutterPaint.setStyle(Paint.Style.STROKE);
        mOutterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mCanvas.drawPath(mPath, mOutterPaint);
    }

    /**
     * Position of the latest ACTION_DOWN, checked on ACTION_UP.
     */
    private int downX;
    private int downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                //记录落下时的坐标
                downX = x;
                downY = y;
                // moveTo starts a new subpath, so separate touches are not joined by a straight
                // line.
                mPath.moveTo(mLastX, mLastY);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of 3 px or less on both axes adds no segment, yet mLastX and mLastY still
                // advance, so each move is compared with the previous event, not with the last
                // drawn point.
                int dx = Math.abs(x - mLastX);
                int dy = Math.abs(y - mLastY);

                if (dx > 3 || dy > 3)
                    mPath.lineTo(x, y);

                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            	// Only the down point is tested against the overlay rectangle; where the finger
            	// lifts does not matter. With the numbers above, a touch that went down at y 200
            	// qualifies and one at y 280 does not.
            	if (downX >= getMeasuredWidth() / 2 - overlayBitmap.getWidth() / 2 
            			&& downX <= getMeasuredWidth() / 2 + overlayBitmap.getWidth() / 2 
            			&& downY >= prizeBitmap.getHeight() + SystemUtil.dip2px(getContext(), 20) - SystemUtil.dip2px(getContext(), 45) - overlayBitmap.getHeight()
            			&& downY <= prizeBitmap.getHeight() + SystemUtil.dip2px(getContext(), 20) - SystemUtil.dip2px(getContext(), 45)) {
            		if (!isSend) {
            			// Sent on every qualifying lift until freshView sets isSend.
            			getContext().sendBroadcast(new Intent("ACTION_GUAGUA_FINISH"));
					}
				}
                break;
        }

        // Redrawing after every event lets onDraw erase the grown path at once.
        invalidate();
        return true;
    }

    /**
     * 计算擦除区域百分比
     */
    private Runnable mRunnable = new Runnable() {
        private int[] mPixels;
        @Override
        public void run() {
            // Reads overlayBitmap's pixels with the view's width as the row stride and counts
            // zero-valued pixels whose column and row fall inside the overlay rectangle; totalArea
            // is the overlay bitmap's own pixel count.
            int w = getWidth();
            int h = getHeight();
            int w1 = overlayBitmap.getWidth();
            int h1 = overlayBitmap.getHeight();
            float wipeArea = 0;
            float totalArea = w1 * h1;
            Bitmap bitmap = overlayBitmap;
            mPixels = new int[w * h];
            bitmap.getPixels(mPixels, 0, w, 0, 0, w, h);//取得该bitmap指定宽高的像素点数组
            for (int i = 0; i < w; i++) {
                if (i >= getMeasuredWidth() / 2 - bitmap.getWidth() / 2 && i <= getMeasuredWidth() / 2 + bitmap.getWidth() / 2) {
                    for (int j = 0; j < h; j++) {
                        if (j >= prizeBitmap.getHeight() + SystemUtil.dip2px(getContext(), 20) - SystemUtil.dip2px(getContext(), 45) - bitmap.getHeight()
                                && j <= prizeBitmap.getHeight() + SystemUtil.dip2px(getContext(), 20) - SystemUtil.dip2px(getContext(), 45)) {
                            int index = i + j * w;
                            if (mPixels[index] == 0) {
                                Log.i("test", "i="+i+",j="+j);
                                ++wipeArea;
                            }
                        }
                    }
                }
            }
            Log.i("percent","wipeArea="+wipeArea+",totalArea="+totalArea);
            // The percentage is truncated. For example, 50 counted pixels on a 100 × 100 overlay
            // give 0.5, cast to 0, so no broadcast is sent; 1 % or more sends
            // ACTION_GUAGUA_FINISH.
            if (wipeArea > 0 && totalArea > 0) {
                //求得擦除区域百分比
                int percent = (int) (wipeArea * 100 / totalArea);
                Log.i("percent",percent+"");
                if (percent > 0) {
                	getContext().sendBroadcast(new Intent("ACTION_GUAGUA_FINISH"));
                }
            }
        }
    };

    /**
     * resetView's requestLayout leads here, and clearing isReset limits the repaint to the first
     * layout after a reset.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 重置后重新绘制涂层
        if (isReset) {
            reSetDraw();
            isReset = false;
        }
    }

    /**
     * Marks the card finished: blanks the text under the overlay, stops further broadcasts and
     * hides mBitmap on the next draw.
     */
    public void freshView(){
    	mText = "";
    	isSend = true;
    	isComplete = true;
    	invalidate();
    }
    /**
     * Restores the starting strings and an empty path; the layout it requests reaches onLayout,
     * where isReset triggers reSetDraw.
     */
    public void resetView(){
    	overlayBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mzone_scratch);
    	notifyText = "刮开有奖";
    	mText = "敬请期待";
        mPath = new Path();
        isSend = false;
        isComplete = false;
        isReset = true;
        requestLayout();
    }
    
	/**
	 * Drawing overlayBitmap over mCanvas again covers the transparent erased pixels and restores the
	 * full overlay.
	 */
	private void reSetDraw() {
		mCanvas.drawBitmap(overlayBitmap, null,
				new Rect(getMeasuredWidth() / 2 - overlayBitmap.getWidth() / 2,
						prizeBitmap.getHeight() + SystemUtil.dip2px(getContext(), 20) - SystemUtil.dip2px(getContext(), 45) - overlayBitmap.getHeight(),
						getMeasuredWidth() / 2 + overlayBitmap.getWidth() / 2,
						prizeBitmap.getHeight() + SystemUtil.dip2px(getContext(), 20) - SystemUtil.dip2px(getContext(), 45)), null);
		// notifyText is written again because the overlay image just drawn covers it.
		mCanvas.drawText(notifyText, getWidth() / 2 - notifyTextBound.width() / 2, 
                prizeBitmap.getHeight() + SystemUtil.dip2px(getContext(), 20) - SystemUtil.dip2px(getContext(), 45) - overlayBitmap.getHeight()/2 - mTextBound.height()/2, notifyBackPint);
	}
}
