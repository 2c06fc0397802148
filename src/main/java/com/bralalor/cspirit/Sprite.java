/*
 * Draws game graphics on an Android Canvas, turning world coordinates in thousandths of a meter
 * into pixels through the pixPerMeter value fixed in the constructor. Frames come from one of two
 * places: the bitmaps list, filled by rasterizing drawables or adding bitmaps, or a single sheet
 * that createSpriteBitmapFromSheet decodes and cuts into a 16-by-8 grid. The world-coordinate
 * methods measure y against a camera position, so a larger y draws higher on screen, and they skip
 * drawing when the result falls outside the canvas height. The animated methods pick
 * currentBitmapAnimation from loopAnimation, which nothing in this class increases.
 */
package com.bralalor.cspirit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;

import java.util.ArrayList;

//
// Sprite class for 2D drawing
//

public class Sprite {
	protected Bitmap bitmapSheet;

	public int posX,posY;

	protected int spriteWidth;
	protected int spriteHeight;
	/**
	 * Frame to draw: either a position in bitmaps or a column offset inside a sheet row.
	 */
	protected int currentBitmapAnimation=0;
	/**
	 * Elapsed-time counter that the animated render methods compare against thresholds; in this
	 * class it is only reset or decremented.
	 */
	protected int loopAnimation=0;
	protected float graphicsQuality=1.0f;

	private Typeface INFOTypeFace=null;
	
	protected ArrayList<Bitmap> bitmaps=null;

	/**
	 * Each world-coordinate method recomputes this from its camera argument, so it holds the value
	 * from the latest call.
	 */
	protected int pixCameraPosition;
	protected int pixPerMeter,pixWidth,pixHeight;
	protected int screenWidth,screenHeight;

	protected SurfaceView surfaceView;

	/**
	 * w and h are in thousandths of a meter. pixPerMeter is the screen width divided by scaleFactor,
	 * so sw 480 and scaleFactor 12 give 40 px/m, and w 800 gives 40*800/1000 = 32 px.
	 */
	public Sprite(SurfaceView surface,int sw,int sh,int w,int h,int scaleFactor,float gq)
	{
		surfaceView=surface; // Reference on the surface used for resources
		screenHeight=sh;
		screenWidth=sw;
		graphicsQuality=gq;

		pixPerMeter=sw/scaleFactor;
		pixWidth=pixPerMeter*w/1000;
		pixHeight=pixPerMeter*h/1000;

		bitmaps=new ArrayList<Bitmap>();
	}

	public void createSpriteBitmap(int RId)
	{
		// The drawable is rendered at exactly the sprite's pixel size, so scaling happens once
		// here and not on every draw; its position in bitmaps becomes its frame number.
		Drawable d=surfaceView.getResources().getDrawable(RId);
		Bitmap b=Bitmap.createBitmap(pixWidth,pixHeight,Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(b);
		d.setBounds(0,0, pixWidth,pixHeight);
		d.draw(canvas);
		bitmaps.add(b);
	}

	public void add(Bitmap bmp)
	{
		bitmaps.add(bmp);
	}

	public void createSpriteBitmapFromSheet(int RId)
	{
		BitmapFactory.Options options=new BitmapFactory.Options();
		// inSampleSize decodes at 1/n size, so quality 2.0 halves both sides; 0.4 rounds to 0,
		// which the decoder treats as 1.
		options.inSampleSize=Math.round(graphicsQuality);

		Bitmap b=BitmapFactory.decodeResource(surfaceView.getResources(),RId,options);

		// Cell sizes are taken after sampling, so source rectangles match the decoded pixels: a
		// 1600x1600 sheet sampled by 2 gives 50x100 cells.
		spriteWidth=b.getWidth()/16;
		spriteHeight=b.getHeight()/8;

		bitmapSheet=b;
	}

	// render position in pixels
	public void render(int x,int y,int angle,Canvas canvas)
	{	
		// x is the horizontal center and y the top edge, both in screen pixels; nothing is drawn
		// once the sprite lies wholly above or below the canvas.
		if(y+pixHeight>=0&&y<=canvas.getHeight())
		{
			Bitmap b=bitmaps.get(currentBitmapAnimation);

			if(b!=null)
			{
				canvas.save();
				// Rotation pivots on the sprite's center, and restore removes it so later draws
				// are not rotated.
				canvas.rotate(angle,x,pixHeight/2+y);
				canvas.drawBitmap(b,x-pixWidth/2,y,null);
				canvas.restore();
			}		
		}
	}

	// render position in pixels
	public void render(int x,int y,int angle,Canvas canvas,int scaling)
	{	
		if(y+pixHeight>=0&&y<=canvas.getHeight())
		{
			Bitmap b=bitmaps.get(currentBitmapAnimation);

			if(b!=null)
			{
				canvas.save();
				// Only the unscaled half width is subtracted, so with scaling 2 the image grows
				// right and down from the same top-left corner it has at scaling 1.
				canvas.drawBitmap(b,new Rect(0,0,b.getWidth(),b.getHeight()),new Rect(x-pixWidth/2,y,x-pixWidth/2+pixWidth*scaling,y+pixHeight*scaling),null);
				canvas.restore();
			}		
		}
	}
	
	// render position in meters
	public void renderPos(int x, int y,int angle,Canvas canvas,int cameraPos,int index)
	{	
		// With pixPerMeter 40, cameraPos 10000 and y 5000, pixCameraPosition is 400 and dy is
		// 400-200=200.
		pixCameraPosition=pixPerMeter*cameraPos/1000;

		int dy = pixCameraPosition-pixPerMeter*y/1000;
		int dx = pixPerMeter*x/1000;
		
		if(pixHeight+dy+pixHeight/2>=0&&dy-pixHeight<=canvas.getHeight())
		{
			// The frame comes from index rather than currentBitmapAnimation, and this variant
			// places the top edge half a sprite lower.
			Bitmap b=bitmaps.get(index);

			if(b!=null)
			{
				canvas.save();
				canvas.rotate(angle,dx,pixHeight+dy);
				canvas.drawBitmap(b,dx-pixWidth/2,pixHeight/2+dy,null); 
				canvas.restore();
			}
		}
	}
	
	// render position in meters and support split bitmap
	public void renderPos(int x, int y,int angle,Canvas canvas,int cameraPos)
	{	
		pixCameraPosition=pixPerMeter*cameraPos/1000;

		int dy = pixCameraPosition-pixPerMeter*y/1000;
		int dx = pixPerMeter*x/1000;

		if(pixHeight+dy>=0&&dy<=canvas.getHeight())
		{
			if (bitmapSheet==null )
			{
				// The size check means a frame number with no matching bitmap draws nothing
				// instead of throwing.
				Bitmap b=currentBitmapAnimation<bitmaps.size()?bitmaps.get(currentBitmapAnimation):null;

				if(currentBitmapAnimation<bitmaps.size()&&b!=null)
				{
					canvas.save();
					canvas.rotate(angle,dx,pixHeight/2+dy);
					canvas.drawBitmap(b,dx-pixWidth/2,dy,null); 
					canvas.restore();
				}
			} else {
				canvas.save();
				canvas.rotate(angle,dx,pixHeight/2+dy);

				Rect src;
				// With a sheet, only the first two cells of the top row are used: frame 0 picks
				// the first cell and any other frame picks the second.
				if (currentBitmapAnimation==0) src=new Rect(0,0,spriteWidth,spriteHeight);
				else src=new Rect(spriteWidth,0,spriteWidth*2,spriteHeight);

				Rect dst=new Rect(dx-pixWidth/2,dy,pixWidth/2+dx,pixHeight+dy);

				canvas.drawBitmap(bitmapSheet,src,dst,null); 
				canvas.restore();
			}				
			// Two-frame cycle: the frame switches to 1 once loopAnimation passes 400, and past 800
			// both the frame and the counter go back to 0. This runs only while the sprite is
			// visible.
			if(loopAnimation>400) currentBitmapAnimation=1;
			if(loopAnimation>800)
			{
				loopAnimation=0;
				currentBitmapAnimation=0;
			}
		}
	}

	public void renderPosFromSheet(Bitmap bmpSheet,int animationId,int maxAnimation,int maxTimeAnimation,int x,int y,int angle,Canvas canvas,int cameraPosition,int offsetColumn,Paint p,boolean withAnimation)
	{
		int sheetX=0,sheetY=0;
		// The row is animationId/2, and odd ids start at column 8 or 10. So id 3 with maxAnimation
		// 8 reads row 1 from column 8, and a nonzero offsetColumn forces column 0.
		if (offsetColumn==0) {
			if (animationId%2==0) sheetX=0;
			else if (maxAnimation==8) sheetX=spriteWidth*8; else sheetX=spriteWidth*10;
		} else sheetX=0;
		sheetY=spriteHeight*(animationId/2);

		int maxFrameTimeAnimation=maxTimeAnimation/maxAnimation;

		pixCameraPosition=pixPerMeter*cameraPosition/1000;

		int dy = pixCameraPosition-pixPerMeter*y/1000;
		int dx = pixPerMeter*x/1000;

		if(pixHeight+dy>=0&&dy<=canvas.getHeight())
		{
			if (withAnimation) {
				canvas.save(Canvas.MATRIX_SAVE_FLAG);
				canvas.rotate(angle,dx,pixHeight/2+dy);
			}

			Rect src;
			if (currentBitmapAnimation==0) src=new Rect(sheetX,sheetY,sheetX+spriteWidth,sheetY+spriteHeight);
			else src=new Rect(spriteWidth*currentBitmapAnimation+sheetX,sheetY,spriteWidth*(currentBitmapAnimation+1)+sheetX,sheetY+spriteHeight);

			Rect dst=new Rect(dx-pixWidth/2,dy,pixWidth/2+dx,pixHeight+dy);

			canvas.drawBitmap(bmpSheet,src,dst,p);

			if (withAnimation)
				canvas.restore();
			// Uses up whole frame durations. maxTimeAnimation 800 and maxAnimation 4 give 200 per
			// frame, so a loopAnimation of 450 advances two frames, wraps after the last frame,
			// and leaves 50.
			while(loopAnimation>maxFrameTimeAnimation) {
				if(currentBitmapAnimation<maxAnimation-1)
					currentBitmapAnimation++;
				else
					currentBitmapAnimation=0;

				loopAnimation-=maxFrameTimeAnimation;
			}
		}
	}
	
	/**
	 * Outlines a diamond with its top vertex at (x,y) and width w and height h, all in thousandths
	 * of a meter; the shape extends downward from that vertex.
	 */
	public void drawDiamond(int x, int y, int w, int h, int cameraPosition, Canvas canvas, int color, int strokeWidth)	{
		
		pixCameraPosition=pixPerMeter*cameraPosition/1000;

		int dy = pixCameraPosition-pixPerMeter*y/1000;
		int dx = pixPerMeter*x/1000;
		int dw = pixPerMeter*w/1000;
		int dh = pixPerMeter*h/1000;
		if (dy+dh>=0&&dy<=canvas.getHeight()) {
		
			Paint p = new Paint();
			p.setColor(color);
			p.setStrokeWidth(strokeWidth);
	
			canvas.drawLine(dx,dy,dx+dw/2,dy+dh/2, p);
			canvas.drawLine(dx+dw/2,dy+dh/2,dx,dy+dh, p);
			canvas.drawLine(dx,dy+dh,dx-dw/2,dy+dh/2, p);
			canvas.drawLine(dx-dw/2,dy+dh/2,dx,dy, p);
		}
	}	

	public void drawRectMinMax(int xMin, int xMax, int yMin, int yMax, int cameraPosition, Canvas canvas, int color, int strokeWidth)	{
		
		pixCameraPosition=pixPerMeter*cameraPosition/1000;

		int dyMin = pixCameraPosition-pixPerMeter*yMin/1000;
		int dyMax = pixCameraPosition-pixPerMeter*yMax/1000;
		int dxMin = pixPerMeter*xMin/1000;
		int dxMax = pixPerMeter*xMax/1000;
		// yMin maps to the larger screen y. The outline is drawn only when its bottom edge is at
		// or below the canvas top and its top edge is at or above the canvas bottom.
		if (dyMin>=0&&dyMax<=canvas.getHeight()) {
		
			Paint p = new Paint();
			p.setColor(color);
			p.setStrokeWidth(strokeWidth);
	
			canvas.drawLine(dxMin,dyMax,dxMax,dyMax, p);
			canvas.drawLine(dxMax,dyMax,dxMax,dyMin, p);
			canvas.drawLine(dxMax,dyMin,dxMin,dyMin, p);
			canvas.drawLine(dxMin,dyMin,dxMin,dyMax, p);
		}
	}	

	public void drawArrow(Point from, Point to, int cameraPosition, Canvas canvas, int color, int strokeWidth) {
		
		pixCameraPosition=pixPerMeter*cameraPosition/1000;

		int dyFrom = pixCameraPosition-from.y*pixPerMeter/1000;
		int dyTo = pixCameraPosition-to.y*pixPerMeter/1000;
		int dxFrom = from.x*pixPerMeter/1000;
		int dxTo = to.x*pixPerMeter/1000;
		if (dyTo>=0&&dyFrom<=canvas.getHeight()) {
			Paint p = new Paint();
			p.setColor(color);
			p.setStrokeWidth(strokeWidth);
	
			canvas.drawLine(dxFrom,dyFrom,dxTo,dyTo, p);
		}
	}

	public void drawText(Point position, String text, int cameraPosition, Canvas canvas,Context context,int color, int fontSize) {

		pixCameraPosition=pixPerMeter*cameraPosition/1000;

		int dx = position.x*pixPerMeter/1000;
		int dy = pixCameraPosition-position.y*pixPerMeter/1000;
		if (dy>=0&&dy<=canvas.getHeight()) {
			Paint p=new Paint();
			p.setColor(color);
			// The typeface is loaded from the app assets on first use and cached in the field, and
			// context must be an Activity for the cast. dy is the text baseline.
			if (INFOTypeFace==null) INFOTypeFace=Typeface.createFromAsset(((Activity)context).getAssets(),"fonts/LCD-MONO.ttf");
			p.setTypeface(INFOTypeFace);
			p.setTextSize(fontSize);
			canvas.drawText(text,dx,dy,p);
		}
	}

}
