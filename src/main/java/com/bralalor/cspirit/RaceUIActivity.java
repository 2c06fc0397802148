package com.bralalor.cspirit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.GameHelper;

import java.util.ArrayList;

/*
 *     With tutorials, a user can play step-by-step to understand the CS use.
 *     Tutorials represent small games where some objectives need to be reached
 *     with some constraints. Quick Races are played without any constraints
 *     so the user can control his CS as he wants and analyse the results.
 */

public class RaceUIActivity extends BaseGameActivity implements View.OnClickListener {
    
	// General
	GameData gameData;
	
	// Tutorials Menu
	private static final int LEVEL_TUTORIAL_1 = 0;
	/**
	 * Tutorial levels run 0 to 4. They double as indexes into tutorialsDone and tutorialsTime.
	 */
	private static final int LEVEL_TUTORIAL_2 = LEVEL_TUTORIAL_1 + 1;
	private static final int LEVEL_TUTORIAL_3 = LEVEL_TUTORIAL_2 + 1;
	private static final int LEVEL_TUTORIAL_4 = LEVEL_TUTORIAL_3 + 1;
	private static final int LEVEL_TUTORIAL_5 = LEVEL_TUTORIAL_4 + 1;
	private static final int TUTO_MIN = LEVEL_TUTORIAL_1;
	private static final int TUTO_MAX = 5;

	// Races
	public static final int QR_MIN = 11;
	/**
	 * Quick-race levels are consecutive from 11. isQuickRace relies on the run QR_MIN..QR_MAX, and
	 * because mUiLevel indexes QRRank and QRTime, those arrays need at least QR_MAX + 1 entries.
	 */
	private static final int QR_QATAR = QR_MIN;
	private static final int QR_MARSEILLE = QR_QATAR + 1;
	private static final int QR_ALMERIA = QR_MARSEILLE + 1;
	private static final int QR_OVERIJSE = QR_ALMERIA + 1;
	private static final int QR_TEAMCHRONO = QR_OVERIJSE + 1;
	public static final int QR_MAX = QR_TEAMCHRONO;
	/**
	 * The stage race level 101 lies outside both ranges checked in onActivityResult, which
	 * handles it on its own.
	 */
	private static final int SR_FRANCE_01 = 101;

	// Layout views
	private View mainView;
	private View quickRaceView;
	private View classicsView;
	private View stageRacesView;
	private View tourDeFranceView;
	private View tutorialView;
	private View tutorialDetailView;
	private View quickRaceSummaryView;
	private View stageRaceSummaryView;
	private View optionsView;
    private View rankingsView;
    
	// Menu - Main
	private Button mBtnQuickRace;
	private Button mBtnClassics;
	private Button mBtnStageRaces;
	private Button mBtnTutorial;

	// Menu - Options
	private Button mBtnOptions;

	// UI Handling
	private CheckBox mCbHiResGraph;
	private CheckBox mCbNoSound;
	private CheckBox mCbRotate;

	// True while the main menu is displayed
	private boolean mainMenu = true;
	
	// Tutorials
	private Button mBtnTut1;
	private Button mBtnTut2;
	private Button mBtnTut3;
	private Button mBtnTut4;
	private Button mBtnTut5;
	
	// QR Quick Race select
	private Button mBtnQRQatar;
	private Button mBtnQRMarseille;
	private Button mBtnQRAlmeria;
	private Button mBtnQROverijse;
	private Button mBtnQRTeamChrono;

	// Tour De France
	private Button mBtnSRFrance;
	private Button mBtnSRFranceStage1;

	// Classics
	private Button mBtnCLMilanSanRemo;
    private Button mBtnCLParisRoubaix;
	
    // Stage Races
    private Button mBtnSRParisNice;
	
	// Rankings
    private ListView mRankingListView;
    private ArrayList<RankItem> mRankingList;
    
	// Return
	private Button mBtnStartTutorial;
	private Button mBtnBackFromQuickRace;
	private Button mBtnBackFromClassics;
	private Button mBtnBackFromStageRaces;
	private Button mBtnBackFromTutorial;
	private Button mBtnBackFromTutorialDetail;
	private Button mBtnBackFromQuickRaceSummary;
	private Button mBtnBackFromStageRaceSummary;
	private Button mBtnBackFromOptions;
	private Button mBtnBackFromRankings;
	private Button mBtnDisplayRankings;
	private Button mBtnStartQuickRace;
	private Button mBtnStartStageRace;
	private Button mBtnOnlineRankings;
	
	// Helper
	private GameHelper gameHelper;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// No rotation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // Layouts views
        LayoutInflater factory = LayoutInflater.from(this);

        // Main view
        mainView = factory.inflate(R.layout.main, null);
        // Every screen is inflated once and kept for the life of the activity. Switching with
        // setContentView reuses the same objects, so texts, colours and checkbox states stay as
        // last set.
        mainView.setFocusable(true);
        mainView.setFocusableInTouchMode(true);

        // Quick-race view
        quickRaceView = factory.inflate(R.layout.quickrace, null);
        quickRaceView.setFocusable(true);
        quickRaceView.setFocusableInTouchMode(true);

        // Classics view
        classicsView = factory.inflate(R.layout.classics, null);
        classicsView.setFocusable(true);
        classicsView.setFocusableInTouchMode(true);

        // Stage-races view
        stageRacesView = factory.inflate(R.layout.stageraces, null);
        stageRacesView.setFocusable(true);
        stageRacesView.setFocusableInTouchMode(true);
        
        // Tour de France view
        tourDeFranceView = factory.inflate(R.layout.tourdefrance, null);
        tourDeFranceView.setFocusable(true);
        tourDeFranceView.setFocusableInTouchMode(true);

        // Tutorial view
        tutorialView = factory.inflate(R.layout.tutorial, null);
        tutorialView.setFocusable(true);
        tutorialView.setFocusableInTouchMode(true);
        
        // Tutorial detail view
        tutorialDetailView = factory.inflate(R.layout.tutorialdetail, null);
        tutorialDetailView.setFocusable(true);
        tutorialDetailView.setFocusableInTouchMode(true);

        // Quick-race summary view
        quickRaceSummaryView = factory.inflate(R.layout.quickracesummary, null);
        quickRaceSummaryView.setFocusable(true);
        quickRaceSummaryView.setFocusableInTouchMode(true);
        
        // Stage-race summary view
        stageRaceSummaryView = factory.inflate(R.layout.stageracesummary, null);
        stageRaceSummaryView.setFocusable(true);
        stageRaceSummaryView.setFocusableInTouchMode(true);

        // Options view
        optionsView = factory.inflate(R.layout.options, null);
        optionsView.setFocusable(true);
        optionsView.setFocusableInTouchMode(true);

        // Rankings view
        rankingsView = factory.inflate(R.layout.rankings, null);
        rankingsView.setFocusable(true);
        rankingsView.setFocusableInTouchMode(true);
        
        // Load game user data
        gameData = new GameData();
        // Restored before any code that reads user data, such as checkLevelsUI below and the
        // option checkboxes.
        gameData.user.restore(this);
        
        // Set main view
        setContentView(mainView);
        
        // Assigned for playGame services
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.btnShowAchievements).setOnClickListener(this);
        findViewById(R.id.btnShowDemoOverall).setOnClickListener(this);

        // Get up all the buttons and GUI controls
        mBtnQuickRace = findViewById(R.id.btnQuickRace);
        mBtnClassics = findViewById(R.id.btnClassics);
        mBtnStageRaces = findViewById(R.id.btnStageRaces);
        mBtnOptions = findViewById(R.id.btnOptions);
        mBtnTutorial = findViewById(R.id.btnTutorial);
        setFullVersion();
        mBtnBackFromTutorial = tutorialView.findViewById(R.id.btnBack);
        mBtnBackFromTutorialDetail = tutorialDetailView.findViewById(R.id.btnBack);
		mBtnStartTutorial = tutorialDetailView.findViewById(R.id.btnTry);
        mBtnTut1 = tutorialView.findViewById(R.id.btnTut_1);
        mBtnTut2 = tutorialView.findViewById(R.id.btnTut_2);
        mBtnTut3 = tutorialView.findViewById(R.id.btnTut_3);
        mBtnTut4 = tutorialView.findViewById(R.id.btnTut_4);
        mBtnTut5 = tutorialView.findViewById(R.id.btnTut_5);
        // Must run after mBtnTut2 to mBtnTut5 are looked up, since checkLevelsUI uses all four.
        checkLevelsUI();
        mBtnBackFromQuickRace = quickRaceView.findViewById(R.id.btnBack);
		mBtnOnlineRankings = quickRaceSummaryView.findViewById(R.id.btnOnlineRankings);
		mBtnBackFromQuickRaceSummary = quickRaceSummaryView.findViewById(R.id.btnBack);
		mBtnDisplayRankings = quickRaceSummaryView.findViewById(R.id.btnDisplayRankings);
		mBtnStartQuickRace = quickRaceSummaryView.findViewById(R.id.btnPlayQR);
        mBtnBackFromClassics = classicsView.findViewById(R.id.btnBack);
        mBtnBackFromStageRaces = stageRacesView.findViewById(R.id.btnBack);
		mBtnStartStageRace = stageRaceSummaryView.findViewById(R.id.btnPlaySR);
		mBtnBackFromStageRaceSummary = stageRaceSummaryView.findViewById(R.id.btnBack);
        mBtnQRQatar = quickRaceView.findViewById(R.id.btnQRQatar);
        mBtnQRMarseille = quickRaceView.findViewById(R.id.btnQRMarseille);
        mBtnQRAlmeria = quickRaceView.findViewById(R.id.btnQRAlmeria);
        mBtnQRTeamChrono = quickRaceView.findViewById(R.id.btnQRTeamChrono);
        mBtnQROverijse = quickRaceView.findViewById(R.id.btnQROverijse);
        mBtnSRParisNice = stageRacesView.findViewById(R.id.btnSRParisNice);
        mBtnSRFrance = stageRacesView.findViewById(R.id.btnSRFrance);
        mBtnSRFranceStage1 = tourDeFranceView.findViewById(R.id.btnStage1);
        mBtnCLMilanSanRemo = classicsView.findViewById(R.id.btnCLMilanSanRemo);
        mBtnCLParisRoubaix = classicsView.findViewById(R.id.btnCLParisRoubaix);
        mCbHiResGraph = optionsView.findViewById(R.id.cbHighResGraphics);
        mCbNoSound = optionsView.findViewById(R.id.cbNoSound);
        mCbRotate = optionsView.findViewById(R.id.cbRotate);
        mBtnBackFromOptions = optionsView.findViewById(R.id.btnBack);
        mBtnBackFromRankings = rankingsView.findViewById(R.id.btnBack);
        mRankingListView = rankingsView.findViewById(R.id.lvRankings);

        // Setup menu buttons click listeners
        // to switch to Quick Race view
        mBtnQuickRace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mainMenu is cleared whenever a submenu opens. Back buttons do not set it again;
                // only onBackPressed does.
                mainMenu = false;
            	// Check if device supports Google Play Services (gaming)
            	checkPlayServiceAvailability();
                setContentView(quickRaceView);
            }
        });

        // to switch to Classics view
        mBtnClassics.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainMenu = false;
                setContentView(classicsView);
            }
        });

        // to switch to Stage races view
        mBtnStageRaces.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainMenu = false;
                setContentView(stageRacesView);
            }
        });

        // to switch to Tutorial view
        mBtnTutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainMenu = false;
                setContentView(tutorialView);
            }
        });

        // to switch to Options view
        mBtnOptions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainMenu = false;
                setContentView(optionsView);
                // Set boxes matching actual options value
                if (gameData.user.optGraphicsQuality == 1.0F) {
                	mCbHiResGraph.setChecked(true);
                }
                else {
                	mCbHiResGraph.setChecked(false);
                }
                if (gameData.user.optNoSound == 1) {
                	mCbNoSound.setChecked(true);
                }
                else {
                	mCbNoSound.setChecked(false);
                }
                if (gameData.user.optRotate == 1) {
                	mCbRotate.setChecked(true);
                }
                else {
                	mCbRotate.setChecked(false);
                }
            }
        });

        // Back click listener in Quick Race view to return to main
        mBtnBackFromQuickRace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setContentView(mainView);
            }
        });

        // Back click listener in Quick Race summary view to return
        mBtnBackFromQuickRaceSummary.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setContentView(quickRaceView);
            }
        });

        // Back click listener in Stage Race summary view to return
        mBtnBackFromStageRaceSummary.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setContentView(tourDeFranceView);
            }
        });

        // Back click listener in Classics view to return to main
        mBtnBackFromClassics.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setContentView(mainView);
            }
        });

        // Back click listener in Stage races view to return to main
        mBtnBackFromStageRaces.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setContentView(mainView);
            }
        });

        // Back click listener in Tutorial view to return to main
        mBtnBackFromTutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setContentView(mainView);
            }
        });

        // Back click listener in Tutorial detail view to continue to tutorials
        mBtnBackFromTutorialDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setContentView(tutorialView);
            }
        });

        // Back click listener in Options view to return to main
        mBtnBackFromOptions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Save preferences
            	if (mCbHiResGraph.isChecked()) {
            		gameData.user.optGraphicsQuality = 1.0F;
            	} else {
            		gameData.user.optGraphicsQuality = 1.5F;
            	}
            	if (mCbNoSound.isChecked()) {
            		gameData.user.optNoSound = 1;
            	} else {
            		gameData.user.optNoSound = 0;
            	}
            	if (mCbRotate.isChecked()) {
            		gameData.user.optRotate = 1;
            	} else {
            		gameData.user.optRotate = 0;
            	}
                setContentView(mainView);
            }
        });

        // Back click listener in Rankings view to return to QR summary
        mBtnBackFromRankings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Hide the users view
            	setContentView(quickRaceSummaryView);
    	        // The rankings button is shown again on the way back, because the list now holds a
    	        // finished race.
    	        mBtnDisplayRankings.setEnabled(true);
    	        mBtnDisplayRankings.setVisibility(View.VISIBLE);
            }
        });

        // SR start click listener from summary view
        mBtnStartStageRace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent i = new Intent(RaceUIActivity.this, GameActivity.class);
	        	// Prepare race size and parameters
            	initStageRace(gameData.mUiLevel);
            	// Save rank and best time (tbd) with number of tries
            	saveStageRankAndBestTime(true);	// init only for display / fields update. This does not confirm the table with records to the user!
                i.putExtra("gameData", gameData);
            	startActivityForResult(i, 1);
            }
        });

        // Display the rankings view
        mBtnDisplayRankings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Display the users view
            	displayRanking();
            }
        });

        // QR start click listener from summary view
        mBtnStartQuickRace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent i = new Intent(RaceUIActivity.this, GameActivity.class);
	        	// Prepare race size and parameters
            	initQuickRace(gameData.mUiLevel);
            	// Save rank and best time (tbd) with number of tries
            	saveRankAndBestTime(true);	// init only for display / fields update. This does not confirm the table with records to the user!
                i.putExtra("gameData", gameData);
            	startActivityForResult(i, 1);
            }
        });

	    // Start online rankings as a function of the game type
	    mBtnOnlineRankings.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            if (isSignedIn()) {
	    			// Only these four levels have leaderboards, each opened with its own request
	    			// code. On any other level the button does nothing.
	    			if (gameData.mUiLevel == QR_QATAR) {
	    				startActivityForResult(getGamesClient().getLeaderboardIntent(getString(R.string.leaderboard_qatar)), 42);
	    			}
	    			else if (gameData.mUiLevel == QR_MARSEILLE) {
	    				startActivityForResult(getGamesClient().getLeaderboardIntent(getString(R.string.leaderboard_marseille)), 43);
	    			}
	    			else if (gameData.mUiLevel == QR_ALMERIA) {
	    				startActivityForResult(getGamesClient().getLeaderboardIntent(getString(R.string.leaderboard_almeria)), 44);
	    			}
	    			else if (gameData.mUiLevel == QR_OVERIJSE) {
	    				startActivityForResult(getGamesClient().getLeaderboardIntent(getString(R.string.leaderboard_overijse)), 45);
	    			}
	            }
	        }
		});
		
        // Page 2 - QR Select - Reset game data for Qatar and ask to play it
        mBtnQRQatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setContentView(quickRaceSummaryView);
    	        // Hidden on selection because the rankings list still belongs to the previous
    	        // race.
    	        mBtnDisplayRankings.setEnabled(false);
    	        mBtnDisplayRankings.setVisibility(View.GONE);	// because nothing inside yet
                String QRTitle = getString(R.string.strQatar);
                String QRText = getString(R.string.strQatarDescription);
                TextView mTextView = quickRaceSummaryView.findViewById(R.id.tvQuickRaceTitle);
                mTextView.setTextColor(Color.rgb(255, 255, 255));
                mTextView.setTextSize(24);
                mTextView.setText(QRTitle);
                mTextView = quickRaceSummaryView.findViewById(R.id.tvQuickRaceText);
                mTextView.setText(QRText);
            	// Reset config
	        	gameData.reset();
	        	// Prepare race size and parameters
            	gameData.mUiLevel = QR_QATAR;
            	// Save rank and best time (tbd) with number of tries
            	saveRankAndBestTime(true);	// init only for display / fields update. This does not confirm the table with records to the user!
            }
        });

        // Page 2 - QR Select - Reset game data for Marseille and ask to play it
        mBtnQRMarseille.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setContentView(quickRaceSummaryView);
    	        mBtnDisplayRankings.setEnabled(false);
    	        mBtnDisplayRankings.setVisibility(View.GONE);	// because nothing inside yet
                String QRTitle = getString(R.string.strMarseille);
                String QRText = getString(R.string.strMarseilleDescription);
                TextView mTextView = quickRaceSummaryView.findViewById(R.id.tvQuickRaceTitle);
                mTextView.setTextColor(Color.rgb(255, 255, 255));
                mTextView.setTextSize(24);
                mTextView.setText(QRTitle);
                mTextView = quickRaceSummaryView.findViewById(R.id.tvQuickRaceText);
                mTextView.setText(QRText);
            	// Reset config
	        	gameData.reset();
	        	// Prepare race size and parameters
            	gameData.mUiLevel = QR_MARSEILLE;
            	// Save rank and best time (tbd) with number of tries
            	saveRankAndBestTime(true);	// init only for display / fields update. This does not confirm the table with records to the user!
            }
        });

        // Page 2 - QR Select - Reset game data for Almeria and ask to play it
        mBtnQRAlmeria.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setContentView(quickRaceSummaryView);
    	        mBtnDisplayRankings.setEnabled(false);
    	        mBtnDisplayRankings.setVisibility(View.GONE);	// because nothing inside yet
                String QRTitle = getString(R.string.strAlmeria);
                String QRText = getString(R.string.strAlmeriaDescription);
                TextView mTextView = quickRaceSummaryView.findViewById(R.id.tvQuickRaceTitle);
                mTextView.setTextColor(Color.rgb(255, 255, 255));
                mTextView.setTextSize(24);
                mTextView.setText(QRTitle);
                mTextView = quickRaceSummaryView.findViewById(R.id.tvQuickRaceText);
                mTextView.setText(QRText);
            	// Reset config
	        	gameData.reset();
	        	// Prepare race size and parameters
            	gameData.mUiLevel = QR_ALMERIA;
            	// Save rank and best time (tbd) with number of tries
            	saveRankAndBestTime(true);	// init only for display / fields update. This does not confirm the table with records to the user!
            }
        });

        // Page 2 - QR Select - Reset game data for Overijse and ask to play it
        mBtnQROverijse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setContentView(quickRaceSummaryView);
    	        mBtnDisplayRankings.setEnabled(false);
    	        mBtnDisplayRankings.setVisibility(View.GONE);	// because nothing inside yet
    	        // Check if connected to a playgame services account
	            if (isSignedIn()) {
	            	mBtnOnlineRankings.setVisibility(View.VISIBLE);
	            } else {
	            	mBtnOnlineRankings.setVisibility(View.GONE);
	            }
                String QRTitle = getString(R.string.strOverijse);
                String QRText = getString(R.string.strOverijseDescription);
                TextView mTextView = quickRaceSummaryView.findViewById(R.id.tvQuickRaceTitle);
                mTextView.setTextColor(Color.rgb(255, 255, 255));
                mTextView.setTextSize(24);
                mTextView.setText(QRTitle);
                mTextView = quickRaceSummaryView.findViewById(R.id.tvQuickRaceText);
                mTextView.setText(QRText);
            	// Reset config
	        	gameData.reset();
	        	// Prepare race size and parameters
            	gameData.mUiLevel = QR_OVERIJSE;
            	// Save rank and best time (tbd) with number of tries
            	saveRankAndBestTime(true);	// init only for display / fields update. This does not confirm the table with records to the user!
            }
        });

        // Page 2 - QR Select - Reset game data for the team time trial and ask to play it
        mBtnQRTeamChrono.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setContentView(quickRaceSummaryView);
    	        mBtnDisplayRankings.setEnabled(false);
    	        mBtnDisplayRankings.setVisibility(View.GONE);	// because nothing inside yet
                String QRTitle = getString(R.string.strTeamChrono);
                String QRText = getString(R.string.strTeamChronoDescription);
                TextView mTextView = quickRaceSummaryView.findViewById(R.id.tvQuickRaceTitle);
                mTextView.setTextColor(Color.rgb(255, 255, 255));
                mTextView.setTextSize(24);
                mTextView.setText(QRTitle);
                mTextView = quickRaceSummaryView.findViewById(R.id.tvQuickRaceText);
                mTextView.setText(QRText);
            	// Reset config
	        	gameData.reset();
	        	// Prepare race size and parameters
            	gameData.mUiLevel = QR_TEAMCHRONO;
            	// Save rank and best time (tbd) with number of tries
            	saveRankAndBestTime(true);	// init only for display / fields update. This does not confirm the table with records to the user!
            }
        });

        //Page 3 - Stage Races - Reset game data for Paris Nice and ask to play it
        mBtnSRParisNice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			// Started without a request code, so onActivityResult never sees this race and no
    			// result is saved.
    			Intent i = new Intent(RaceUIActivity.this, GameActivity.class);
            	// Preparer les donnees
            	// Reset config
	        	gameData.reset();
	        	// Prepare race size and parameters
        		gameData.mRaceLocation = RaceLocation.ParisNice1;
        		// mNbTeams must match the filled entries of mNbRidersByTeam: 4 teams × 8 = 32
        		// riders.
        		gameData.mNbTeams = 4;
        		gameData.mNbRidersByTeam[0] = 8;
        		gameData.mNbRidersByTeam[1] = 8;
        		gameData.mNbRidersByTeam[2] = 8;
        		gameData.mNbRidersByTeam[3] = 8;
        	    // Go! The event will be collected then in the activity
                i.putExtra("gameData", gameData);
    			startActivity(i);
            }
        });

        //Page 3 - Stage Races - Show the Tour de France stages
        mBtnSRFrance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setContentView(tourDeFranceView);
            }
        });

        // Back click listener in Tour de France view to return to stage races
        tourDeFranceView.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setContentView(stageRacesView);
            }
        });

        //Page 4 - Tour de France - Reset game data for stage 1 and ask to play it
        mBtnSRFranceStage1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setContentView(stageRaceSummaryView);
                TextView mTextView = stageRaceSummaryView.findViewById(R.id.tvStageRaceTitle);
                mTextView.setTextColor(Color.rgb(255, 255, 255));
                mTextView.setTextSize(24);
                mTextView.setText(getString(R.string.strSRFranceStage1));
                mTextView = stageRaceSummaryView.findViewById(R.id.tvStageRaceText);
                mTextView.setText(getString(R.string.strSRFranceStage1Desc));
            	// Reset config
	        	gameData.reset();
	        	// Prepare race size and parameters
            	gameData.mUiLevel = SR_FRANCE_01;
            	// Show the stage's best rank and time
            	saveStageRankAndBestTime(true);
            }
        });

        //Page 5 - Classics - Reset game data for Milan San Remo and ask to play it
        mBtnCLMilanSanRemo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Intent i = new Intent(RaceUIActivity.this, GameActivity.class);
            	// Preparer les donnees
            	// Reset config
	        	gameData.reset();
	        	// Prepare race size and parameters
        		gameData.mRaceLocation = RaceLocation.CLMilanSanRemo;
        		// 8 + 8 + 2 = 18 riders over three teams.
        		gameData.mNbTeams = 3;
        		gameData.mNbRidersByTeam[0] = 8;
        		gameData.mNbRidersByTeam[1] = 8;
        		gameData.mNbRidersByTeam[2] = 2;
        	    // Go! The event will be collected then in the activity
                i.putExtra("gameData", gameData);
    			startActivity(i);
            }
        });

		//Page 5 - Classics - Reset game data for Paris Roubaix and ask to play it
        mBtnCLParisRoubaix.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Intent i = new Intent(RaceUIActivity.this, GameActivity.class);
            	// Preparer les donnees
            	// Reset config
	        	gameData.reset();
	        	// Prepare race size and parameters
        		gameData.mRaceLocation = RaceLocation.CLParisRoubaix;
        		// 2 + 3 + 4 = 9 riders over three teams.
        		gameData.mNbTeams = 3;
        		gameData.mNbRidersByTeam[0] = 2;	// small teams
        		gameData.mNbRidersByTeam[1] = 3;	// small teams
        		gameData.mNbRidersByTeam[2] = 4;	// small teams
        	    // Go! The event will be collected then in the activity
                i.putExtra("gameData", gameData);
    			startActivity(i);
            }
        });

        //Page 6 - Tutorial - Reset game data for this particular tutorial and ask to play it
        mBtnStartTutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent i = new Intent(RaceUIActivity.this, GameActivity.class);
            	// Prepare objectives and messages
            	initGameDataObjectives(gameData.mUiLevel);
            	// Display objectives
            	checkObjectivesUI(true);
                i.putExtra("gameData", gameData);
            	startActivityForResult(i, 1);	// activity return code is 1
            }
        });

        tutorialDetailView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
        });

	    // Tutorial 1
	    mBtnTut1.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Show the detailed page
	        	setContentView(tutorialDetailView);
	        	// Update the text matching the tutorial number
	            String tutorialTitle = getString(R.string.strTutorialTitle1);
	            String tutorialText = getString(R.string.strTutorialText1);
	            String tutorialBestTime = getString(R.string.strBestTutorialTime);
	            // Set functionality with variables depending on input
	            TextView mTextView = tutorialDetailView.findViewById(R.id.tvTutorialTitle);
	            mTextView.setTextColor(Color.rgb(255, 255, 255));
	            mTextView.setTextSize(24);
	            mTextView.setText(tutorialTitle);
	            mTextView = tutorialDetailView.findViewById(R.id.tvTutorialText);
	            mTextView.setText(tutorialText);
	            mTextView = tutorialDetailView.findViewById(R.id.tvTutorialBestTime);
	            // The best time is read before the reset below. The level constant doubles as the
	            // index into tutorialsTime.
	            mTextView.setText(String.format("%s %s", tutorialBestTime, UnitConverter.ms2string(gameData.user.tutorialsTime[LEVEL_TUTORIAL_1])));
	            // Reset
	            gameData.reset();
	            // Set after reset() so initGameDataObjectives and checkObjectivesUI work on this
	            // tutorial.
	            gameData.mUiLevel = LEVEL_TUTORIAL_1;
	            // Display objectives
	            initGameDataObjectives(gameData.mUiLevel);
	            // Show objectives if reached and set the good title
	        	checkObjectivesUI(true);	// to reset HMI
	        }
		});

	    // Tutorial 2
	    mBtnTut2.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Show the detailed page
	        	setContentView(tutorialDetailView);
	        	// Update the text matching the tutorial number
	            String tutorialTitle = getString(R.string.strTutorialTitle2);
	            String tutorialText = getString(R.string.strTutorialText2);
	            String tutorialBestTime = getString(R.string.strBestTutorialTime);
	            // Set functionality with variables depending on input
	            TextView mTextView = tutorialDetailView.findViewById(R.id.tvTutorialTitle);
	            mTextView.setTextColor(Color.rgb(255, 255, 255));
	            mTextView.setTextSize(24);
	            mTextView.setText(tutorialTitle);
	            mTextView = tutorialDetailView.findViewById(R.id.tvTutorialText);
	            mTextView.setText(tutorialText);
	            mTextView = tutorialDetailView.findViewById(R.id.tvTutorialBestTime);
	            mTextView.setText(String.format("%s %s", tutorialBestTime, UnitConverter.ms2string(gameData.user.tutorialsTime[LEVEL_TUTORIAL_2])));
	            // Reset
	            gameData.reset();
	            gameData.mUiLevel = LEVEL_TUTORIAL_2;
	            // Display objectives
	            initGameDataObjectives(gameData.mUiLevel);
	            // Show objectives if reached and set the good title
	        	checkObjectivesUI(true);	// to reset HMI
	        }
		});

	    // Tutorial 3
	    mBtnTut3.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Show the detailed page
	        	setContentView(tutorialDetailView);
	        	// Update the text matching the tutorial number
	            String tutorialTitle = getString(R.string.strTutorialTitle3);
	            String tutorialText = getString(R.string.strTutorialText3);
	            String tutorialBestTime = getString(R.string.strBestTutorialTime);
	            // Set functionality with variables depending on input
	            TextView mTextView = tutorialDetailView.findViewById(R.id.tvTutorialTitle);
	            mTextView.setTextColor(Color.rgb(255, 255, 255));
	            mTextView.setTextSize(24);
	            mTextView.setText(tutorialTitle);
	            mTextView = tutorialDetailView.findViewById(R.id.tvTutorialText);
	            mTextView.setText(tutorialText);
	            mTextView = tutorialDetailView.findViewById(R.id.tvTutorialBestTime);
	            mTextView.setText(String.format("%s %s", tutorialBestTime, UnitConverter.ms2string(gameData.user.tutorialsTime[LEVEL_TUTORIAL_3])));
	            // Reset
	            gameData.reset();
	            gameData.mUiLevel = LEVEL_TUTORIAL_3;
	            // Display objectives
	            initGameDataObjectives(gameData.mUiLevel);
	            // Show objectives if reached and set the good title
	        	checkObjectivesUI(true);	// to reset HMI
	        }
		});

	    // Tutorial 4
	    mBtnTut4.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Show the detailed page
	        	setContentView(tutorialDetailView);
	        	// Update the text matching the tutorial number
	            String tutorialTitle = getString(R.string.strTutorialTitle4);
	            String tutorialText = getString(R.string.strTutorialText4);
	            String tutorialBestTime = getString(R.string.strBestTutorialTime);
	            // Set functionality with variables depending on input
	            TextView mTextView = tutorialDetailView.findViewById(R.id.tvTutorialTitle);
	            mTextView.setTextColor(Color.rgb(255, 255, 255));
	            mTextView.setTextSize(24);
	            mTextView.setText(tutorialTitle);
	            mTextView = tutorialDetailView.findViewById(R.id.tvTutorialText);
	            mTextView.setText(tutorialText);
	            mTextView = tutorialDetailView.findViewById(R.id.tvTutorialBestTime);
	            mTextView.setText(String.format("%s %s", tutorialBestTime, UnitConverter.ms2string(gameData.user.tutorialsTime[LEVEL_TUTORIAL_4])));
	            // Reset
	            gameData.reset();
	            gameData.mUiLevel = LEVEL_TUTORIAL_4;
	            // Display objectives
	            initGameDataObjectives(gameData.mUiLevel);
	            // Show objectives if reached and set the good title
	        	checkObjectivesUI(true);	// to reset HMI
	        }
		});

	    // Tutorial 5
	    mBtnTut5.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Show the detailed page
	        	setContentView(tutorialDetailView);
	        	// Update the text matching the tutorial number
	            String tutorialTitle = getString(R.string.strTutorialTitle5);
	            String tutorialText = getString(R.string.strTutorialText5);
	            String tutorialBestTime = getString(R.string.strBestTutorialTime);
	            // Set functionality with variables depending on input
	            TextView mTextView = tutorialDetailView.findViewById(R.id.tvTutorialTitle);
	            mTextView.setTextColor(Color.rgb(255, 255, 255));
	            mTextView.setTextSize(24);
	            mTextView.setText(tutorialTitle);
	            mTextView = tutorialDetailView.findViewById(R.id.tvTutorialText);
	            mTextView.setText(tutorialText);
	            mTextView = tutorialDetailView.findViewById(R.id.tvTutorialBestTime);
	            mTextView.setText(String.format("%s %s", tutorialBestTime, UnitConverter.ms2string(gameData.user.tutorialsTime[LEVEL_TUTORIAL_5])));
	            // Reset
	            gameData.reset();
	            gameData.mUiLevel = LEVEL_TUTORIAL_5;
	            // Display objectives
	            initGameDataObjectives(gameData.mUiLevel);
	            // Show objectives if reached and set the good title
	        	checkObjectivesUI(true);	// to reset HMI
	        }
		});
    }

	@SuppressLint("DefaultLocale") protected void checkObjectivesUI(Boolean init)
	{
	    // Specifying the containing layout XML file.
	    LinearLayout my_root = findViewById(R.id.rootlayout);
	    if (my_root != null) {
	    	// findViewById searches only the current content view, so this finds the rootlayout of
	    	// whichever screen is shown. Callers switch the content view first. The list is
	    	// emptied because the same inflated view is reused for every tutorial and every
	    	// result.
	    	my_root.removeViews(0, my_root.getChildCount());	// empty each time before putting views
	    }
	    boolean levelReached = true;
	    for (int i=0; i<gameData.objectives.objectives.length; i++) {
	    	if (gameData.objectives.objectives[i] == true) {
		        CheckBox cb = new CheckBox(getApplicationContext());
		        String str = "";
		        // The speed suffix is added only to the finish-speed objective, and only once a
		        // speed above zero was measured.
		        if ((i == Objectives.FINISH_SPEED) && (gameData.objectives.finishSpeedMeasured > 0)) {
		        	// mm/s to km/h
		        	str = String.format(" (%2.1f km/h)", gameData.objectives.finishSpeedMeasured * 36.0F / 10000.0F);
		        }
		        cb.setText(gameData.objectives.objText[i] + str);
		        cb.setEnabled(false);
		        // Linking CB to layout defined in the XML file.
		        my_root.addView(cb);
		        // On init every enabled objective shows unchecked and levelReached is cleared, so
		        // opening a tutorial never marks it done.
		        if (init) {
			        cb.setChecked(false);
			        levelReached = false;
		        }
		        else {
			        // Update views checkboxes to match the objectives
			        if (gameData.objectives.objReached[i]) {
			        	// Reached objectives are checked and enabled so they stand out. Unreached
			        	// ones stay disabled and clear levelReached.
			        	cb.setChecked(true);
				        cb.setEnabled(true);
				    }
			        else {
				        cb.setChecked(false);
				        levelReached = false;
			        }
		        }
		    }
	    }
	    // Any enabled objective left unreached, or any enabled objective during init, has cleared
	    // levelReached by now. The done flag is stored locally whether or not the player is signed
	    // in.
	    if (levelReached) {
		    // the tutorial was completed during previous POST event
	    	gameData.user.tutorialsDone[gameData.mUiLevel] = levelReached;
		    // post score if needed: if (duration < best)
		    if (gameData.user.tutorialsTime[gameData.mUiLevel] > gameData.objectives.rtmDurationMeasured) {
			    gameData.user.tutorialsTime[gameData.mUiLevel] = gameData.objectives.rtmDurationMeasured;
		    }
		    // post achievements if needed
            if (isSignedIn()) {
    		    // Levels LEVEL_TUTORIAL_1 to LEVEL_TUTORIAL_5 map to achievements tuto1 to tuto5.
    		    if (gameData.mUiLevel == LEVEL_TUTORIAL_1) {
    		    	getGamesClient().unlockAchievement(getString(R.string.achievement_tuto1));
    		    }
    		    if (gameData.mUiLevel == LEVEL_TUTORIAL_2) {
    		    	getGamesClient().unlockAchievement(getString(R.string.achievement_tuto2));
    		    }
    		    if (gameData.mUiLevel == LEVEL_TUTORIAL_3) {
    		    	getGamesClient().unlockAchievement(getString(R.string.achievement_tuto3));
    		    }
    		    if (gameData.mUiLevel == LEVEL_TUTORIAL_4) {
    		    	getGamesClient().unlockAchievement(getString(R.string.achievement_tuto4));
    		    }
    		    if (gameData.mUiLevel == LEVEL_TUTORIAL_5) {
    		    	getGamesClient().unlockAchievement(getString(R.string.achievement_tuto5));
    		    }
            }
	    }
	    // Update time display
        String tutorialBestTime = getString(R.string.strBestTutorialTime);
        TextView mTextView = tutorialDetailView.findViewById(R.id.tvTutorialBestTime);
        // A duration above zero means a run was measured. Otherwise only the stored best is shown.
        if (gameData.objectives.rtmDurationMeasured > 0) {
        	// An equal value right after the update above means this run set or tied the best, so
        	// it shows in green.
        	if (gameData.objectives.rtmDurationMeasured == gameData.user.tutorialsTime[gameData.mUiLevel])
        	{
        		mTextView.setTextColor(Color.rgb(50, 255, 50));	// best time is new
        	}
        	else {
        		mTextView.setTextColor(Color.rgb(255, 255, 255));
        	}
        	mTextView.setText(String.format("%s - %s %s"
        			, UnitConverter.ms2string(gameData.objectives.rtmDurationMeasured)
        			, tutorialBestTime
        			, UnitConverter.ms2string(gameData.user.tutorialsTime[gameData.mUiLevel])));
        }
        else {
        	mTextView.setText(String.format("%s %s"
        			, tutorialBestTime
        			, UnitConverter.ms2string(gameData.user.tutorialsTime[gameData.mUiLevel])));
        }
        // Re-evaluates the locks, so a tutorial just completed unlocks the next button at once.
        checkLevelsUI();
	}

	protected void saveRankAndBestTime(Boolean init) {
	    // Specifying the containing layout XML file.
	    LinearLayout my_root = findViewById(R.id.rootlayout);
	    if (my_root != null) {
	    	my_root.removeViews(0, my_root.getChildCount());	// erase the old views
	    }
        if (gameData.user.isNewTalent()) {
        	// Tbd: Manage
        }
	    if (!init) {
	        // Check the player's new rank and rank up if necessary
	    	// Post achievements and game results
            if (isSignedIn()) {
	    		// Every race with a rank below MAX_RANK counts one step toward both incremental
	    		// achievements.
	    		if (gameData.raceResults.playerRank < User.MAX_RANK) {
	    			getGamesClient().incrementAchievement(getString(R.string.achievement_motivated), 1);
	    			getGamesClient().incrementAchievement(getString(R.string.achievement_addict), 1);
	    		}
	    		// Only a win unlocks these achievements and adds a step to the serial count.
	    		if (gameData.raceResults.playerRank == 1) {
	    			getGamesClient().unlockAchievement(getString(R.string.achievement_goodrider));
	    			getGamesClient().incrementAchievement(getString(R.string.achievement_serial), 1);
	    			if (gameData.user.isNewTalent()) {
	    				getGamesClient().unlockAchievement(getString(R.string.achievement_completed));
	    			}
	    			// times is in finish order with index 0 as the winner, as the ranking loop
	    			// below reads it. The values are milliseconds, as passed to ms2string. For a
	    			// winner this is the margin over second place: 50 ms or less unlocks one
	    			// achievement, and 6000 ms (6 s) or more unlocks another.
	    			long gap = gameData.raceResults.times[1] - gameData.raceResults.times[0];
	    			if (gap <= 50) {
	    				getGamesClient().unlockAchievement(getString(R.string.achievement_lucky));
	    			}
	    			if (gap >= 6000) {
	    				getGamesClient().unlockAchievement(getString(R.string.achievement_lone));
	    			}
	    		} else if (gameData.raceResults.playerRank == 2) {
	    			// For a second place, the same difference is the player's deficit to the
	    			// winner.
	    			long gap = gameData.raceResults.times[1] - gameData.raceResults.times[0];
	    			if (gap <= 50) {
	    				getGamesClient().unlockAchievement(getString(R.string.achievement_missed));
	    			}
	    		}
	    		// Only a win submits the race time. Only the four levels with a leaderboard
	    		// submit, and the team time trial level submits nothing.
	    		if (gameData.raceResults.playerRank == 1) {
	                // Submit score to relevant leaderboard
	    			if (gameData.mUiLevel == QR_QATAR) {
			            getGamesClient().submitScore(getString(R.string.leaderboard_qatar), gameData.raceResults.playerRaceTime);
	    			}
	    			else if (gameData.mUiLevel == QR_MARSEILLE) {
			            getGamesClient().submitScore(getString(R.string.leaderboard_marseille), gameData.raceResults.playerRaceTime);
	    			}
	    			else if (gameData.mUiLevel == QR_ALMERIA) {
			            getGamesClient().submitScore(getString(R.string.leaderboard_almeria), gameData.raceResults.playerRaceTime);
	    			}
	    			else if (gameData.mUiLevel == QR_OVERIJSE) {
			            getGamesClient().submitScore(getString(R.string.leaderboard_overijse), gameData.raceResults.playerRaceTime);
	    			}
	    		}
            }
	    	// Update local data if better
		    if (gameData.raceResults.playerRank < gameData.user.QRRank[gameData.mUiLevel]) {
				// Rank is higher, so better
		    	gameData.user.QRRank[gameData.mUiLevel] = gameData.raceResults.playerRank;
		    	gameData.user.QRTime[gameData.mUiLevel] = gameData.raceResults.playerRaceTime;
			}
			else if (gameData.raceResults.playerRank == gameData.user.QRRank[gameData.mUiLevel]) {
				// Same rank, best to see if time is better (strictly shorter)
				if (gameData.raceResults.playerRaceTime < gameData.user.QRTime[gameData.mUiLevel]) {
			    	gameData.user.QRTime[gameData.mUiLevel] = gameData.raceResults.playerRaceTime;
				}
			}
	    }
	    // Update local data on screen
	    // Time
        String QRBestTime = getString(R.string.strQuickRaceBestTime);
        TextView mTextView = quickRaceSummaryView.findViewById(R.id.tvQuickRaceBestTime);
        // Init calls, and times of MAX_TIME or more, show only the stored best, in the selection
        // colour.
        if ((gameData.raceResults.playerRaceTime < User.MAX_TIME) && (!init)) {
        	mTextView.setTextColor(Color.rgb(255, 255, 255));
        	// An equal value after the update above means this run set or matched the stored best,
        	// so it shows in green.
        	if (gameData.raceResults.playerRaceTime == gameData.user.QRTime[gameData.mUiLevel]) {
            	mTextView.setTextColor(Color.rgb(50, 255, 50));	// only if new best time
        	}
        	mTextView.setText(String.format("%s - %s %s"
        			, UnitConverter.ms2string(gameData.raceResults.playerRaceTime)
        			, QRBestTime
        			, UnitConverter.ms2string(gameData.user.QRTime[gameData.mUiLevel])));
        }
        else {
        	// Init race selection
        	mTextView.setTextColor(Color.rgb(200, 200, 50));
        	mTextView.setText(String.format("%s %s"
        			, QRBestTime
        			, UnitConverter.ms2string(gameData.user.QRTime[gameData.mUiLevel])));
        }
        // Rank (position)
        String QRBestRank = getString(R.string.strQuickRaceBestResult);
        mTextView = quickRaceSummaryView.findViewById(R.id.tvQuickRaceBestResult);
        // Init calls, and a rank of 0 or less, show only the stored best rank.
        if ((gameData.raceResults.playerRank > 0) && (!init)) {
        	mTextView.setTextColor(Color.rgb(255, 255, 255));
        	// Equal to the stored rank after the update means this run set or matched the best
        	// rank.
        	if (gameData.raceResults.playerRank == gameData.user.QRRank[gameData.mUiLevel]) {
            	mTextView.setTextColor(Color.rgb(50, 255, 50));	// only if new best rank
        	}
        	mTextView.setText(String.format("%d\u00b0 - %s %d\u00b0"
        			, gameData.raceResults.playerRank
        			, QRBestRank
        			, gameData.user.QRRank[gameData.mUiLevel]));
        }
        else {
        	// Init race selection
        	mTextView.setTextColor(Color.rgb(200, 200, 50));
        	mTextView.setText(String.format("%s %d\u00b0"
        			, QRBestRank
        			, gameData.user.QRRank[gameData.mUiLevel]));
        }

        // Add the rankings table data to display view
	    int i;
        String res = "";
        // The list is rebuilt only after a race. Init calls leave it as it was, so the rankings
        // screen always shows the last finished race.
        if (!init) {
            // Initializing rankings list
        	mRankingList = new ArrayList<RankItem>();
        	long winnerTime = 0;
        	for (i=0; i<gameData.raceResults.riders.length; i++) {
        		// Slots whose rider number is 0 are skipped, but the rank stays i+1. If riders[2]
        		// is 0, the next listed rider is shown 4th.
        		if (gameData.raceResults.riders[i] != 0) {
        			RankItem ri = new RankItem();
        			if (i == 0) {
        				winnerTime = gameData.raceResults.times[i];
		            	res += String.format("\n%2d-[%02d] %-14s %10s"
		            			,i+1
		            			,gameData.raceResults.riders[i]
		            			,gameData.raceResults.names[i]
		            			,UnitConverter.ms2string(winnerTime));
		            	// Update list dedicated to the rankings display activity
		            	ri.num = gameData.raceResults.riders[i];
		            	ri.name = gameData.raceResults.names[i];
		            	ri.time = UnitConverter.ms2string(winnerTime);
		            	ri.team = gameData.raceResults.teamNames[i];
		            	ri.rank = i+1;
        			}
        			else {
        				long gap = gameData.raceResults.times[i] - winnerTime;
        				// Clamped so a time below the winner's never gives a negative gap to
        				// ms2string.
        				if (gap <0) {
        					gap = 0;
        				}
		            	res += String.format("\n%2d-[%02d] %-14s %10s"
		            			,i+1
		            			,gameData.raceResults.riders[i]
		            			,gameData.raceResults.names[i]
		            			,'+' + UnitConverter.ms2string(gap));
		            	// Update list dedicated to the rankings display activity
		            	ri.num = gameData.raceResults.riders[i];
		            	ri.name = gameData.raceResults.names[i];
		            	ri.time = UnitConverter.ms2string(gap);
		            	ri.team = gameData.raceResults.teamNames[i];
		            	ri.rank = i+1;
        			}
        			mRankingList.add(ri);
        		}
        	}
        }
        // Make the view clickable for more lines
        mTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	mainMenu = false;
                displayRanking();
            }
        });
        // Post overall score if needed
        if (isSignedIn() && (gameData.raceResults.playerRank == 1)) {
        	long overallTime = gameData.user.getNewTalentTime();
	        getGamesClient().submitScore(getString(R.string.leaderboard_demooverall), overallTime);
        }
	}

	/**
	 * A new adapter is built from mRankingList on each call. The list view lives inside
	 * rankingsView, which is found once in onCreate.
	 */
	protected void displayRanking() {
    	// Update adapter
    	RankAdapter adapter = new RankAdapter(getApplicationContext(), mRankingList);
        mRankingListView.setAdapter(adapter);
    	// Show the users view
    	setContentView(rankingsView);
	}

	protected void saveStageRankAndBestTime(Boolean init) {
	    // Specifying the containing layout XML file.
	    LinearLayout my_root = findViewById(R.id.rootlayout);
	    my_root.removeViews(0, my_root.getChildCount());	// erase the old views

        // Init calls only refresh the display and never touch the stored stage bests.
        if (!init) {
	        // Check the player's new rank and rank up if necessary
		    if (gameData.user.SRStageRank[gameData.mUiLevel] > gameData.raceResults.playerRank) {
				// Rank is higher, so better
		    	gameData.user.SRStageRank[gameData.mUiLevel] = gameData.raceResults.playerRank;
			}
			if (gameData.raceResults.playerRank == 1) {
				// winner, so check if he is faster than the best time of the local player
				if (gameData.user.SRStageTime[gameData.mUiLevel] > gameData.raceResults.playerRaceTime) {
			    	gameData.user.SRStageTime[gameData.mUiLevel] = gameData.raceResults.playerRaceTime;
				}
			}
	    }
	    // Update local data on screen
	    // Time
        String SRBestTime = getString(R.string.strQuickRaceBestTime);
        TextView mTextView = stageRaceSummaryView.findViewById(R.id.tvStageRaceBestTime);
        if ((gameData.raceResults.playerRaceTime < User.MAX_TIME) && (!init)) {
        	if (gameData.raceResults.playerRaceTime == gameData.user.SRStageTime[gameData.mUiLevel]) {
            	mTextView.setTextColor(Color.rgb(50, 255, 50));	// only if new best time
        	}
        	else {
            	mTextView.setTextColor(Color.rgb(255, 255, 255));
        	}
        	mTextView.setText(String.format("%s - %s %s"
        			, UnitConverter.ms2string(gameData.raceResults.playerRaceTime)
        			, SRBestTime
        			, UnitConverter.ms2string(gameData.user.SRStageTime[gameData.mUiLevel])));
        }
        else {
        	// Init race selection
        	mTextView.setTextColor(Color.rgb(200, 200, 50));
        	mTextView.setText(String.format("%s %s"
        			, SRBestTime
        			, UnitConverter.ms2string(gameData.user.SRStageTime[gameData.mUiLevel])));
        }
        // Rank (position)
        String SRBestRank = getString(R.string.strQuickRaceBestResult);
        mTextView = stageRaceSummaryView.findViewById(R.id.tvStageRaceBestResult);
        if ((gameData.raceResults.playerRank > 0) && (!init)) {
        	if (gameData.raceResults.playerRank == gameData.user.SRStageRank[gameData.mUiLevel]) {
            	mTextView.setTextColor(Color.rgb(50, 255, 50));	// only if new best rank
        	}
        	else {
        		mTextView.setTextColor(Color.rgb(255, 255, 255));
        	}
        	mTextView.setText(String.format("%d\u00b0 - %s %d\u00b0"
        			, gameData.raceResults.playerRank
        			, SRBestRank
        			, gameData.user.SRStageRank[gameData.mUiLevel]));
        }
        else {
        	mTextView.setTextColor(Color.rgb(200, 200, 50));
        	mTextView.setText(String.format("%s %d\u00b0"
        			, SRBestRank
        			, gameData.user.SRStageRank[gameData.mUiLevel]));
        }
        // Add the rankings table data to display view
	    int i;
        String res = "";
        if (!init) {
        	long winnerTime = 0;
        	for (i=0; i<gameData.raceResults.riders.length - 1; i++) {
        		if (gameData.raceResults.riders[i] != 0) {
        			if (i == 0) {
        				winnerTime = gameData.raceResults.times[i];
		            	res += String.format("\n%2d-[%02d] %-14s %10s"
		            			,i
		            			,gameData.raceResults.riders[i]
		            			,gameData.raceResults.names[i]
		            			,UnitConverter.ms2string(winnerTime));
        			}
        			else {
        				long gap = gameData.raceResults.times[i] - winnerTime;
		            	res += String.format("\n%2d-[%02d] %-14s %10s"
		            			,i
		            			,gameData.raceResults.riders[i]
		            			,gameData.raceResults.names[i]
		            			,'+' + UnitConverter.ms2string(gap));
        			}
        		}
        	}
        }
	}

	protected void checkLevelsUI()
	{
	    // Each tutorial unlocks only once the one before it is done. This method never disables
	    // tutorial 1.
	    mBtnTut2.setEnabled(gameData.user.tutorialsDone[LEVEL_TUTORIAL_1]);
	    if (gameData.user.tutorialsDone[LEVEL_TUTORIAL_1] == false) {
	    	mBtnTut2.setText("complete tutorial 1 first");
	    } else {
	    	mBtnTut2.setText(R.string.strTut2);
	    }
	    // Tutorial 3
	    mBtnTut3.setEnabled(gameData.user.tutorialsDone[LEVEL_TUTORIAL_2]);
	    if (gameData.user.tutorialsDone[LEVEL_TUTORIAL_2] == false) {
	    	mBtnTut3.setText("complete tutorial 2 first");
	    } else {
	    	mBtnTut3.setText(R.string.strTut3);
	    }	    
	    // Tutorial 4
	    mBtnTut4.setEnabled(gameData.user.tutorialsDone[LEVEL_TUTORIAL_3]);
	    if (gameData.user.tutorialsDone[LEVEL_TUTORIAL_3] == false) {
	    	mBtnTut4.setText("complete tutorial 3 first");
	    } else {
	    	mBtnTut4.setText(R.string.strTut4);
	    }	    
	    // Tutorial 5
	    mBtnTut5.setEnabled(gameData.user.tutorialsDone[LEVEL_TUTORIAL_4]);
	    if (gameData.user.tutorialsDone[LEVEL_TUTORIAL_4] == false) {
	    	mBtnTut5.setText("complete tutorial 4 first");
	    } else {
	    	mBtnTut5.setText(R.string.strTut5);
	    }
	}
	
	protected void setFullVersion()
	{
		// The free build labels the classics and stage races buttons as demos
		if (CyclingSpiritVersion.IS_FULL_VERSION) {
			mBtnClassics.setText(R.string.strClassics);
			mBtnStageRaces.setText(R.string.strStageRaces);
		}
		else {
			mBtnClassics.setText(R.string.strClassicsDemo);
			mBtnStageRaces.setText(R.string.strStageRacesDemo);
		}
	}

	private void initGameDataObjectives(int level)
	{
		int objSpeed,
		objSpeedBefore,
		sustainedSpeed,
		sustainedSpeedMargin,
		sustainedSpeedForSec,
		timeBehind,
		secBehind,
		maxTime,
		rank,
		finishSpeed,
		speedRecommended;

		switch (level)
		{
		case LEVEL_TUTORIAL_1 :
			// Configure the maxi fleet
			gameData.mNbTeams = 1;
			gameData.mNbRidersByTeam[0] = 1;
			// Configure the position of the maxi fleet
			gameData.mStartPositions[0] = 5;
			// Configure the circuit
			gameData.mRaceLocation = RaceLocation.TutorialEnvironment1;
			gameData.mJStockMCapacity = 2000;
			// Configure the station situation
			gameData.mATPStock = -1;
			// Set the wind parameters
			gameData.mWindDirection = 0;
			gameData.mWindSpeed = 12;
			// kmh2mms turns km/h into mm/s: 40 km/h ≈ 11111 mm/s.
			gameData.mStartSpeed = UnitConverter.kmh2mms(40);
			// Register CS userData for summary
			gameData.user.currentLevel = LEVEL_TUTORIAL_1;
			gameData.objectives.reset();
	        // Objective 1
			objSpeed = 50;
			objSpeedBefore = 300;
	        gameData.objectives.setPeakSpeed(UnitConverter.kmh2mms(objSpeed), objSpeedBefore
	        		, String.format(getString(R.string.strTutorial1Obj1), objSpeed, objSpeedBefore));
	        // Objective 2
	        sustainedSpeed = 40;
	        sustainedSpeedMargin = 1;
	        sustainedSpeedForSec = 10;
	        gameData.objectives.setSustainedSpeed(UnitConverter.kmh2mms(sustainedSpeed)
	        		, UnitConverter.kmh2mms(sustainedSpeedMargin), sustainedSpeedForSec
	        		, String.format(getString(R.string.strTutorial1Obj2), sustainedSpeed, sustainedSpeedForSec));
	        // Objective 3
	        maxTime = 100000;
	        gameData.objectives.setRaceTimeMax(maxTime
	        		, String.format(getString(R.string.strTutorial1Obj3), UnitConverter.ms2string(maxTime)));
	        // Objective (bonus)
	        finishSpeed = 55;
	        gameData.objectives.setFinishSpeed(UnitConverter.kmh2mms(finishSpeed)
	        		, String.format(getString(R.string.strTutorial1Obj4), finishSpeed));
	        // Prepare the messages queue
	        gameData.messages.clear();
	        // Pop-up for swipes instructions (independant of the objectives)
	        gameData.messages.add(new EventMessage(2000
	        		, String.format(getString(R.string.strTutorial1MsgSwipeV), objSpeed)));
	        gameData.messages.add(new EventMessage(5000
	        		, String.format(getString(R.string.strTutorial1MsgSwipeH), objSpeed)));
	        gameData.messages.add(new EventMessage(12000
	        		, String.format(getString(R.string.strTutorial1Msg1), objSpeed)));
	        gameData.messages.add(new EventMessage(19000, getString(R.string.strTutorial1Msg2)));
	        gameData.messages.add(new EventMessage(26000
	        		, String.format(getString(R.string.strTutorial1Msg3), sustainedSpeed, sustainedSpeedForSec)));
	        gameData.messages.add(new EventMessage(34000, getString(R.string.strTutorial1Msg4)));
	        gameData.messages.add(new EventMessage(45000, getString(R.string.strTutorial1Msg5)));
	        speedRecommended = 45;
	        gameData.messages.add(new EventMessage(54000
	        		, String.format(getString(R.string.strTutorial1Msg6), speedRecommended)));
	        gameData.messages.add(new EventMessage(80000, getString(R.string.strTutorial1Msg7)));
			break;
		case LEVEL_TUTORIAL_2 :
			// Configure the maxi fleet
			gameData.mNbTeams = 1;
			gameData.mNbRidersByTeam[0] = 2;
			// Configure the position of the maxi fleet
			gameData.mStartPositions[0] = 5;
			gameData.mStartPositions[1] = 6;
			// Configure the circuit
			gameData.mRaceLocation = RaceLocation.TutorialEnvironment1;	// same as first level
            gameData.mJStockMCapacity = 2000;
			// Configure the station situation
			gameData.mATPStock = 5000;
			// Set the wind parameters
			gameData.mWindDirection = 0;
			gameData.mWindSpeed = 24;
			gameData.mStartSpeed = UnitConverter.kmh2mms(44);
			// Register CS userData for summary
			gameData.user.currentLevel = LEVEL_TUTORIAL_2;
			gameData.objectives.reset();
	        // Objective 1 (main)
			timeBehind = 20000;
			secBehind = 20;
	        gameData.objectives.setDraftingTime(timeBehind
	        		, String.format(getString(R.string.strTutorial2Obj1), secBehind));
	        // Objective 2
	        maxTime = 99000;	// < 99s
	        gameData.objectives.setRaceTimeMax(maxTime
	        		, String.format(getString(R.string.strTutorial2Obj2), UnitConverter.ms2string(maxTime)));
	        // Objective (bonus)
	        finishSpeed = 55;	// kmh
	        gameData.objectives.setFinishSpeed(UnitConverter.kmh2mms(finishSpeed)
	        		, String.format(getString(R.string.strTutorial2Obj3), finishSpeed));
	        // Prepare the messages queue
	        gameData.messages.clear();
	        // Pop-up for instructions
	        gameData.messages.add(new EventMessage(1000, getString(R.string.strTutorial2Msg1)));
	        gameData.messages.add(new EventMessage(9000, getString(R.string.strTutorial2Msg2)));
	        gameData.messages.add(new EventMessage(20000, getString(R.string.strTutorial2Msg3)));
	        gameData.messages.add(new EventMessage(27000, getString(R.string.strTutorial2Msg4)));
	        gameData.messages.add(new EventMessage(38000, getString(R.string.strTutorial2Msg5)));
	        gameData.messages.add(new EventMessage(45000, getString(R.string.strTutorial2Msg6)));
	        gameData.messages.add(new EventMessage(55000, getString(R.string.strTutorial2Msg7)));
	        gameData.messages.add(new EventMessage(82000, getString(R.string.strTutorial2Msg8)));
			break;
		case LEVEL_TUTORIAL_3 :
			// Configure the maxi fleet
			gameData.mNbTeams = 2;
			gameData.mNbRidersByTeam[0] = 1;
			gameData.mNbRidersByTeam[1] = 1;
			// Configure the position of the maxi fleet
			gameData.mStartPositions[0] = 5;
			gameData.mStartPositions[1] = 8;
			// Configure the circuit
			gameData.mRaceLocation = RaceLocation.TutorialEnvironment2;
            gameData.mJStockMCapacity = 2000;
			// Configure the station situation
			gameData.mATPStock = 6000;
			// Set the wind parameters
			gameData.mWindDirection = 0;
			gameData.mWindSpeed = 15;
			gameData.mStartSpeed = UnitConverter.kmh2mms(40);
			// Register CS userData for summary
			gameData.user.currentLevel = LEVEL_TUTORIAL_3;
			gameData.objectives.reset();
	        // Objective 1 (mandatory)
	        maxTime = 60000;
	        gameData.objectives.setRaceTimeMax(maxTime, String.format(getString(R.string.strTutorial3Obj1), UnitConverter.ms2string(maxTime)));
	        // Objective 2 (bonus)
	        rank = 1;	// first
	        // rank 1 means the player must finish first.
	        gameData.objectives.setFinishRank(rank, getString(R.string.strTutorial3Obj2));
	        // Prepare the messages queue
	        gameData.messages.clear();
	        // Pop-up for instructions
	        gameData.messages.add(new EventMessage(2000, getString(R.string.strTutorial3Msg1)));
	        gameData.messages.add(new EventMessage(12000, getString(R.string.strTutorial3Msg2)));
	        gameData.messages.add(new EventMessage(22000, getString(R.string.strTutorial3Msg3)));
			break;
		case LEVEL_TUTORIAL_4 :
			// Configure the maxi fleet
			gameData.mNbTeams = 2;
			gameData.mNbRidersByTeam[0] = 2;
			gameData.mNbRidersByTeam[1] = 1;
			// Configure the position of the maxi fleet
			gameData.mStartPositions[0] = 0;
			gameData.mStartPositions[1] = 3;
			gameData.mStartPositions[2] = 50;
			// Configure the circuit
			gameData.mRaceLocation = RaceLocation.TutorialEnvironment3;
            gameData.mJStockMCapacity = 2000;
			// Configure the station situation
			gameData.mATPStock = -1;
			// Set the wind parameters
			gameData.mWindDirection = 0;
			gameData.mWindSpeed = 20;
			gameData.mStartSpeed = UnitConverter.kmh2mms(40);
			// Register CS userData for summary
			gameData.user.currentLevel = LEVEL_TUTORIAL_4;
			gameData.objectives.reset();
	        // Objective 1 (mandatory)
	        rank = 1;	// first
	        gameData.objectives.setFinishRank(rank, getString(R.string.strTutorial4Obj1));
	        // Objective 2 (bonus)
	        maxTime = 130000;
	        gameData.objectives.setRaceTimeMax(maxTime, String.format(getString(R.string.strTutorial4Obj2), UnitConverter.ms2string(maxTime)));
	        // Prepare the messages queue
	        gameData.messages.clear();
	        // Pop-up for instructions
	        gameData.messages.add(new EventMessage(2000, getString(R.string.strTutorial4Msg1)));
	        gameData.messages.add(new EventMessage(8000, getString(R.string.strTutorial4Msg2)));
	        gameData.messages.add(new EventMessage(60000, getString(R.string.strTutorial4Msg3)));
			break;
		case LEVEL_TUTORIAL_5 :
			// Configure the maxi fleet
			gameData.mNbTeams = 2;
			gameData.mNbRidersByTeam[0] = 2;
			gameData.mNbRidersByTeam[1] = 2;
			// Configure the position of the maxi fleet
			gameData.mStartPositions[0] = 0;
			gameData.mStartPositions[1] = 3;
			gameData.mStartPositions[2] = 50;
			gameData.mStartPositions[3] = 52;
			// Configure the circuit
			gameData.mRaceLocation = RaceLocation.TutorialEnvironment3;
            gameData.mJStockMCapacity = 2000;
			// Configure the station situation
			gameData.mATPStock = -1;
			// Set the wind parameters
			gameData.mWindDirection = 0;
			gameData.mWindSpeed = 25;
			gameData.mStartSpeed = UnitConverter.kmh2mms(40);
			// Register CS userData for summary
			gameData.user.currentLevel = LEVEL_TUTORIAL_5;
			gameData.objectives.reset();
	        // Objective 1 (mandatory)
	        rank = 1;	// first
	        gameData.objectives.setFinishRank(rank, getString(R.string.strTutorial5Obj1));
	        // Objective 2 (bonus)
	        maxTime = 130000;
	        gameData.objectives.setRaceTimeMax(maxTime, String.format(getString(R.string.strTutorial5Obj2), UnitConverter.ms2string(maxTime)));
	        // Prepare the messages queue
	        gameData.messages.clear();
	        // Pop-up for instructions
	        gameData.messages.add(new EventMessage(2000, getString(R.string.strTutorial5Msg1)));
	        gameData.messages.add(new EventMessage(8000, getString(R.string.strTutorial5Msg2)));
	        gameData.messages.add(new EventMessage(60000, getString(R.string.strTutorial5Msg3)));
			break;			
		}
	}

	private void initQuickRace(int level)
	{
		switch (level)
		{
		case QR_QATAR :
			// Configure the maxi fleet
			gameData.mNbTeams = 4;
			gameData.mNbRidersByTeam[0] = 8;
			gameData.mNbRidersByTeam[1] = 8;
			gameData.mNbRidersByTeam[2] = 8;
			gameData.mNbRidersByTeam[3] = 8;
			// Configure the position of the maxi fleet
			gameData.mStartPositions[0] = 10;
			// Configure the circuit
			gameData.mRaceLocation = RaceLocation.Qatar;
            gameData.mJStockMCapacity = 2500;
			// Configure the station situation
			gameData.mATPStock = -1;
			// Set the wind parameters
			gameData.mWindDirection = 0;
			gameData.mWindSpeed = 5;
			gameData.mStartSpeed = UnitConverter.kmh2mms(42);
			// Register CS userData for summary
			gameData.user.currentLevel = QR_QATAR;
			gameData.objectives.reset();
			gameData.raceResults.reset();
			break;
		case QR_MARSEILLE :
			// Configure the maxi fleet
			gameData.mNbTeams = 4;
			gameData.mNbRidersByTeam[0] = 8;
			gameData.mNbRidersByTeam[1] = 8;
			gameData.mNbRidersByTeam[2] = 8;
			gameData.mNbRidersByTeam[3] = 8;
			// Configure the position of the maxi fleet
			gameData.mStartPositions[0] = 50;
			// Sparse entries stay below 32, the rider count of 4 teams × 8.
			gameData.mStartPositions[12] = 51;
			gameData.mStartPositions[15] = 52;
			gameData.mStartPositions[27] = 53;
			gameData.mStartPositions[28] = 54;
			// Configure the circuit
			gameData.mRaceLocation = RaceLocation.Marseille;
            gameData.mJStockMCapacity = 2500;
			// Configure the station situation
			gameData.mATPStock = -1;
			// Set the wind parameters
			gameData.mWindDirection = 0;
			gameData.mWindSpeed = 35;
			gameData.mStartSpeed = UnitConverter.kmh2mms(42);
			// Register CS userData for summary
			gameData.user.currentLevel = QR_MARSEILLE;
			gameData.objectives.reset();
			gameData.raceResults.reset();
			break;
		case QR_ALMERIA :
			// Configure the maxi fleet
			gameData.mNbTeams = 4;
			gameData.mNbRidersByTeam[0] = 5;
			gameData.mNbRidersByTeam[1] = 6;
			gameData.mNbRidersByTeam[2] = 6;
			gameData.mNbRidersByTeam[3] = 5;
			// Configure the position of the maxi fleet
			for (int i=0; i<gameData.mStartPositions.length; i++)
			{
				gameData.mStartPositions[i] = 120;
			}
			gameData.mStartPositions[0] = 5;
			gameData.mStartPositions[3] = 6;
			// Configure the circuit
			gameData.mRaceLocation = RaceLocation.Almeria;
            gameData.mJStockMCapacity = 2500;
			// Configure the station situation
			gameData.mATPStock = -1;
			// Set the wind parameters
			gameData.mWindDirection = 0;
			gameData.mWindSpeed = 20;
			gameData.mStartSpeed = UnitConverter.kmh2mms(42);
			// Register CS userData for summary
			gameData.user.currentLevel = QR_ALMERIA;
			gameData.objectives.reset();
			gameData.raceResults.reset();
			break;
		case QR_OVERIJSE :
			// Configure the maxi fleet
			gameData.mNbTeams = 4;
			gameData.mNbRidersByTeam[0] = 8;
			gameData.mNbRidersByTeam[1] = 8;
			gameData.mNbRidersByTeam[2] = 8;
			gameData.mNbRidersByTeam[3] = 8;
			// Configure the position of the maxi fleet
			gameData.mStartPositions[11] = 150;
			gameData.mStartPositions[13] = 151;
			gameData.mStartPositions[21] = 152;
			gameData.mStartPositions[26] = 153;
			gameData.mStartPositions[29] = 154;
			gameData.mStartPositions[0] = 60;
			gameData.mStartPositions[4] = 61;
			gameData.mStartPositions[14] = 62;
			gameData.mStartPositions[17] = 63;
			gameData.mStartPositions[23] = 64;
			gameData.mStartPositions[31] = 65;
			// Configure the circuit
			gameData.mRaceLocation = RaceLocation.Overijse;
            gameData.mJStockMCapacity = 2000;
			// Configure the station situation
			gameData.mATPStock = -1;
			// Set the wind parameters
			gameData.mWindDirection = 0;
			gameData.mWindSpeed = 5;
			gameData.mStartSpeed = UnitConverter.kmh2mms(42);
			// Register CS userData for summary
			gameData.user.currentLevel = QR_OVERIJSE;
			gameData.objectives.reset();
			gameData.raceResults.reset();
			break;
		case QR_TEAMCHRONO :
			// Configure the maxi fleet
			gameData.mNbTeams = 1;
			gameData.mNbRidersByTeam[0] = 5;
			// Counts for the other teams are zeroed so only team 0's five riders race.
			gameData.mNbRidersByTeam[1] = 0;
			gameData.mNbRidersByTeam[2] = 0;
			gameData.mNbRidersByTeam[3] = 0;
			// Configure the position of the maxi fleet
			gameData.mStartPositions[0] = 2;
			gameData.mStartPositions[1] = 4;
			gameData.mStartPositions[2] = 6;
			gameData.mStartPositions[3] = 8;
			gameData.mStartPositions[4] = 10;
			// Configure the circuit
			gameData.mRaceLocation = RaceLocation.Almeria;
            gameData.mJStockMCapacity = 2500;
			// Configure the station situation
			gameData.mATPStock = -1;
			// Set the wind parameters
			gameData.mWindDirection = 0;
			gameData.mWindSpeed = 20;
			gameData.mStartSpeed = UnitConverter.kmh2mms(42);
			// Register CS userData for summary
			gameData.user.currentLevel = QR_TEAMCHRONO;
			gameData.objectives.reset();
			gameData.raceResults.reset();
			break;
		}
	}
	
	private void initStageRace(int level)
	{
		switch (level)
		{
		// Only level 101 is configured. Any other level leaves gameData as it was.
		case SR_FRANCE_01 :
			// Configure the maxi fleet
			gameData.mNbTeams = 4;
			gameData.mNbRidersByTeam[0] = 8;
			gameData.mNbRidersByTeam[1] = 8;
			gameData.mNbRidersByTeam[2] = 8;
			gameData.mNbRidersByTeam[3] = 8;
			// Configure the position of the maxi fleet
			gameData.mStartPositions[0] = 10;
			gameData.mStartPositions[15] = 80;
			// Configure the circuit
			gameData.mRaceLocation = RaceLocation.SRFranceStage1;
            gameData.mJStockMCapacity = 2500;
			// Configure the station situation
			gameData.mATPStock = -1;
			// Set the wind parameters
			gameData.mWindDirection = 0;
			gameData.mWindSpeed = 5;
			gameData.mStartSpeed = UnitConverter.kmh2mms(42);
			// Register CS userData for summary
			gameData.user.currentLevel = SR_FRANCE_01;
			gameData.objectives.reset();
			gameData.raceResults.reset();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only request code 1 is handled. The Play services error dialog uses 2, leaderboards use 40
	    // and 42 to 45, achievements use 97, and those returns are ignored.
	    if (requestCode == 1) {					// activity return code
	        if (resultCode == RESULT_OK) {		// good result
	        	// Get back the new status of the game, mainly objectives which are checked
	        	gameData = (GameData) data.getExtras().get("gamedatareturn");
	            // Results are dispatched by level range: 0 to 5 for tutorials and 11 to 15 for
	            // quick races, and the stage race level 101 on its own.
	            if (isTutorial(gameData.mUiLevel)) {
		        	// Point: Save race result if tutorial done (Objectives are OK).
		        	// Update achievements is done in the method.
	            	// Update the check boxes
	            	checkObjectivesUI(false);
	            }
	            else if (isQuickRace(gameData.mUiLevel)) {
		        	// Point: Race report read and saved, according the level, save result
	            	saveRankAndBestTime(false);
		        	// Save achievement in all cases when a race is done
		            if (isSignedIn()) {
		            	getGamesClient().unlockAchievement(getString(R.string.achievement_racedone));
		            }
            		// A rank of MAX_RANK or more skips the ranking screen and hides its button. Below
            		// it, the list that saveRankAndBestTime(false) built just above is shown.
            		if (gameData.raceResults.playerRank < User.MAX_RANK) {
            			// Show the rankings of the race
        		        displayRanking();
            		}
            		else {
            	        mBtnDisplayRankings.setEnabled(false);
            	        mBtnDisplayRankings.setVisibility(View.GONE);	// because nothing inside yet
            		}
	            }
	            else if (gameData.mUiLevel == SR_FRANCE_01) {
	            	// Stage report read and saved
	            	saveStageRankAndBestTime(false);
	            }
	        }
	    }
	}

    private void checkPlayServiceAvailability()
    {
        // Check if device supports Google Play Services (gaming)
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            // Only these three results get a dialog. Other failures pass silently.
            if (resultCode == ConnectionResult.SERVICE_MISSING || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || resultCode == ConnectionResult.SERVICE_DISABLED) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 2);
                dialog.show();
            }
        }
    }

    private boolean isTutorial(int level)
    {
    	// Inclusive range from TUTO_MIN to TUTO_MAX.
    	return ((level >= TUTO_MIN) && (level <= TUTO_MAX));
    }

    private boolean isQuickRace(int level)
    {
    	// Inclusive range, so the team time trial counts as a quick race.
    	return ((level >= QR_MIN) && (level <= QR_MAX));
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // User data, including options and bests, is written to storage only here.
        gameData.user.save(this);
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
	}
    
    @Override
    public void onResume()
    {
    	super.onResume();
	}

    @Override
    public void onBackPressed()
    {
    	Button btn;
    	// Each sub-screen holds a button with the btnBack id, so hardware Back runs that button's
    	// own work, such as saving options or showing the rankings button. The main layout has
    	// none.
    	if (findViewById(R.id.btnBack) != null) {
    		btn = findViewById(R.id.btnBack);
    		btn.performClick();
    	}
    	else if (!mainMenu) {
    		// Instead of terminate
            setContentView(mainView);
            mainMenu = true;
    	}
    	else {
    		finish();
    	}
    }

	@Override
	public void onSignInFailed() {
		// Don't bother user with failure
	    showSignInButton();
	}

	@Override
	public void onSignInSucceeded() {
	    showSignOutButton();
	}
	
    private void showSignInButton()
    {
        if (findViewById(R.id.sign_in_button) != null)
        {
	    	findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        }
        if (findViewById(R.id.sign_out_button) != null)
        {
	    	findViewById(R.id.sign_out_button).setVisibility(View.GONE);
        }
        if (findViewById(R.id.btnShowAchievements) != null)
        {
	    	findViewById(R.id.btnShowAchievements).setVisibility(View.GONE);
        }
        if (findViewById(R.id.btnShowDemoOverall) != null)
        {
	    	findViewById(R.id.btnShowDemoOverall).setVisibility(View.GONE);
        }
    }

    private void showSignOutButton()
    {
        // The other three controls sit in the main layout beside the sign-in button, so they are
        // looked up only when it is found.
        if (findViewById(R.id.sign_in_button) != null)	// on some smartphones, return to front-end while login is performed
        {
	    	findViewById(R.id.sign_in_button).setVisibility(View.GONE);
	    	findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
	    	findViewById(R.id.btnShowAchievements).setVisibility(View.VISIBLE);
	    	findViewById(R.id.btnShowDemoOverall).setVisibility(View.VISIBLE);
        }
    }    
	
	@Override
	public void onClick(View view)
	{
	    switch (view.getId()) {
	    // Try to sign-in or sign-out depending on the user selection
      	case R.id.btnShowDemoOverall:
            if (isSignedIn())
            {
                // Request codes 40 and 97 get no handling in onActivityResult.
                startActivityForResult(getGamesClient().getLeaderboardIntent(getString(R.string.leaderboard_demooverall)), 40);
            }
      		break;
      	case R.id.btnShowAchievements:
            if (isSignedIn())
            {
                startActivityForResult(getGamesClient().getAchievementsIntent(), 97);
            }
      		break;
	    case R.id.sign_in_button:
	    	beginUserInitiatedSignIn();
	    	break;
	    case R.id.sign_out_button:
	    	// The sign-in button is shown straight after sign-out, since no callback follows
	    	// signOut here.
	    	signOut();
	    	showSignInButton();
	    	break;
	    }
	}
}
