package com.bralalor.cspirit;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Steps and draws the GameView frame after frame while running is set. onDraw is called even
 * when the holder gives no canvas, since GameView steps the game without one.
 */
public class GameLoopThread extends Thread {

	/**
	 * A frame lasts about this long; GameEngine and Rider count on frames of that order.
	 */
	static final long FRAME_MS = 16;

	private final GameView view;
	private volatile boolean running = false;

	public GameLoopThread(GameView view) {
		this.view = view;
	}

	public void setRunning(boolean run) {
		running = run;
	}

	@Override
	public void run() {
		SurfaceHolder holder = view.getHolder();
		while (running) {
			long start = System.currentTimeMillis();
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				synchronized (holder) {
					view.onDraw(canvas);
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			long sleep = FRAME_MS - (System.currentTimeMillis() - start);
			try {
				sleep(sleep > 0 ? sleep : 1);
			} catch (InterruptedException e) {
			}
		}
	}
}
