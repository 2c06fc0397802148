/*
 * Player-controlled rider driven by swipes on the game surface. A press records its start point
 * and asks the HUD to zoom. A release cancels the zoom, then turns the horizontal swipe into a
 * direction change and a vertical swipe over 20 px into acceleration or braking. Any event other
 * than a release marks the time of the touch, and play() runs the base rider logic only after a
 * second without one. adjustSpeed() pins paceSpeed to the current speed when the rider cannot move
 * forward.
 */
package com.bralalor.cspirit;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

public class Player extends Rider{

    // Touch screen parameters

    protected float     touchInitialX, touchInitialY;
    protected float     touchDX, touchDY;
    /**
     * Starting at construction time, play() also skips the base logic for the first second.
     */
    protected long      lastTouchTime = System.currentTimeMillis();

    private View.OnTouchListener onTouchListener;

    protected HUD   hud;
    protected MapV  map;

    // -- Player object

    public Player(Team t, SurfaceView surface, int displayWidth, int displayHeight, Road road, HUD hud, MapV map, int scaleFactor, float graphicsQuality) {
        super(t, surface, displayWidth, displayHeight, scaleFactor, road, true, true,  graphicsQuality);
        this.hud = hud;
        this.map = map;

        // Touch listener
        this.onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // wait releases the event's monitor and pauses about 16 ms before handling; an
                // interrupt skips all handling for that event.
                synchronized (event) {
                    try {
                        event.wait(16); // roughly one frame at 60 fps
                        if (event.getAction()==MotionEvent.ACTION_DOWN) {
                            touchDX = touchDY = 0;
                            touchInitialX = event.getRawX();
                            touchInitialY = event.getRawY();

                            Player.this.handleHUDTouch((int) touchInitialX, (int) touchInitialY);
                        }

                        // Button up, end of touch move
                        if (event.getAction()==MotionEvent.ACTION_UP){
                            Player.this.handleHUDNoTouch();

                            touchDX = event.getRawX() - touchInitialX;
                            touchDY = event.getRawY() - touchInitialY;

                            // Swipe scales: on a 1080 px-wide screen tdx is 864, so a 432 px swipe
                            // right sets direction 432 * 20 / 864 = 10.
                            int     tdx = screenWidth * 4/5;
                            int     tdy = screenHeight * 3/4;

                            if(touchDX > 0 && canGoRight())
                                setDirection((int) (touchDX * 20.0f / tdx), true);
                            else if(touchDX < 0 && canGoLeft())
                                setDirection((int) (touchDX * 20.0f / tdx), true);

                            // Upward swipes (negative dy) accelerate and downward ones brake. The
                            // constant is multiplied by the pixel distance before dividing by tdy,
                            // so a swipe of tdy pixels applies the full constant and shorter ones
                            // a truncated fraction of it.
                            if(touchDY < -20.0f)
                                modifyPaceSpeed(Rider.MAX_ACCELERATION_SPRINT * (int)Math.abs(touchDY)/tdy);
                            else if(touchDY > 20.0f)
                                modifyPaceSpeed(Rider.MAX_BRAKE * (int)Math.abs(touchDY)/tdy);
                        }
                        else {
                            // ACTION_DOWN and move events both land here, keeping play() suspended
                            // while the finger is down.
                            lastTouchTime = System.currentTimeMillis();
                        }

                    } catch (InterruptedException e) {
                        // Ignore
                    }
                }
                // Consumes every event so the surface receives the whole gesture.
                return true;
            }
        };

        // Replaces any touch listener already set on the surface.
        surface.setOnTouchListener(onTouchListener);

    }

    public void handleHUDTouch(int x, int y) {
        if(hud != null) {
            hud.zoomIfTouched(x,y);
        }
    }

    public void handleHUDNoTouch() {
        if(hud != null) {
            hud.zoomCancel();
        }
    }

    public void handleMapTouch(int x, int y) {
        if(map != null) {
            map.zoomIfTouched(x, y);
        }
    }

    public void handleMapNoTouch() {
        if(map != null) {
            map.zoomCancel();
        }
    }

    /**
     * Runs the base speed adjustment first, then overrides the pace when the way ahead is blocked.
     */
    @Override
    public void adjustSpeed(long elapsedTime) {
        super.adjustSpeed(elapsedTime);

        if(!canGoFront())
            paceSpeed = speed;
    }

    /**
     * Base play() runs only when the last non-release touch event is more than 1000 ms old.
     */
    @Override
    public void play(int elapsedTime) throws Exception {

    // if touch move, don't do anything
    if(System.currentTimeMillis() - lastTouchTime > 1000)
        super.play(elapsedTime);
    }

}
