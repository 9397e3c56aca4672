/*
 * Draws a bitmap scaled to fit a given screen size and overlays a movable crop rectangle with a
 * rule-of-thirds grid, dimming the image outside it. The rectangle is held as four corner points
 * plus four side midpoints; on ACTION_DOWN onTouchEvent grabs a corner, a side handle (free mode
 * only) or the inside of the rectangle, then on ACTION_MOVE moveHandle or moveCrop shifts the
 * points and updateHandles keeps midpoints and handle bars in step. setMode picks a fixed aspect
 * ratio and reshapes the rectangle to the largest centered one of that ratio. The get*Pos methods
 * map the screen rectangle back to pixel positions in the source image.
 */
package com.bramerel.collage.musically.grid.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import free.poto.editor.photofunia.R;

public class CropView extends View {
	Bitmap bitmap;
    Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Matrix bitmapMatrix;
    /**
     * Screen pixels per bitmap pixel, chosen in the constructor so the whole bitmap fits the view.
     */
    float scale = 1;
	
	int viewWidth;
	int viewHeight;
	int bitmapWidth;
	int bitmapHeight;
	/**
	 * Replaced in the constructor by a fifteenth of the shorter view side, made even so that
	 * origin = padding/2 is exact.
	 */
	int padding = 50; 
	float scaledWidth;
	float scaledHeight;
	/**
	 * Right and bottom screen edges of the drawn bitmap; crop points are clamped to origin..maxX
	 * and origin..maxY.
	 */
	int maxX;
	int maxY;

    Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint outerGridPaint;
	Paint handlePaint;
	Paint dimPaint;
	
	int inset = 25;
    /**
     * Factor from the held bitmap's pixels to the original image's pixels, multiplied in by every
     * get*Pos method.
     */
    public int loadScale = 1;
	/**
	 * 0 is free cropping; 1 to 10 each fix an aspect ratio, set in setMode.
	 */
	int mode = 0;
    boolean dragging;
    boolean dragged = false;
    float lastTouchX;
    float lastTouchY;

	/**
	 * Target width divided by height, used only when mode is not 0.
	 */
	float aspectRatio = 1.0f;
	PointF topLeft;
	PointF bottomLeft;
	PointF topRight;
	PointF bottomRight;

	RectF topHandle;
	RectF bottomHandle;
	RectF leftHandle;
	RectF rightHandle;
	PointF leftMid;
	PointF rightMid;
	PointF topMid;
	PointF bottomMid;

    /**
     * Point grabbed on ACTION_DOWN, a corner or a side midpoint, or null when the whole rectangle
     * or nothing is being dragged.
     */
    PointF activePoint;
	float handleRadius = 25;
	float handleWidth = 15;
	float handleHeight = 10;
	float handleCorner = 6;
	float minCropSize = 70f;

    int loadedHeight = 0;
    /**
     * Screen offset of the bitmap's left and top edges; reset in the constructor to half the
     * padding.
     */
    int origin = inset;
    int insetTop = origin;
	
    final float touchScale = 2f;
	/** Creates a new CropView.
	  * @param imagePath File path of the bitmap to crop. It is decoded here
	  * only when initialBitmap is null.
	  *
	  * @param initialLoadScale Load scale of initialBitmap, used when initialBitmap is given.
	  */
	public CropView(Context c, String imagePath, int w, int h, Bitmap initialBitmap, int initialLoadScale){ 
		super(c);

		gridPaint.setStrokeWidth(3);
		gridPaint.setColor(Color.WHITE);
        outerGridPaint = new Paint(gridPaint);
        outerGridPaint.setStrokeWidth(4);
		
		handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handlePaint.setColor(Color.WHITE);
		
		dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dimPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // All sizes follow the shorter side; e.g. 1080x1920 gives padding 72, origin 36, handle
        // radius 36, minimum crop 180, bar half-sizes 36 by 27 and corner radius 21.6.
        float shortestDim = Math.min(h,w);
        padding = (int)(shortestDim/15);
		// An odd padding is lowered by one so it halves without a remainder.
		if (padding%2==1) padding--;
        origin = padding/2;
        inset = origin;
        insetTop = origin;
        handleRadius = origin;
        minCropSize = shortestDim/6;
        handleHeight = shortestDim/40;
        handleWidth = shortestDim/30;
        handleCorner = shortestDim/50;
        viewWidth = w;
        viewHeight = h;

        if (initialBitmap == null) {
            int useScale[] = new int[1];
            int loadedHeightOut[] = new int[1];
            // decodeBitmap reports the downsampling factor it used and the loaded height through
            // these one-element arrays.
            bitmap = CropBitmapUtils.decodeBitmap(imagePath, CropBitmapUtils.getMaxImageSize(c), useScale, loadedHeightOut);
            loadScale = useScale[0];
            loadedHeight = loadedHeightOut[0];
        } else {
            bitmap = initialBitmap;
            loadScale = initialLoadScale;
        }

        float buttonPanelHeight = c.getResources().getDimension(R.dimen.crop_button_size) * 1.2f;
        float topPanelHeight = c.getResources().getDimension(R.dimen.toolbar_height);
		if (bitmap!=null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			// Fit-inside scale: the smaller of the width ratio and the height ratio, where the
			// height excludes padding, the toolbar and 1.2 button heights. E.g. width 1080 minus
			// 72 over a 2000-pixel-wide bitmap gives 0.504, unless the height ratio is smaller.
			scale = Math.min((float) (viewWidth-padding)/bitmapWidth, (float) (viewHeight-padding-buttonPanelHeight-topPanelHeight)/bitmapHeight);
		}
		// Without a bitmap the sizes stay 0, so the crop below is an empty one at the origin.
            bitmapMatrix = new Matrix();
			// Scale first, then translate, so the bitmap's top-left corner lands at (inset,
			// inset), which equals origin and insetTop.
			bitmapMatrix.postScale(scale, scale);
			bitmapMatrix.postTranslate(inset, inset);		
	  
			scaledWidth  = Math.round(bitmapWidth * scale);
			scaledHeight = Math.round(bitmapHeight * scale);

            // The crop starts as the whole scaled bitmap.
            startCorner = new PointF(origin,insetTop);
			topLeft = new PointF(origin, insetTop);
			bottomLeft = new PointF(origin, insetTop + scaledHeight);
			topRight = new PointF(origin + scaledWidth, insetTop);
			bottomRight = new PointF(origin + scaledWidth, insetTop + scaledHeight);
			maxX = (int)(scaledWidth  + origin);
			maxY = (int)(scaledHeight + origin);

			leftMid   = new PointF(origin, insetTop+scaledHeight/2);
			rightMid  = new PointF(maxX, insetTop+scaledHeight/2);
			topMid    = new PointF(origin+scaledWidth/2,insetTop);
			bottomMid = new PointF(origin+scaledWidth/2,maxY);

			// Top and bottom bars are 2*handleWidth wide and 2*handleHeight tall; the left and
			// right bars swap the two so every bar runs along its edge.
			topHandle    = new RectF(topMid.x-handleWidth,topMid.y-handleHeight,topMid.x+handleWidth,topMid.y+handleHeight);
			bottomHandle = new RectF(bottomMid.x-handleWidth,bottomMid.y-handleHeight,bottomMid.x+handleWidth,bottomMid.y+handleHeight);
			leftHandle	 = new RectF(leftMid.x-handleHeight,leftMid.y-handleWidth,leftMid.x+handleHeight,leftMid.y+handleWidth);
			rightHandle  = new RectF(rightMid.x-handleHeight,rightMid.y-handleWidth,rightMid.x+handleHeight,rightMid.y+handleWidth);
	}
	
	/**
	 * Replaces the rectangle with the largest one of aspectRatio centered in the bitmap area. E.g.
	 * a 1000x500 area with ratio 1 is wider (2 > 1), so the width becomes 500, the left edge moves
	 * to origin+250 and the height stays full.
	 */
	private void applyAspectRatio(){
        topLeft.x = inset;
        topLeft.y = inset;
		bottomLeft.x = inset;
		topRight.y = inset;
		// Compares the bitmap's shape with the target ratio to decide whether width or height gets
		// trimmed.
		if ((scaledWidth / scaledHeight) > aspectRatio){ // wide aspect, shorten x
			topLeft.x = bottomLeft.x = origin+(scaledWidth-Math.round(scaledHeight*aspectRatio))/2f;
			bottomLeft.y = bottomRight.y = maxY;
			topRight.x = bottomRight.x = topLeft.x + scaledHeight*aspectRatio;
		} else { // tall aspect, shorten y
			topLeft.y = topRight.y = (insetTop+(scaledHeight-Math.round(scaledWidth/aspectRatio))/2f);
			bottomLeft.y = bottomRight.y = (topRight.y+scaledWidth/aspectRatio);
			topRight.x = bottomRight.x = maxX;
		}
		updateHandles();
	}

	PointF findCornerAt(float x, float y){
		// A corner is hit within handleRadius times the square root of 2; corners are tried in a
		// fixed order, so where two overlap the earlier one wins.
		if ((x-topLeft.x)*(x-topLeft.x) + (y-topLeft.y)*(y-topLeft.y) < handleRadius*handleRadius*2) return topLeft;
		if ((x-bottomLeft.x)*(x-bottomLeft.x) + (y-bottomLeft.y)*(y-bottomLeft.y) < handleRadius*handleRadius*2) return bottomLeft;
		if ((x-topRight.x)*(x-topRight.x) + (y-topRight.y)*(y-topRight.y) < handleRadius*handleRadius*2) return topRight;
		if ((x-bottomRight.x)*(x-bottomRight.x) + (y-bottomRight.y)*(y-bottomRight.y) < handleRadius*handleRadius*2) return bottomRight;
		return null;
	}

	/**
	 * Recomputes the midpoints from the corners, then rebuilds the four handle bars; needed after
	 * any corner change so drawing and hit tests agree.
	 */
	void updateHandles(){
		rightMid.x = topRight.x;
		leftMid.x  = topLeft.x;
		topMid.y   = topLeft.y;
		bottomMid.y = bottomLeft.y;
		rightMid.y = leftMid.y = topLeft.y + (bottomLeft.y-topLeft.y)/2;
		bottomMid.x = topMid.x = topLeft.x + (topRight.x-topLeft.x)/2;

		topHandle.set(topMid.x-handleWidth,topMid.y-handleHeight,topMid.x+handleWidth,topMid.y+handleHeight);
		bottomHandle.set(bottomMid.x-handleWidth,bottomMid.y-handleHeight,bottomMid.x+handleWidth,bottomMid.y+handleHeight);
		leftHandle.set(leftMid.x-handleHeight,leftMid.y-handleWidth,leftMid.x+handleHeight,leftMid.y+handleWidth);
		rightHandle.set(rightMid.x-handleHeight,rightMid.y-handleWidth,rightMid.x+handleHeight,rightMid.y+handleWidth);
	}
	
	/**
	 * Clamps the touch to the bitmap area, turns a side midpoint into its corner with the other
	 * axis frozen, then moves that corner. In a fixed-ratio mode y is derived from the x change so
	 * the ratio holds, with x recomputed when y would leave the image. A move that would make the
	 * rectangle narrower or shorter than minCropSize is dropped whole, leaving every point as it
	 * was.
	 */
	void moveHandle(PointF handle, float x, float y) {
		if (x < origin) x = origin;
		if (x > maxX)   x = maxX;
		if (y < origin) y = origin;
		if (y > maxY)   y = maxY; 

		// Left and top sides move through topLeft, right and bottom sides through bottomRight;
		// freezing y or x makes the corner move act on one edge only.
		if (handle == leftMid) {
			handle = topLeft;
			y = topLeft.y;
		} else if (handle == topMid) {
			handle = topLeft;
			x = topLeft.x;
		} else if (handle == rightMid) {
			handle = bottomRight;
			y = bottomRight.y;
		} else if (handle == bottomMid) {
			handle = bottomRight;
			x = bottomRight.x;
		} 
				
		if (handle == topLeft){
			if (mode != 0){ // hold the aspect ratio
				// E.g. with ratio 2, dragging topLeft 40 px right moves it 20 px down, so width
				// shrinks by 40 and height by 20.
				y = topLeft.y + (x-topLeft.x)/aspectRatio;
				if (y<origin){
					y = insetTop;
					x = topRight.x-(bottomLeft.y-insetTop)*aspectRatio;
				}
			}
			// Too-small results are rejected rather than clamped, so a fast drag past the limit
			// leaves the corner where it was.
			if (x > topRight.x-minCropSize) return;
			if (y > bottomLeft.y-minCropSize) return;
			// Chained assignments move the neighbouring corners and the midpoint that share this
			// edge, keeping the shape a rectangle.
			bottomLeft.x = topLeft.x = leftMid.x = x;
			topRight.y = topMid.y = topLeft.y = y;
		} else if (handle == bottomLeft){
			if (mode != 0){ // hold the aspect ratio
				y = bottomLeft.y + (bottomLeft.x-x)/aspectRatio;
				if (y>maxY){
					y = maxY;
					x = bottomRight.x-aspectRatio*(maxY-topLeft.y);
				}
			}
			if (x > bottomRight.x-minCropSize) return;
			if (y < topLeft.y+minCropSize) return;
			topLeft.x = bottomLeft.x = leftMid.x = x;
			bottomRight.y = bottomMid.y = bottomLeft.y = y;
		} else if (handle == topRight){
			if (mode != 0){ // hold the aspect ratio 
				y = topRight.y + (topRight.x-x)/aspectRatio;
				if (y<insetTop){
					y = insetTop;
					x = topLeft.x+(bottomRight.y-insetTop)*aspectRatio;
				}
			}
			if (x < topLeft.x+minCropSize) return;
			if (y > bottomRight.y-minCropSize) return;
			bottomRight.x = topRight.x = rightMid.x = x;
			topLeft.y = topMid.y = topRight.y = y;
		} else if (handle == bottomRight){
			if (mode != 0){ // hold the aspect ratio
				y = bottomRight.y + (x-bottomRight.x)/aspectRatio;
				if (y>maxY){
					y = maxY;
					x = bottomLeft.x+aspectRatio*(maxY-topRight.y);
				}
			}
			if (x < bottomLeft.x+minCropSize) return;
			if (y < topRight.y+minCropSize) return;
			topRight.x = bottomRight.x = rightMid.x = x;
			bottomLeft.y = bottomMid.y = bottomRight.y = y;
		} 
		updateHandles();
	}

	PointF findHandleAt(float x, float y){
		// Same sqrt 2 radius test as findCornerAt, around the side midpoints; onTouchEvent calls
		// it only in free mode.
		if ((x-leftMid.x)*(x-leftMid.x) + (y-leftMid.y)*(y-leftMid.y) < handleRadius*handleRadius*2) return leftMid;
		if ((x-topMid.x)*(x-topMid.x) + (y-topMid.y)*(y-topMid.y) < handleRadius*handleRadius*2) return topMid;
		if ((x-rightMid.x)*(x-rightMid.x) + (y-rightMid.y)*(y-rightMid.y) < handleRadius*handleRadius*2) return rightMid;
		if ((x-bottomMid.x)*(x-bottomMid.x) + (y-bottomMid.y)*(y-bottomMid.y) < handleRadius*handleRadius*2) return bottomMid;
		return null;
	}

	boolean isInsideCrop(float x, float y) {
		// Strict comparisons: a touch exactly on an edge counts as outside.
		if (x <= topLeft.x) return false;
		if (x >= bottomRight.x) return false;
		if (y <= topLeft.y) return false;
		if (y >= bottomRight.y) return false;
		return true;
	}

	void moveCrop(float changeX, float changeY) {
		// Shrinks each delta so no edge leaves the bitmap area, then shifts all corners by the
		// same amount, so the size never changes; e.g. a left edge at origin+10 with changeX -25
		// moves by -10.
		if (topLeft.x+changeX <  origin ) changeX = origin-topLeft.x;
		if (topLeft.y+changeY <  origin ) changeY = origin-topLeft.y;
		if (bottomRight.x+changeX > maxX) changeX = maxX-bottomRight.x;
		if (bottomRight.y+changeY > maxY) changeY = maxY-bottomRight.y;
		
		topLeft.x += changeX;
		topLeft.y += changeY;
		bottomLeft.x += changeX;
		bottomLeft.y += changeY;
		topRight.x += changeX;
		topRight.y += changeY;
		bottomRight.x += changeX;
		bottomRight.y += changeY;
		
		updateHandles();
	}
	
	public int getTopPos() {
        // Screen y back to image rows: subtract the top offset, divide by scale, round, multiply
        // by loadScale, floor at 0. E.g. insetTop+100 with scale 0.5 and loadScale 2 gives 400.
        int result = (loadScale*Math.round((topLeft.y-insetTop)/scale));
		return (result < 0) ? 0 : result;
	}

	public int getBottomPos() {
        int result = (loadScale*Math.round((bottomRight.y-insetTop)/scale));
		return (result < 0) ? 0 : result;
	}

	public int getLeftPos() {
        // Same mapping along x, with origin as the left offset.
        int result = (loadScale*Math.round((topLeft.x-origin)/scale));
		return (result < 0) ? 0 : result;
	}

	public int getRightPos() {
        int result = (loadScale*Math.round((bottomRight.x-origin)/scale));
		return (result < 0) ? 0 : result;
	}
	
	@Override 
	public void onDraw(Canvas canvas) {
		// draw bitmap on screen (scaled)
		if ((bitmap!=null)&&(!bitmap.isRecycled())) canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint); 

		// draw rectangle to dim parts of the photo that will not be used
		int saveCount = canvas.saveLayer(origin, insetTop, maxX, maxY, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | 	Canvas.FULL_COLOR_LAYER_SAVE_FLAG | 	Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		// Inside the saved layer the whole bitmap area is tinted, then the DST_OUT rectangle
		// erases the tint within the crop, so merging the layer dims only the outside.
		canvas.drawColor(0x95000000);	// light black
		canvas.drawRect(topLeft.x, topLeft.y,bottomRight.x, bottomRight.y, dimPaint);		
		canvas.restoreToCount(saveCount);

		// draw grid
		float startX = topLeft.x;
		float startY = topLeft.y;
		
		// Thirds of the crop's width and height; four passes draw both edges with the thicker
		// paint and the two inner lines of each axis with the thinner one.
		float nextX = (topRight.x-topLeft.x)/3;
		float nextY = (bottomLeft.y-topLeft.y)/3;
		
		for (int i = 0; i < 4; i++){
			if ((i == 0) || (i == 3)){
				canvas.drawLine(startX, topLeft.y, startX, bottomLeft.y, outerGridPaint);
				canvas.drawLine(topLeft.x, startY, topRight.x, startY, outerGridPaint);
			} else {
				canvas.drawLine(startX, topLeft.y, startX, bottomLeft.y, gridPaint);
				canvas.drawLine(topLeft.x, startY, topRight.x, startY, gridPaint);
			}
			startY += nextY;
			startX += nextX;
		}
		// Draw corner handles
		canvas.drawCircle(topLeft.x,topLeft.y,handleRadius,handlePaint);
		canvas.drawCircle(bottomLeft.x,bottomLeft.y,handleRadius,handlePaint); 
		canvas.drawCircle(topRight.x,topRight.y,handleRadius,handlePaint);
		canvas.drawCircle(bottomRight.x,bottomRight.y,handleRadius,handlePaint);
		
		// draw side marks only if allowing some movement right now
		if (mode == 0)	{
			canvas.drawRoundRect(leftHandle,handleCorner,handleCorner,handlePaint);
			canvas.drawRoundRect(topHandle, handleCorner,handleCorner,handlePaint);
			canvas.drawRoundRect(rightHandle,handleCorner,handleCorner,handlePaint);
			canvas.drawRoundRect(bottomHandle,handleCorner,handleCorner,handlePaint);
		}
	} 
	
	@Override 
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
		// The parent's measurement is overridden: the view reports the scaled bitmap plus padding,
		// whatever size is offered.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = padding + Math.round(bitmapWidth * scale);
		int h = padding + Math.round(bitmapHeight * scale);
		setMeasuredDimension(w, h);
	}

	PointF startCorner;
	@Override
	public boolean onTouchEvent(MotionEvent ev){
	      float x = ev.getX();
	      float y = ev.getY();
	      dragged = false;
	      switch (ev.getAction()) {	        
	        case MotionEvent.ACTION_UP: 
                if (activePoint != null) {
                    dragging = false;
                } else {
                    dragging = false;
                    // without an active point this only refreshes the handles
                    dragged = true;
                    moveHandle(activePoint, x, y);
                }
	        	break;
	         	          
		case MotionEvent.ACTION_DOWN:
			// Corners win over side handles, side handles are looked up only in free mode, and
			// otherwise a touch inside the rectangle starts a whole-rectangle drag from the
			// recorded point.
			activePoint = findCornerAt(x,y);
			if (activePoint == null) {
				if (mode == 0) 
					activePoint = findHandleAt(x,y);
				if (activePoint == null) {
					dragging = isInsideCrop(x, y);
					lastTouchX = x;
					lastTouchY = y;
				}
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (activePoint!=null || !dragging){
				dragged = true;
				moveHandle(activePoint,x,y); 	                
			} else  {
				// The whole rectangle moves by the change since the previous event, so the last
				// touch is updated after each step.
				moveCrop((x - lastTouchX),(y - lastTouchY));
				lastTouchX = x;
				lastTouchY = y;
			}
			break;     	       	 
	      }
	      // Redraws after every event, whatever changed.
	      postInvalidate();
	      return true;
	    }
	
	public void setMode(int i) {
		// Values outside 0 to 10 keep the current mode but still rerun the ratio lookup and
		// reshape.
		if ((i>=0)&&(i<11)) mode = i;
		if (mode == 0) aspectRatio = 1;
		if (mode == 1) aspectRatio = 1;  // square
		else if (mode == 2) aspectRatio = 2 ;
		else if (mode == 3) aspectRatio = 0.5f;
		else if (mode == 4) aspectRatio = 1.5f;
		else if (mode == 5) aspectRatio = 0.6666667f;  // 2/3
		else if (mode == 6) aspectRatio = 1.3333334f;  // 4/3
		else if (mode == 7) aspectRatio = 0.75f;  // 3/4
		else if (mode == 8) aspectRatio = 0.8f;  // 16/20
		else if (mode == 9) aspectRatio = 0.71428573f;  // 5/7
        else if (mode == 10) aspectRatio = 16/9f;
		// Mode 0 leaves the rectangle where it is; every other mode resets it to a centered
		// rectangle of its ratio, discarding earlier adjustments.
		if (mode!=0) applyAspectRatio();
		postInvalidate();
	}
}
