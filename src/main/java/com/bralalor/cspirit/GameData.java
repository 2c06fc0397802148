/*
 * Carries race settings, event messages, objectives, race results and the User between activities
 * as a Parcelable. writeToParcel and the private Parcel constructor handle the fields in exactly
 * the same order, so a new field must go at the same position in both. The no-argument constructor
 * goes through reset(), which allocates fresh objectives, results and an empty message list and
 * zeroes both arrays.
 */
package com.bralalor.cspirit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GameData implements Parcelable 
{
	
	public static final String GAMEDATA_NAME = "GootpGameData";	
	
	public static final int MAX_INIT_PLAYERS 	= 32;
	public static final int MAX_INIT_TEAMS 		= 4;
	
	public int        	mUiLevel 			= 0;
	
	public int 			mRaceLocation		= 0;
	/**
	 * Fixed at MAX_INIT_TEAMS entries. readIntArray fills this array in place and needs the
	 * parcelled array to have the same length, so an array of another size breaks unparcelling.
	 */
	public int[]		mNbRidersByTeam     = new int[MAX_INIT_TEAMS];	
	public int 			mNbRiders_			= 0;
	public int 			mNbTeams			= 0;
	public int 			mJStockMCapacity 	= 0;
	/**
	 * Starts at -1 rather than 0 and travels through the parcel like the other settings.
	 */
	public int 			mATPStock			= -1;	
	public int 			mWindDirection 		= 0;
	public int 			mWindSpeed 			= 0;	
	public int 			mStartSpeed			= 0;	
	
	public int[]  		mStartPositions     = new int[MAX_INIT_PLAYERS];
	
	public Objectives	objectives;
    public RaceResults	raceResults;
    public ArrayList<EventMessage> messages;
    public User user                =  new User();
  
    public static final Parcelable.Creator<GameData> CREATOR 
    = new Parcelable.Creator<GameData>() 
	{
       @Override
       public GameData createFromParcel(Parcel in)  
       {
           return new GameData(in);
       }

       @Override
       public GameData[] newArray(int size) 
       {
           return new GameData[size];
       }
   };	

    @Override
    public int describeContents() 
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) 
    {

    	out.writeInt(mUiLevel);
    	out.writeInt(mRaceLocation);
    	out.writeIntArray(mNbRidersByTeam);
    	out.writeInt(mNbTeams);
    	out.writeInt(mJStockMCapacity);
    	out.writeInt(mATPStock);
    	out.writeInt(mWindDirection);
    	out.writeInt(mWindSpeed);
    	out.writeInt(mStartSpeed);
    	
    	out.writeIntArray(mStartPositions);
    	   	
    	out.writeTypedList(messages);
    	
    	// objectives, raceResults and user must be non-null here. reset() and the field
    	// initializer provide them unless a caller sets them to null.
    	objectives.writeObjectives(out);
    	
        raceResults.writeRaceResults(out);
        
        user.writeUser(out);

    }    
    
    private GameData(Parcel in)
    {
    	// this() runs reset(). That makes messages an empty list for readTypedList to fill, and
    	// objectives, raceResults and user exist before their read methods run.
    	this();
    	
    	mUiLevel = in.readInt();
    	mRaceLocation = in.readInt();
    	in.readIntArray(mNbRidersByTeam);
    	mNbTeams = in.readInt();
    	mJStockMCapacity = in.readInt();
    	mATPStock = in.readInt();
    	mWindDirection = in.readInt();
    	mWindSpeed = in.readInt();
    	mStartSpeed = in.readInt();
    	in.readIntArray(mStartPositions);
      	in.readTypedList(messages, EventMessage.CREATOR);

        if(objectives == null)
        	objectives = new Objectives();
    	objectives.readObjectives(in);

        if(raceResults == null)
        	raceResults = new RaceResults(); 
        raceResults.readRaceResults(in);
    	
        if(user == null)
        	user = new User();
        user.readUser(in);
    }    

    
    public GameData()
    {
    	reset();
    }
    
	/**
	 * Scalar fields and user are left as they are. Only the three objects are replaced and the two
	 * arrays zeroed.
	 */
	public void reset()
	{
	    objectives = new Objectives();
	    raceResults = new RaceResults();
	    messages = new ArrayList<EventMessage>();

		int i = 0; 
		for (i= 0; i < mStartPositions.length; i++) {
			mStartPositions[i] = 0;
		}
		for (i= 0; i < mNbRidersByTeam.length; i++) {
			mNbRidersByTeam[i] = 0;
		}
	}	
}
