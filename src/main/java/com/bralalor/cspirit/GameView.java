package com.bralalor.cspirit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bralalor.cspirit.races.Identities;

import java.util.ArrayList;
import java.util.Random;

/**
 * Surface view that owns the race: it builds riders, teams and HUD on first draw and steps the
 * game engine each frame. It also draws, plays sounds and saves results.
 */
public class GameView extends SurfaceView  {

	private ArrayList<Rider> riders ;
    private ArrayList<RiderPack> riderPacks ;
	private Rider player ;
	private boolean isRaceAmbiance = false ;
	private int cameraPosition = 0 ;
	private SoundEngine soundEngine ;
	
	
	private int nbTeams = 4 ;
	
	private ArrayList<Team> teams ;
	
	private Wind wind ;
	public Road road ;
	
	
	private long elapsedTimeMS = 0 ; // time elapse since last loop cycle
	private long lastTimeMS = 0 ;  // time for each loop cycle
	private long chronoStart = 0 ;
	private long chronoTime = 0 ;
	
	/** DEBUG **/
	final static boolean PACK_DEBUG = false ; 
	final static boolean GRAPHICAL_DEBUG= false ; 
	final static boolean DISPLAY_OBJECTS= true ; 
	
	
	/**
	 * World coordinates are 10 times view pixels.
	 */
	private int scaleFactor = 10 ;  // world is 10x bigger than view
	
	private GaugeHz gaugeHz ;
	private HUD hud ;
	private WindIndicator windIndicator ;
	private InGameMessage inGameMessage ;
	private MapV mapv ;
	private HUDDebug hudDebug ;
	final static int HUD_DEBUG_LEVEL = 0 ;
	
	GameEngine gameEngine ;
	
	private GameLoopThread gameLoopThread;
	private SurfaceHolder holder;
	private Context mContext ;
	private GameData mGameData ;
	private SoundManager soundManager ;
	
    private int nbRiders ;

    Random randomGenerator = new Random();
	
    /**
     * Vision limit base, varied per rider by a margin of 20 percent.
     */
    final static int VISION_LIMIT = 30000 ;
    final static int VISION_LIMIT_MARGIN_PERCENT = 20 ;  
    

    public GameView(Context context) {
		super(context);
			
		mContext = context ;
		
		mGameData = ((GameActivity) mContext).gameData ;
		
		// Only race locations, below the tutorial ones, play the crowd ambiance.
		if( mGameData.mRaceLocation < RaceLocation.TutorialEnvironment1 )
			isRaceAmbiance = true ;
		
		// create game loop object
        gameLoopThread = new GameLoopThread(this);
        
		// add supported sounds
        soundManager = null ; 
        
        // optNoSound 0 enables sound. Otherwise soundManager stays null and every sound call below
        // is guarded by that check.
        if( mGameData.user.optNoSound == 0 )
        	soundManager = new SoundManager( mContext );
    	
        if( soundManager != null ){
	        soundManager.addSound( SoundManager.OBJ_REACHED, R.raw.objreached );
	        // The crowd ambiance loop and the finish-line loop are both driven in onDraw.
	        soundManager.addSound( SoundManager.CROWD_SPARSE, R.raw.crowdmedium );
	        soundManager.addSound( SoundManager.FINISHLINE_EXTRA, R.raw.finishlineextra );
	        
	        soundManager.addSound( SoundManager.WIND_CHANGE, R.raw.windchange );
	
	        soundManager.addSound( SoundManager.RIDER_SPRINT, R.raw.ridersprint );
	        soundManager.addSound( SoundManager.RIDER_EXHAUSTED, R.raw.riderexhausted );
	        soundManager.addSound( SoundManager.RIDERINFRONT_SPRINT, R.raw.ridersprint );
	        soundManager.addSound( SoundManager.RIDERINFRONT_EXHAUSTED, R.raw.riderexhausted );
	        soundManager.addSound( SoundManager.RIDERBEHIND_SPRINT, R.raw.ridersprint );
	        soundManager.addSound( SoundManager.RIDERBEHIND_EXHAUSTED, R.raw.riderexhausted );

        }
        
    	gameEngine = new GameEngine() ;
        
        holder = getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                boolean retry = true;
                
                // Results are saved before the loop thread is told to stop, between two of its frames.
                synchronized (holder) {
                	saveRaceResults() ;
                }
                
                gameLoopThread.setRunning(false);
                
                ((GameActivity)mContext).onDestroy() ;  
	        	((GameActivity) mContext).finish() ;

                       // join() is retried until it completes without interruption. Teams and
                       // sounds are only released after the loop thread has ended.
                       while (retry) {
                            try {
                                    gameLoopThread.join();
                                    retry = false;
                                    
                                    // release teams
                                    teams.clear() ;
                                    
                                    // stop all sounds
                                    if( soundManager != null )
                                    	soundManager.stopAll() ;
                                    
                            } catch (InterruptedException e) {

                            }
                    }
                    
            }

	        @Override
	        public void surfaceCreated(SurfaceHolder holder) {
	            gameLoopThread.setRunning(true);
	            gameLoopThread.start();
	        }

	        @Override
	        public void surfaceChanged(SurfaceHolder holder, int format,
	                int width, int height) {
	        }
        });
    
	}

	/**
	 * This constructor and the next leave the game data, loop thread and surface callback unset.
	 */
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	
	/**
	 * Checks objectives status and update Objectives object accordingly
	 */
	protected void checkObjectives()
	{
			Objectives objectives = mGameData.objectives ;			
			
			//** check for Speed 
			if( objectives.objectives[Objectives.FINISH_SPEED] ){
				if( objectives.objReached[Objectives.FINISH_SPEED] == false && player.arrived ){
					// speed NOT YET measured
					if( objectives.finishSpeedMeasured == 0 ){
						// speed must be measure only once
						objectives.finishSpeedMeasured = player.speed ;
						if( objectives.finishSpeedMeasured >= objectives.finishSpeed )
							objectives.objReached[Objectives.FINISH_SPEED] = true ;
					}

				}
			}
			
			//** check for SustainedSpeed
			if( objectives.objectives[Objectives.SUSTAINED_SPEED] ){
				if( objectives.objReached[Objectives.SUSTAINED_SPEED] == false )
					if( player.checkSpeedHistory( objectives.ssSec, objectives.ssSpeed, objectives.ssDSpeed ) ){
						objectives.objReached[Objectives.SUSTAINED_SPEED] = true ;
						inGameMessage.show( 5000, objectives.objText[Objectives.SUSTAINED_SPEED], true, SoundManager.OBJ_REACHED );
					}
			}	
			
			//** check for Peak Speed
			if( objectives.objectives[Objectives.PEAK_SPEED] ){
				if( objectives.objReached[Objectives.PEAK_SPEED] == false )
					if( player.checkPeakSpeedHistory(objectives.psSpeed, objectives.psMetersToGo ) ) {
						objectives.objReached[Objectives.PEAK_SPEED] = true ;						
						inGameMessage.show( 5000, objectives.objText[Objectives.PEAK_SPEED], true, SoundManager.OBJ_REACHED );
					}
			} 
			
			// **check for Race Time
			if( objectives.objectives[Objectives.RACETIME_MAX] ){
				// The measured race time is stored only when the objective is reached.
				if( objectives.objReached[Objectives.RACETIME_MAX] == false && player.arrived && player.checkChrono(objectives.rtmDuration) ){
					objectives.objReached[Objectives.RACETIME_MAX] = true ;
					objectives.rtmDurationMeasured = player.getChronoTime() ;				
				}	
			}		
			
			//** check for Drafting Time
			if( objectives.objectives[Objectives.DRAFTING_TIME] ){
				if( objectives.objReached[Objectives.DRAFTING_TIME] == false ){
					if( player.getDraftingTimeTotal() > objectives.draftingDuration ){
						objectives.objReached[Objectives.DRAFTING_TIME] = true ;
						inGameMessage.show( 5000, objectives.objText[Objectives.DRAFTING_TIME], true, SoundManager.OBJ_REACHED );
					}			
				}
			}	
			
			//** check for reaching rank 
			if( objectives.objectives[Objectives.RANK] ){
				if( objectives.objReached[Objectives.RANK] == false && player.arrived ){
					// rank 0 marks "not yet recorded", so the player's rank is taken only once.
					if( objectives.rank == 0 ){
						objectives.rank = player.rank ;
						if( objectives.rank <= objectives.rankObjective )
							objectives.objReached[Objectives.RANK] = true ;
					}
				}	
			}
			
			// Always refreshed, whether or not the drafting objective is active or reached.
			objectives.draftingDurationMeasured = player.getDraftingTimeTotal() ;	

	}
	
	
	/**
	 * Rebuilds the race results from current rider ranks and chronos, estimating times for riders
	 * still on the road.
	 */
	protected void saveRaceResults()
	{
	
		Identities identities = new Identities () ;
		
		mGameData.raceResults.reset() ;

		
		RaceResults raceResults = mGameData.raceResults ;
		
		// Nothing is written unless the player has arrived, so after the reset above the results
		// stay empty until then.
		if( player.arrived ) {
			
			// save player position in raceResults
			if( player.arrived ){ 
				raceResults.playerRank = player.rank ;
				raceResults.playerRaceTime = player.getChronoTime() ;		
			} 

			
			// save every rider by rank
			long avgSpeed = 0 ;
			for (Rider r : riders){
				
				//save rider 
				raceResults.riders[r.rank-1] = r.number ;	
				//names
				raceResults.names[r.rank-1] = identities.names[r.number] ;
				//team names
				raceResults.teamNames[r.rank-1] = identities.teams[r.number] ;
							
				if( r.arrived ) {		
					raceResults.times[r.rank-1] = r.getChronoTime() ;
				}
				else{
					//estimate the values for riders that did not arrive yet
					
					if( avgSpeed == 0 )
						avgSpeed = r.speed ;

					if( r != player  )
						// riders time to finish
						raceResults.times[r.rank-1] = r.getChronoTime() + ( ( r.distanceToFinish * 1000 ) / avgSpeed ) ;
					else
						// player time  to finish
						raceResults.times[r.rank-1] = r.getChronoTime() + ( ( r.distanceToFinish * 1000 ) / avgSpeed ) ;
					
					
				}
			
			} // end for
			
		
		} // end if player arrived
	
	}

   /**
     *  Initialize game-specific game assets (riders, road, etc.)
     */

    private void initAssets()  
    {

    	// do not init objects that are already initialized
        
        /********  ROAD ***********/
    	if( road == null ){
    		// If Road throws, the error is printed and road stays null.
    		try {
    			road = new Road(this, getWidth(), getHeight(), scaleFactor, mGameData.mRaceLocation, mGameData.user.optGraphicsQuality ) ;	
    		} 
    		catch (Exception ex) {
    			System.out.println( ex.getMessage() ) ;
    			ex.printStackTrace();
    			}
    		}
    	
    	/********  INIT WIND OBJECT ***********/ 
    	if( wind == null ) {
    		wind = new Wind( ) ;
	    	wind.setWind( mGameData.mWindDirection, UnitConverter.kmh2mms(mGameData.mWindSpeed) ) ;
    		
    	}
    	
    	/********  INIT HUD OBJECT ***********/ 
    	if( hud == null ) 
    		hud = new HUD(this, mContext, getWidth() , getHeight(), scaleFactor ) ; 	
 
    	
    	/********  INIT WINDMETER OBJECT ***********/ 
    	if( windIndicator == null ) 
    		windIndicator = new WindIndicator(this, mContext, getWidth() , getHeight(), scaleFactor ) ; 	
    	
    	
    	/********  INIT MAPV OBJECT ***********/ 
    	if( mapv == null ) 
    		mapv = new MapV(this, mContext, getWidth() , getHeight(), scaleFactor, mGameData.user.optGraphicsQuality ) ; 	
    	
    	/********  INIT GaugeHz OBJECT ***********/ 
    	if( gaugeHz == null ) 
    		gaugeHz = new GaugeHz(this, mContext, getWidth() , getHeight(), scaleFactor ) ; 	
    		
    		
    	/********  INIT InGameMessage OBJECT ***********/ 
    	if( inGameMessage == null ) {
    		inGameMessage = new InGameMessage(this, mContext, getWidth() , getHeight(), scaleFactor, soundManager ) ; 	
    		inGameMessage.addEventMessages( mGameData.messages ) ;
    	}
    	
    	/********  INIT RiderPacks Array  ***********/
    	if( riderPacks == null ) 
    		riderPacks = new ArrayList<RiderPack>();
    	
    	/********  INIT Teams Array  ***********/  
    	if( teams == null ){
    		teams = new ArrayList<Team>();
    		
    		// initialize teams
    		nbTeams = mGameData.mNbTeams ; 

    		for(int i=0;i<nbTeams;i++){    			
    			Team t = new Team( i, this, getWidth(), getHeight(), scaleFactor, mGameData.user.optGraphicsQuality ) ;
    			teams.add(t);
    		}
   		
       	}	
    	
    	
    	/********  INIT RIDERS Array  ***********/  
    	if( riders == null ){
    			
	    	riders = new ArrayList<Rider>();
	    	
	    	// Run before any Rider is built.
	    	Rider.PreCalc.init();    	
	
	    	/*****  PLAYER INITIALISATION ******/
	    	// PLAYER is team 0, rider 1
		    player = new Player( teams.get(0), this, getWidth(), getHeight(), road, hud, mapv, scaleFactor, mGameData.user.optGraphicsQuality ) ;	    	
	    	player.number = 1 ;

	    	// this would the player physical capability
		    int startSpeed = player.physio.VMA - 500 ;
		    
		    // if user has indicated a different start speed then use this one
		    if( mGameData.mStartSpeed > 0 ) 
		    	startSpeed = mGameData.mStartSpeed ;
			
		    player.speed = startSpeed ;
		    player.setJStockMCapacity( mGameData.mJStockMCapacity ) ;
		    
		    if( mGameData.mATPStock != -1 )
		    	player.physio.ATPStock = mGameData.mATPStock ;
	    		    
		    player.setDesiredSpeed( startSpeed ) ;		    
		    player.setPaceSpeed( startSpeed ) ;
		    // Player start: posX is 2000 to 8000 in steps of 1000, and posY is 8000 to 17000
		    // unless a start slot is given.
		    player.posX = (randomGenerator.nextInt(7) +2 ) * 1000 ;
		    if( mGameData.mStartPositions[0] == 0 )
		    	player.posY =  randomGenerator.nextInt(10) * 1000 + 8000 ;
		    else
			    player.posY =  mGameData.mStartPositions[0] * 1000 + 8000 ;
		    
		    // vision limit with a random margin
		    player.setVisionLimit( RandomTools.getIntWithMargin( VISION_LIMIT, VISION_LIMIT_MARGIN_PERCENT )  ) ;		    
		    player.wind = wind ;
		    		    		    
		    // add player to player list and to Team 0
		    riders.add(player) ;
		    // The player joins team 0 before any computer rider, which keeps it ahead of the
		    // team-0 leader check.
		    teams.get(0).addRider(player);
			// generates computer player
		    nbRiders = 0 ;
		    
		    // Always walks four teams while teams holds nbTeams entries, so mNbRidersByTeam[t]
		    // must be 0 for every t at or above nbTeams, or teams.get(t) fails.
		    for( int t=0;t<4;t++){    			
    			
    			if( mGameData.mNbRidersByTeam[t] > 0 ){
        			
        			for(int i = 1;i<= mGameData.mNbRidersByTeam[t]; i++){
        			
        				// leave player at its position
        				if( t == 0 && i == 1){        					
        					nbRiders ++ ;
        					continue ;
    			    		}
        				 
        		    	boolean leader = false ;
        		    	// The first rider added to a team leads it. Team 0 already holds the
        		    	// player, so no computer rider there is a leader.
        		    	if( teams.get(t).riders.size() == 0 )
        		    		leader = true ;
        		    	
        				Rider newRider = new RiderIA( teams.get(t), this, getWidth(), getHeight(), road, leader, scaleFactor, mGameData.user.optGraphicsQuality ) ;
        				// Rider numbers encode team and slot. Team 2, slot 3 gives 23, and the
        				// player is 1 (team 0, slot 1). These numbers index the Identities arrays
        				// when results are saved.
        				newRider.number = (t*10) + i ;
        				int riderSpeed = newRider.physio.VMA - 500 ;
        	    			    	
        				newRider.speed = riderSpeed ;
        				newRider.setJStockMCapacity( mGameData.mJStockMCapacity ) ;

            			newRider.setDesiredSpeed( riderSpeed ) ;		    
            			newRider.setPaceSpeed( riderSpeed ) ;
            			
            			// use random start
           			    newRider.posX = ( randomGenerator.nextInt(60)+30 )*100 ;
           			 
           			    // nbRiders also counts the player (see the skip above), so
           			    // mStartPositions[0] stays the player's slot and computer riders read from
           			    // index 1 on.
           			    if( mGameData.mStartPositions[nbRiders] == 0 )
           			    	newRider.posY = 15000 + i*1200 ;
           			    else
           			    	newRider.posY = mGameData.mStartPositions[nbRiders] * 1000 + 8000 ;

            			newRider.setVisionLimit( RandomTools.getIntWithMargin( VISION_LIMIT, VISION_LIMIT_MARGIN_PERCENT ) ) ;
            		    newRider.wind = wind ;
           			    
   						// add rider to rider list
   						riders.add(newRider) ;
   						teams.get(t).addRider(newRider);

  				    nbRiders++ ;
        			} // end for riders by team
    			} // end if riders by team not 0
		    } // end for teams
	    	
	    	chronoStart = System.currentTimeMillis() ;
	    	chronoTime = 0 ;
	    	
	    	// initialize sound engine
	    	if( soundEngine == null && soundManager != null )
	    		soundEngine = new SoundEngine( soundManager, player, windIndicator ) ; 	
	
	    	
	    	if( soundManager != null && isRaceAmbiance ){
		    	// play ambiance loop sound
		    	soundManager.playLoopedSound( SoundManager.CROWD_SPARSE, SoundManager.CROWDED_VOLUME, false ) ;
	    	}
	    	
    	} // end init riders array
   
    } // end initassets
  
    
    @Override 
     protected void onDraw(Canvas canvas){
        
    	long t ;
    	// Assets are sized from getWidth()/getHeight(), so they are built on the first draw, once
    	// the view has its size.
    	if( riders == null )
    		initAssets() ;
    	
        t = System.currentTimeMillis() ;  //current time
    	
        // detect if running 
        if( ( (GameActivity) mContext ).mRunning == false ) {
	    	// SNAPSHOT is recorded when pause
	    	saveRaceResults() ;
	    	elapsedTimeMS = 0 ;
	    	// While paused, chronoStart moves forward by the frame's duration, so the race chrono
	    	// leaves out paused time.
	    	chronoStart = chronoStart + ( t - lastTimeMS ) ;
	    	chronoTime = t - chronoStart ;
        }  
        else
        {
	    	// normal behavior	
	    	t = System.currentTimeMillis() ;  //current time
	    	chronoTime = t - chronoStart ;
	    	player.setChronoTime(chronoTime) ;
	    	
	    	// no previous cycle time yet, use 50ms
	    	if( lastTimeMS == 0 )
	    		elapsedTimeMS = 50 ;
	    	else 
	    		elapsedTimeMS = t-lastTimeMS ;
        }	

       
        // COMPUTE GAME STEP
        try{

        	// update() returns false once the race is over. Objectives and results are then saved
        	// before the loop thread is stopped and the activity finished.
        	if( gameEngine.update( riders, road, riderPacks, elapsedTimeMS ) == false ) {
            	checkObjectives() ;
            	saveRaceResults() ;

        		// stop game thread
            	gameLoopThread.setRunning(false);
                ((GameActivity)mContext).onDestroy() ;  
	        	((GameActivity) mContext).finish() ;
        	}
        
        checkObjectives() ;
        
        }
        catch( Exception e ){e.printStackTrace();}
        

        // The camera sits 10000 world units ahead of the player.
        cameraPosition = player.posY + 10000 ;
        
        // hud
        hud.speed = player.getSpeed() ;
        hud.chronoTime = player.getChronoTime() ;
        hud.position = player.rank ;
        hud.setATPWarning( player.physio.ATPWarning() ) ;
     
        if( hudDebug != null ){
            hudDebug.desiredSpeed = player.getDesiredSpeed();
            hudDebug.paceSpeed = player.getPaceSpeed() ;
            hudDebug.elapsedTimeMS = elapsedTimeMS ;
            hudDebug.gapFront = player.gapFront ;
            hudDebug.gapBehind = player.gapBehind ;
            hudDebug.gapHead = player.gapHead ;
            hudDebug.metersToGo = ( player.posFinishLine - player.posY )/1000 ;
            
            // energy
            hudDebug.P = player.physio.P ;
            hudDebug.PMax  = player.physio.PMax ;
            hudDebug.PMin = player.physio.PMin ;
            hudDebug.PMA = player.physio.PMABase ;
            
            hudDebug.JStock = player.physio.JStock ;
            hudDebug.JMax  = player.physio.JMax ;
            
            hudDebug.ATPStock = player.physio.ATPStock ;
            hudDebug.ATPMax = player.physio.ATPMax ;
      
        }
    	// update hud
    	hud.update(0);
        inGameMessage.update(chronoTime) ;
        
        // update windmeter
        windIndicator.update( wind.getDirection(player.roadDirection), wind.getSpeed(), chronoTime ) ;
  
        // update mapv
        mapv.update( riderPacks, player, elapsedTimeMS )  ;
        
        // update gaugeHz
         gaugeHz.update( player.physio.P, 
        		player.physio.PMABase, 			//base
        		player.physio.PMA,  			//middle 
        		(int) (player.physio.PMax*1.1),	//max
        		player.physio.PMax, 			//mid top
        		player.physio.PMin,			//mid bottom
        		(int) (player.physio.ATPMax*1.1), 		//ATP cursor MAX
        		player.physio.ATPMax,		//ATP cursor MID
        		player.physio.ATPStock, 	//ATP value
        		(int) (player.physio.JMax*1.1),		//JSTOCK max 
        		player.physio.JStock, 		//JSTOCK value    		
        		Rider.Physio.PMA_RESTORE_THRESHOLD,
        		elapsedTimeMS ) ;
 
        if( hudDebug != null )
        	hudDebug.update(0);

        // Riders' chronos are game state too. The draw loop below sets them when there is a
        // canvas; without one they are kept here.
        if( canvas == null )
        	for( Rider r : riders )
        		r.setChronoTime(chronoTime) ;

        // Game state and HUD values are updated even when no canvas is available, and only drawing
        // is skipped.
        if( canvas != null){
        	canvas.drawColor( Color.BLACK ) ;
        
	        // draw road
	        road.renderPos(canvas, cameraPosition, 1, true ) ; 
	        
	        Rider r ;
	        
	        // FIXME: use a list of sprite and a manager that iterate through list (UPDATE and RENDER)
	        for(int i=0;i<riders.size();i++){ 
	        	r = riders.get(i);
	        	r.setChronoTime(chronoTime) ;
	             r.renderPos(r.posX, r.posY, r.direction, canvas, cameraPosition, mGameData );
	            // Each rider drawn after the first gets a chrono 2 ms later than the one before.
	            chronoTime += 2 ;
	        }
	        
	        // draw tree over riders on side lines
	        road.renderTree(canvas, cameraPosition,1) ; 
	        
	        // draw gauges
	        gaugeHz.render(canvas) ;
	        
	        // DRAW HUD
	        hud.render(canvas) ;
	        
	        // draw mapv
	        mapv.render(canvas, player) ;
	        
	        // draw windindicator
	        windIndicator.render(canvas) ;
	        
	        // draw hud
	        if( hudDebug != null )
	        	hudDebug.render(canvas) ;
	        
	        // draw messages
	        inGameMessage.render(canvas) ;
        }        
        /// play sounds
        if( soundManager != null ){
	        // check END OF RACE ambiance
	        int fadeVolume ;
	        
	        // ambiance max volume is CROWDED_VOLUME
	        if( player.distanceToFinish < SoundManager.FINISH_PUBLIC_DISTANCE * 1000 && isRaceAmbiance ){
	        		fadeVolume = 0 ;
	        		// The finish-line loop fades in over the last 400 m, from 0 to 30. At 200000
	        		// (200 m to go) it plays at (400 - 200) * 30 / 400 = 15 and the crowd loop at
	        		// 25 - 15 = 10. Past about 333 m to go, 25 - fadeVolume goes negative and the
	        		// crowd volume is clamped to 0 below.
	        		fadeVolume += ( SoundManager.FINISH_PUBLIC_DISTANCE - ( player.distanceToFinish / 1000 ) ) * SoundManager.FINISHLINE_EXTRA_VOLUME / SoundManager.FINISH_PUBLIC_DISTANCE  ;
	        		soundManager.playLoopedSound( SoundManager.FINISHLINE_EXTRA, fadeVolume, true ) ;
	        		fadeVolume = SoundManager.CROWDED_VOLUME - fadeVolume ;
	        		
	        		if( fadeVolume >= 0 )
	        			soundManager.playLoopedSound( SoundManager.CROWD_SPARSE, fadeVolume, true ) ;
	        		else
	        			soundManager.playLoopedSound( SoundManager.CROWD_SPARSE, 0, true ) ;
	        }
	
	        // soundEngine exists only when soundManager does, so this call stays inside that
	        // check.
	        soundEngine.update(elapsedTimeMS) ;
        }
        
        // use this time for next computation
        lastTimeMS = t ;           
  
    }
        
}
