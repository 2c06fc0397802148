/*
 * Advances the race by one frame. update sorts riders in place, clears each rider's hook, and then
 * checkCollide runs. checkCollide sets rank and gaps from list order, blocks riders at road edges
 * and against touching neighbours, records riders ahead as neighbours, and steers non-player
 * riders away from off-road surface far ahead. Each rider then runs its own steps in a fixed
 * order, and updateRiderPacks rebuilds riderPacks from scratch. ArrivalTime persists between
 * calls; update returns false once the player has been arrived for more than 3000 ms.
 */
package com.bralalor.cspirit;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class GameEngine {
	
	public long ArrivalTime = 0;

	public boolean update(ArrayList<Rider> riders,
						  Road road,
						  ArrayList<RiderPack> riderPacks,
						  long elapsedTimeMS) throws Exception {
		
		// sort riders
		sort(riders);
		
		// reset context lights
		for (Rider r:riders)
    		r.resetHook();
		
		// contextual awareness: check for collision
		checkCollide(riders, road, riderPacks, elapsedTimeMS);
		
	    for(Rider r:riders)
	    {
	    	r.initPos();
	    	r.lookforPassages(riderPacks,road);
	    	r.play((int)elapsedTimeMS);
	    	r.adjustSpeed(elapsedTimeMS);
	    	r.update(elapsedTimeMS,road);
	    	r.setHookPosition();	    	
	    	r.saveRiderHistory(elapsedTimeMS);
	    	
	    	// ArrivalTime is checked before it grows. With 16 ms frames it reaches 3008 after 188
	    	// frames and the next frame returns false. Returning there skips the remaining riders
	    	// and the pack rebuild for that frame.
	    	if(r.isPlayer && r.arrived)
	    	{
	    		if(ArrivalTime > 3000) // 3 sec delay between arrival and end of the race for player
	    			return false;
	    		ArrivalTime += elapsedTimeMS;
	    	}
	    }
	    
	    // update rider packs
	    updateRiderPacks(riders, riderPacks);	    
	    
	    return true;
	}
	
	private void checkCollide(ArrayList<Rider> riders, Road road,
			ArrayList<RiderPack> riderPacks, long elapsedTimeMS)
			throws Exception {
		int i = 0;
		int midRiderHeight = Rider.RIDER_HEIGHT / 2;

		// gap/rank update
		riders.get(0).gapFront = -99999;
		// Rank and gaps follow the order set by sort(). gapHead is the head rider's posY minus
		// this rider's, and gapBehind and gapFront are posY differences with the next rider. The
		// first rider's gapFront and the last rider's gapBehind hold -99999, and an empty list
		// throws at riders.get(0).
		int posHead = riders.get(0).posY;

		for (Rider r : riders) {

			// Arrived riders keep the last rank assigned before they arrived.
			if (!r.arrived)
				r.rank = i + 1;

			r.gapHead = posHead - r.posY;
			if (i < riders.size() - 1) {
				Rider riderBehind = riders.get(i + 1);
				r.gapBehind = r.posY - riderBehind.posY;
				// The next rider's gapFront is written here, before its own turn, which leaves it
				// unchanged.
				riderBehind.gapFront = r.gapBehind;
			} else
				r.gapBehind = -99999;
			i++;
		}

		i = 0;
		for (Rider r : riders) {
			int posX = r.posX;
			int posY = r.posY;

			r.clearNeighbours();

			// check for offroad
			// get the ground type at rider's position
			byte surfaceTypeLeft = 1;
			// Value kept if getSurfaceType throws. Being 8 or less, it counts as off road on that
			// side.
			byte surfaceTypeRight = 1;
			try {
				surfaceTypeLeft = road.getSurfaceType(posX - 10, posY);
				surfaceTypeRight = road.getSurfaceType(posX + 10, posY);
			} catch (Exception e) {
				Log.v("ooops", "ooop");
			}

			// Surface values of 8 or less count as off road. With both probes, 10 units each side
			// of posX, off road, the rider is flagged and blocked on one side chosen by posX above
			// 5000. Otherwise only the off-road side is blocked.
			if (surfaceTypeLeft <= 8
					&& surfaceTypeRight <= 8) {

				if (r.posX > 5000)
					r.blockRight();
				else
					r.blockLeft();

				r.offroad = true;
			} else {
				r.offroad = false;
				if (surfaceTypeLeft <= 8)
					r.blockLeft();
				if (surfaceTypeRight <= 8)
					r.blockRight();
			}
			// check for collision
			for (int j = i - 4; j < i + 4; j++) {
				// The loop covers list indices i-4 to i+3 except i, so at most seven riders are
				// tested; for i = 0 that is indices 1 to 3.
				if ((j >= 0) && (j != i) && (j < riders.size())) {
					Rider riderTest = riders.get(j);

					// Vertical prefilter: only riders within RIDER_HEIGHT + TOUCH_DISTANCE in posY
					// reach the diamond test.
					if (Math.abs(riderTest.posY - posY) <= Rider.RIDER_HEIGHT
							+ DiamondShape.TOUCH_DISTANCE) {
						if (DiamondShape.touch(r, riderTest)) {
							// Pace setting
							float other_posX = riderTest.posX;
							float other_posY = riderTest.posY;
							// Applies only when riderTest has the larger posY. r is blocked
							// towards riderTest's side and paces on riderTest's speed. If
							// riderTest's direction is negative while it is to the right, or
							// positive while it is to the left, r takes that direction one step
							// further from zero.
							if (posY < other_posY) {
								if (posX < other_posX) {
									r.blockRight();
									if (riderTest.direction < 0)
										r.setDirection(riderTest.direction - 1,
												true);
								} else {
									r.blockLeft();
									if (riderTest.direction > 0)
										r.setDirection(riderTest.direction + 1,
												true);
								}

								// middle of the pack
								r.setPaceSpeed(riderTest.speed);
							}
							// Collision
							if (DiamondShape.collide(r, riderTest)) {
								// Overlap of 0 or less. r is blocked in front at riderTest's speed
								// minus 150 when riderTest has the larger posY, and always blocked
								// towards riderTest; equal posX blocks left.
								if (posY < other_posY)
									r.blockFront(riderTest.getSpeed()
											- 150);
								if (posX < other_posX)
									r.blockRight();
								else
									r.blockLeft();

							}
						}
					}

					// recompute front riders for intelligence purpose
					if (riderTest.posY - midRiderHeight > posY) {

						// Riders up to MAX_SCAN_RANGE ahead become neighbours and pass on their hook.
						if ((riderTest.posY - posY) < Rider.MAX_SCAN_RANGE
								&& (riderTest.posY - posY) > Rider.MIN_SCAN_RANGE) {
							// Neighbours come only from the i-4..i+3 window and must be more than
							// half a rider height ahead and within the scan range. With several,
							// the last one in window order is passed to setHook last.
							r.addNeighbour(riderTest);
							r.setHook(riderTest.hook);
						}
					}

					// Runs once per valid index in the window. An arrived rider with no other
					// rider in the list never gets this pace speed.
					if (r.arrived)
						r.setPaceSpeed(r.minSpeed * 2);
				}
			}

			// Non-player riders probe the surface at posY + 30000 outside the try, so an exception
			// here leaves update. When off road, the rider takes direction -15 if posX > 5000,
			// else 15. If that side is blocked, desired speed drops by the frame time instead: (16
			// * -1000) / 1000 = -16 for 16 ms.
			if (r.isPlayer == false) {
				surfaceTypeLeft = road.getSurfaceType(posX, posY + 30000);
				if (surfaceTypeLeft <= 8) {
					if (posX > 5000) {
						if (r.canGoLeft())
							r.direction = -15;
						else
							r.modifyDesiredSpeed(((int) elapsedTimeMS * -1000) / 1000);
					} else {
						if (r.canGoRight())
							r.direction = 15;
						else
							r.modifyDesiredSpeed(((int) elapsedTimeMS * -1000) / 1000);
					}
				}
			}
			i++;
		}

	}	
	
    public static final class DiamondShape {

    	static final int TOUCH_DISTANCE = 250;
    	
    	/**
    	 * The rider with the larger posY is taken as the upper one, so argument order does not
    	 * matter. The allowed sideways gap shrinks linearly as the vertical gap grows, and the
    	 * allowed vertical gap shrinks as the sideways gap grows. The result is 0 or less when the
    	 * riders overlap.
    	 */
    	public static int getOverlap(Rider r1, Rider r2) {
    		
    		int rUpX,rUpY,rDownX,rDownY;
    		
    		if (r1.posY >= r2.posY) {
    			rUpX = r1.posX;rUpY = r1.posY;
    			rDownX = r2.posX; rDownY = r2.posY;	
    		}
    		else {
    			rUpX = r2.posX;rUpY = r2.posY;
    			rDownX = r1.posX; rDownY = r1.posY;    			
    		}
    		
    		int HEIGHT = Rider.RIDER_HEIGHT-200;
 	    	int WIDTH = Rider.RIDER_WIDTH-75;
 	    	
 	    	int dInsideY = (HEIGHT-(rUpY-rDownY));
 	    	float percentHeight = ((float)dInsideY)/((float)HEIGHT);
 	    	int marginWidth = WIDTH-Math.round(WIDTH*(1-percentHeight));
 	    	int deltaWidth = Math.abs(rUpX-rDownX) - marginWidth;

 	    	int dInsideX = (WIDTH-Math.abs(rUpX-rDownX));
 	    	float percentWidth = ((float)dInsideX)/((float)WIDTH);
 	    	int marginHeight = HEIGHT-Math.round(HEIGHT*(1-percentWidth));	    	
 	    	int deltaHeight = Math.abs(rUpY-rDownY) - marginHeight;
 	    	
 	    	// Example with HEIGHT 1000, WIDTH 200, dy 500, dx 50. marginWidth 100 gives deltaWidth
 	    	// -50, and marginHeight 750 gives deltaHeight -250. The result is -50, so the riders
 	    	// both touch and collide.
 	    	return Math.max(deltaWidth, deltaHeight);
 	    	

    	}
    	
    	public static Boolean touch(Rider r1, Rider r2)
 	    {
    		// Touching allows up to TOUCH_DISTANCE beyond the shape, so every colliding pair also
    		// touches.
    		if (getOverlap(r1,r2) > TOUCH_DISTANCE) {
    			return false;
    		}
 	    	
 	    	return true;
 	    }  
		
    	public static Boolean collide(Rider r1, Rider r2)
 	    {
    		int delta = getOverlap(r1,r2);
    		if (delta > 0) {
    			return false;
    		}
 	    	
 	    	return true;
 	    } 	    
    }	
    
    private void sort(ArrayList<Rider> riders)
    {
        // Collections.sort is stable and uses Rider's own ordering. Ranks, gaps and the index
        // windows in checkCollide and updateRiderPacks all depend on it.
        Collections.sort(riders);
    }	
    
    private void sortPack(ArrayList<RiderPack> pack)
    {
        Collections.sort(pack);
    }		
	
	private int updateRiderPacks(ArrayList<Rider> riders, ArrayList<RiderPack> riderPacks) {
		
	    boolean newPack = false;
    		
	    // clear all packs
	    riderPacks.removeAll(riderPacks);
	    
	    
	    // clear all pack reference in riders
    	for (int i = 0; i < riders.size(); i++) {
    		// Links and packs are rebuilt every frame, so each rider starts the scan with no pack.
    		Rider r = riders.get(i);
    		r.pack = null;
    		r.riderInFront = null;
    		r.riderBehind = null;
    	}	
    	
    	int rWidth  = Rider.RIDER_WIDTH / 2;
    	int rHeight = Rider.RIDER_HEIGHT / 2;
    	
    	for (int i = 0; i < riders.size(); i++) {
    		
    		Rider riderFront = riders.get(i);
    		RiderPack pack;
    		if (riderFront.pack == null) {
    			newPack = true;
    			// The new pack's box spans rWidth each side of posX and from posY - rHeight*2 up
    			// to posY.
    			pack = new RiderPack(riderFront.posX, riderFront.posY - rHeight, rWidth*2, 1, riderFront.speed);    		
    			pack.minX = pack.x - rWidth;
    			pack.maxX = pack.x + rWidth;
    			pack.minY = pack.y - rHeight;
    			pack.maxY = pack.y + rHeight;   
    			pack.riders.add(riderFront);
    			pack.lastRider = riderFront;
    			riderFront.pack = pack;
    			riderFront.isFirstInThePack = true; 			
    		}
    		else {
    			pack = riderFront.pack;
    		}
    		// check attachment
    		for (int j = i + 1; j < i + 4 ;j ++) {
    			// Each riderFront is compared with at most the next three riders in list order.
    			if (j == riders.size())
    				break;
    			Rider riderBehind = riders.get(j);
    			
    			// These links are overwritten for each j tested, so riderFront.riderBehind ends as
    			// the last rider examined.
    			riderBehind.riderInFront = riderFront;
    			riderFront.riderBehind = riderBehind;

    			// riderBehind has already been checked
    			boolean bAlreadyChecked = false;
    			// Membership is matched by rank, and a match ends the scan for this riderFront.
    			int k = 0;
    			for (k = 0; k < pack.riders.size(); k++) {
    				Rider rp = pack.riders.get(k);
    				if (rp.rank == riderBehind.rank) {
    					bAlreadyChecked = true;
    					break;
    				}	
    			}
    			if (bAlreadyChecked)
    				break;
    			
    			// check overlapping with pack
    			if (pack.maxY + RiderPack.THRESHOLD_HEIGHT < riderBehind.posY - rHeight*2 ||
    					pack.minY - RiderPack.THRESHOLD_HEIGHT > riderBehind.posY ||
    					pack.maxX + RiderPack.THRESHOLD_WIDTH < riderBehind.posX - rWidth ||
    					pack.minX - RiderPack.THRESHOLD_WIDTH > riderBehind.posX + rWidth) 
    					{ 
    							// The pack box, widened by the thresholds, gives a quick reject
    							// before the per-rider check.
    							continue; 
    					}
    			
    			boolean nearOneRiderOfThePack = false;
    			
    			// double check by going through riders
    			if (pack.riders.size() > 0) {
    				for (k = 0; k < pack.riders.size(); k++) {
    					Rider rp = pack.riders.get(k);
    					if ((rp.posY + RiderPack.THRESHOLD_HEIGHT >= riderBehind.posY - rHeight*2) &&
    						(rp.posY - rHeight*2 - RiderPack.THRESHOLD_HEIGHT <= riderBehind.posY) &&
        					(rp.posX + rWidth + RiderPack.THRESHOLD_WIDTH >= riderBehind.posX - rWidth)&&
        					(rp.posX - rWidth - RiderPack.THRESHOLD_WIDTH <= riderBehind.posX + rWidth)) {
        					// One pack rider within threshold distance is enough for riderBehind
        					// to join.
        					nearOneRiderOfThePack = true;
        				}	
    				}	
    			}
    			else
    				nearOneRiderOfThePack = true;
    			    			
    			if (!nearOneRiderOfThePack) { 
    				continue; 
    			}
    			
    			// pack found
    			pack.x = (riderBehind.posX + pack.x)/2;
    			// Averaging with each joiner weights later riders more: x 100 joined at 300 and
    			// then at 500 gives 200, then 350.
    			pack.y = (riderBehind.posY - rHeight + pack.y)/2;
    			pack.sizeX+=Rider.RIDER_WIDTH; 
    			// Set before lastRider is updated below, so it points at the pack's rearmost rider
    			// before this one joined.
    			riderBehind.riderInFront = pack.lastRider;				    			
    			riderBehind.isFirstInThePack = false;
    			// riderBehind already has a pack from an earlier riderFront. Its box and riders
    			// merge into this pack, and the old pack leaves riderPacks.
    			if (riderBehind.pack != null) {
    				if (riderBehind.pack.minX < pack.minX) pack.minX = riderBehind.pack.minX;
    				if (riderBehind.pack.maxX > pack.maxX) pack.maxX = riderBehind.pack.maxX;
    				if (riderBehind.pack.minY < pack.minY) pack.minY = riderBehind.pack.minY;
    				if (riderBehind.pack.maxY > pack.maxY) pack.maxY = riderBehind.pack.maxY;
    				RiderPack savePack = riderBehind.pack;
    				for (Rider rp: riderBehind.pack.riders) {
    					rp.pack = pack;
    					pack.riders.add(rp);
    					pack.nbRiders++;
        			}	
    				// By identity: RiderPack is a Point, whose equals matches any pack at the same x, y.
    				for (k = 0; k < riderPacks.size(); k++)
    					if (riderPacks.get(k) == savePack) riderPacks.remove(k);
    			}
    			else {
    				riderBehind.pack = pack;
    				pack.riders.add(riderBehind);
    				pack.nbRiders++;
    				if (riderBehind.posX - rWidth < pack.minX) pack.minX = riderBehind.posX - rWidth;
    				if (riderBehind.posX + rWidth > pack.maxX) pack.maxX = riderBehind.posX + rWidth;
    				if (riderBehind.posY - rHeight*2 < pack.minY) pack.minY = riderBehind.posY - rHeight*2;
    				if (riderBehind.posY > pack.maxY) pack.maxY = riderBehind.posY;
    			}	
    			// lastRider tracks the pack rider with the smallest posY.
    			if (pack.lastRider.posY > riderBehind.posY ) pack.lastRider = riderBehind;       	
    		}

    		// Only a pack created for this riderFront is added; reused packs are already listed.
    		if (newPack) {
    			riderPacks.add(pack);
    			newPack = false;
    		}
    	}
    	
    	// Packs are ordered by RiderPack's own ordering before each one's updateGroupTeams runs.
    	sortPack(riderPacks);
    	
		for (RiderPack p: riderPacks)
			p.updateGroupTeams();

    	// Always 0; update ignores the value.
    	return 0;
	}	
}
