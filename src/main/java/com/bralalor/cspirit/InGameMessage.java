/*
 * Shows one timed message box at a time, centred near the top of the screen, and releases queued
 * event messages when their time comes. Messages are queued with addEventMessage or
 * addEventMessages; each update call takes the current time, hides the box once its hide time has
 * passed and shows any queued message that is due. render draws a header bitmap with a Success or
 * Info title, one body strip per wrapped line, a bottom strip and, for checked messages, a check
 * mark. All bitmaps are built once in the constructor at pixel sizes derived from pixels per
 * meter.
 */
package com.bralalor.cspirit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class InGameMessage {
	// var CONST
	private static final int PIXPERMETER_REF = 48;

	private static final float SCALE = 1.25f; // LCD Sizing scale
	private static final float MSG_WIDTH = 7.125f; // in meters
	private static final float MSG_HEAD_HEIGHT = 0.8125f; // in meters
	private static final float MSG_BODY_HEIGHT = 0.75f;
	private static final float MSG_BOTTOM_HEIGHT = 0.3125f;
	private static final float CHECK_WIDTH = 0.8125f;
	private static final float CHECK_HEIGHT = 0.5f;
	private static final float CHECKED_POSX = 0.125f;
	private static final float CHECKED_POSY = 0.25f;

	private static final float LINE_SPACE = 0.4375f;
	private static final float  MSG_POS_LINE= 5;

	public int posX;
	public int posY;

	// var game messages
	private final int LCDColor = Color.rgb(250, 250, 250); //White
	private final int LCDColorBody = Color.rgb(0, 0, 0); //Black
	private final int LCDFontSizeSpeed = 20;
	private final int LCDFontSizeSpeedSmall = 20;
	private boolean visible = false;
	private boolean checked = false;

	private String message = "";
	private long hideAt = 0;
	public long elapsedTimeMS = 0; // time given to the last update (milisec)
	
	//Bitmap and size
	private int pixPerMeter;
	private int fontScaleRatio;
	private int msgBoxWidth;
	private int msgHeadHeight;
	private int msgBodyHeight;
	private int msgBottomHeight;
	private int checkWidth;
	private int checkHeight;
	
	private int checkedPosX;
	private int checkedPosY;
	private Bitmap bmpMsgHead;
	private Bitmap bmpMsgBody;
	private Bitmap bmpMsgBottom;
	private Bitmap bmpChecked;
	
	private Typeface LCDTypeFace;
	private Typeface VerdanaTypeFace;
	private SurfaceView surfaceView;
	private SoundManager mSoundManager;

	public ArrayList<EventMessage> listMessages;

	private int screenWidth;

	public InGameMessage(SurfaceView surface, Context context, int screenWidth,
			int screenHeight, int scaleFactor, SoundManager soundManager) {

		this.mSoundManager = soundManager;
		this.surfaceView = surface;
		// At 48 px per meter the box is 342 px wide with a 39 px head, 36 px body strips and a 15
		// px bottom, and fontScaleRatio is 100.
		this.pixPerMeter = screenWidth / scaleFactor;
		this.fontScaleRatio = (pixPerMeter * 100) / PIXPERMETER_REF;
		this.msgBoxWidth = (int)(pixPerMeter * MSG_WIDTH);
		this.msgHeadHeight = (int)(pixPerMeter * MSG_HEAD_HEIGHT);
		this.msgBodyHeight = (int)(pixPerMeter * MSG_BODY_HEIGHT);
		this.msgBottomHeight = (int)(pixPerMeter * MSG_BOTTOM_HEIGHT);
		this.checkWidth = (int)(pixPerMeter * CHECK_WIDTH);
		this.checkHeight = (int)(pixPerMeter * CHECK_HEIGHT);
		this.checkedPosX = (int)(pixPerMeter * CHECKED_POSX);
		this.checkedPosY = (int)(pixPerMeter * CHECKED_POSY);
		this.screenWidth = screenWidth;
		this.bmpMsgHead = this.createBitmap(R.drawable.msgbox_top, msgBoxWidth,msgHeadHeight);
		this.bmpMsgBody = this.createBitmap(R.drawable.msgbox_body,msgBoxWidth,msgBodyHeight);
		this.bmpMsgBottom = this.createBitmap(R.drawable.msgbox_bottom, msgBoxWidth,msgBottomHeight);
		this.bmpChecked = this.createBitmap(R.drawable.checked, checkWidth,checkHeight);
		LCDTypeFace = Typeface.createFromAsset(((Activity) context)
				.getAssets(), "fonts/LCD-MONO.ttf");
		VerdanaTypeFace = Typeface.createFromAsset(((Activity) context)
				.getAssets(), "fonts/verdana.ttf");

		this.listMessages = new ArrayList<EventMessage>();
	}

	/**
	 * The queue is not sorted; update checks every entry on each call, so order only matters when
	 * several fall due together.
	 */
	public void addEventMessage(long time, String message, boolean checked) {
		EventMessage msg = new EventMessage(time, message, checked);
		this.listMessages.add(msg);
	}

	
	public void addEventMessages(ArrayList<EventMessage> msgList) {

		for(EventMessage em : msgList) {
			this.addEventMessage(em.time, em.msg, em.checked);
		}
	}	
		
	public Bitmap createBitmap(int RId, int width, int height) {
		Drawable d = this.surfaceView.getResources().getDrawable(RId);
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);

		d.setBounds(0, 0, width, height);
		d.draw(canvas);

		return b;
	}

	public void update(long elapsedTime) {
		this.elapsedTimeMS = elapsedTime;
		// elapsedTime is compared with hideAt and with message times, so it is a running time
		// rather than a per-frame delta. Hiding runs before the queue check, so a message due in
		// this same call still ends up visible.
		if (elapsedTimeMS > hideAt)
			this.visible = false;

		if (this.listMessages != null && this.listMessages.size() > 0) {

			// Walking backwards lets remove(i) run without shifting entries not yet visited. When
			// several messages are due together each show overwrites the previous one, so the due
			// message with the lowest index stays on screen, for 5000 ms.
			for(int i=this.listMessages.size()-1; i>=0 ; --i) {
				EventMessage msg = this.listMessages.get(i);
				if(msg.time <= this.elapsedTimeMS) {
					this.show(5000, msg.msg, msg.checked);
					this.listMessages.remove(i);
				}
			}
		}
	}
	
	public void hide() {
		this.visible = false;
	}
	
	public void show(long duration, String message, boolean checked) {

	
		this.visible = true;
		// hideAt counts from the time of the latest update: showing at 12000 for 5000 ms hides the
		// box on the first update past 17000.
		this.hideAt = elapsedTimeMS + duration;
		this.message = message;
		this.checked = checked;

	}

	public void show(long duration, String message, boolean checked, int soundIndex) {
		// Passes soundIndex and 100 to playSound only when a sound manager was given, then shows
		// the message as the three-argument show does.
		if (this.mSoundManager != null)
			this.mSoundManager.playSound(soundIndex, 100);
		this.show(duration, message, checked);
		
	}
	/**
	 * wrap text
	 * 
	 * @param text
	 *            - input text
	 * @param len
	 *            - maximum allowed chars per string
	 * @return the wrapped lines
	 */
	static String[] wrapText(String text, int len) {
		// return empty array for null text
		if (text == null)
			return new String[] {};

		// return text if len is zero or less
		if (len <= 0)
			return new String[] { text };

		// return text if less than length
		if (text.length() <= len)
			return new String[] { text };

		// Words end at each space and keep it; a word starts a new line when adding it would push
		// the current line past len, and a word longer than len is never split. For "aaa bbb ccc"
		// with len 5 the result is "aaa ", "bbb " and "ccc".
		char[] chars = text.toCharArray();
		Vector<String> lines = new Vector<String>();
		StringBuffer line = new StringBuffer();
		StringBuffer word = new StringBuffer();

		for (int i = 0; i < chars.length; i++) {
			word.append(chars[i]);

			if (chars[i] == ' ') {
				if ((line.length() + word.length()) > len) {
					lines.add(line.toString());
					line.delete(0, line.length());

				}

				line.append(word);
				word.delete(0, word.length());
			}
		}

		// handle any extra chars in current word
		if (word.length() > 0) {
			if ((line.length() + word.length()) > len) {
				lines.add(line.toString());
				line.delete(0, line.length());
			}
			line.append(word);
		}

		// handle extra line
		if (line.length() > 0) {
			lines.add(line.toString());
		}

		String[] ret = new String[lines.size()];
		int c = 0; // counter
		for (Enumeration<String> e = lines.elements(); e.hasMoreElements(); c++) {
			ret[c] = e.nextElement();
		}

		return ret;
	}
	/*
	 * SURFACE VIEW FUNCTIONS
	 */

	public void render(Canvas canvas) {

		if (!visible)
			return;

		// Text Lines positions Calculation
		int x = this.screenWidth/2 - (int) (MSG_WIDTH * this.pixPerMeter)/2;
		int y = (int) (4.125f * this.pixPerMeter);
		int MAX_CHARS = 28;
		float label_posX = 1, label_posY = 0.5625f, msg_posX = 0.3125f, msg_posY = 1.5625f, lineSpace = 0.546875f;

		// Background
		canvas.drawBitmap(bmpMsgHead, x, y, null);

		Paint p = new Paint();
		p.setColor(this.LCDColor);
		p.setTypeface(this.LCDTypeFace);

		// LABEL TITLE
		p.setTextSize(this.LCDFontSizeSpeedSmall * this.fontScaleRatio / 100);
		p.setTypeface(this.VerdanaTypeFace);		
		if (checked)
			canvas.drawText(String.format("Success"), (int) (this.pixPerMeter * label_posX) + x,
					(int) (this.pixPerMeter * label_posY) + y, p);
		else
			canvas.drawText(String.format("Info"), (int) (this.pixPerMeter * label_posX) + x,
					(int) (this.pixPerMeter * label_posY) + y, p);
		
		// MSG BODY
		p.setTextSize(this.LCDFontSizeSpeed * this.fontScaleRatio / 100);
		// At most 28 characters per line; an empty message still yields one blank line, while a
		// null one yields none, leaving the bottom strip right under the head.
		String[] arrStr = InGameMessage.wrapText(this.message, MAX_CHARS);
		p.setColor(this.LCDColorBody);
		p.setTypeface(this.VerdanaTypeFace);
		int i;
		for (i = 0; i < arrStr.length; i++) {
			// Body strips stack MSG_BODY_HEIGHT apart below the head, while text baselines step by
			// lineSpace and are raised by MSG_POS_LINE pixels; the bottom strip after the loop
			// uses the final i, so it lands just below the last strip.
			canvas.drawBitmap(bmpMsgBody, x, y + (MSG_HEAD_HEIGHT+i*MSG_BODY_HEIGHT) * pixPerMeter, null);
			canvas.drawText(String.format("%s", arrStr[i]), (int) (this.pixPerMeter * msg_posX) + x,
					(int) (this.pixPerMeter * msg_posY) + y + i*lineSpace*pixPerMeter - MSG_POS_LINE, p);
		}
		
		//BOTTOM
		canvas.drawBitmap(bmpMsgBottom, x, y + (MSG_HEAD_HEIGHT+i*MSG_BODY_HEIGHT) * pixPerMeter, null);
		
		// The check mark is drawn last so it sits over the head bitmap, 0.125 m right and 0.25 m
		// down from the box corner.
		if (checked)
			canvas.drawBitmap(bmpChecked, this.checkedPosX + x,
					this.checkedPosY + y, null);
	}
}
