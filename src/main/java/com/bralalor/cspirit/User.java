/*
 * Holds player progress (XP, tutorial results, per-race times and ranks) and options. writeUser
 * and readUser copy all of it except currentLevel through a Parcel in one fixed order. save and
 * restore store the same data in the private "gootp" SharedPreferences. There, each array is
 * written with a count key plus one key per index, so restore reads only the stored number of
 * entries and leaves the constructor defaults in all other slots.
 */
package com.bralalor.cspirit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;

//
// User class
// Handle SharedPreferences & Parcel communication
//

public class User {
	public static final String USERDATA_NAME="gootp";
	
	public static final int MAX_RANK=99;
	public static final long MAX_TIME=999999;
	public static final long MAX_TIME_SR=9999999;

	int XP; // XP earned.

	int currentLevel=0; // currentlevel for level locking
		
	boolean[] tutorialsDone=new boolean[6];
	/**
	 * MAX_TIME marks "no time yet", the same default restore uses.
	 */
	long[] tutorialsTime={MAX_TIME,MAX_TIME,MAX_TIME,MAX_TIME,MAX_TIME,MAX_TIME}; // quick ref for tutorial

	/**
	 * Indexed by race; MAX_TIME means no time has been recorded.
	 */
	long[] QRTime=new long[MAX_RANK]; // quick ref.
	int[] QRRank=new int[MAX_RANK]; // pedestal rank

	long[] SROverralTime=new long[MAX_RANK]; // longuest stage resist
	int[] SROverralRank=new int[MAX_RANK]; // pedestal rank

	long[] SRStageTime=new long[999]; // longuest stage resist
	int[] SRStageRank=new int[999]; // pedestal rank
	
	float optGraphicsQuality=2.0f;
	int optNoSound=0;
	int optRotate=0;
	
	public User()
	{
		// MAX_RANK means unranked. These defaults mirror the fallbacks in restore.
		for (int i=0;i<QRTime.length;i++) QRTime[i]=MAX_TIME;
		for (int i=0;i<QRRank.length;i++) QRRank[i]=MAX_RANK;

		for (int i=0;i<SRStageTime.length;i++) SRStageTime[i]=MAX_TIME;
		for (int i=0;i<SROverralTime.length;i++) SROverralTime[i]=MAX_TIME_SR;
		for (int i=0;i<SRStageRank.length;i++) SRStageRank[i]=MAX_RANK;
		for (int i=0;i<SROverralRank.length;i++) SROverralRank[i]=MAX_RANK;
	}

	/**
	 * True only when races 11 to 14 all have rank 1 or less; the MAX_RANK default makes any
	 * unraced one fail.
	 */
	public boolean isNewTalent()
	{
		boolean res=true;

		for (int i=11;i<15;i++) {
			if (QRRank[i]>1) res=false;
		}

		return res;
	}
	public long getNewTalentTime()
	{
		long res=0;
		for (int i=11;i<15;i++) {
			// Races not at rank 1 or less count as 200000. With ranks 1,1,3,1 and 50000 each, the
			// total is 3*50000+200000=350000.
			if (QRRank[i]>1) res+=200000; else res+=QRTime[i];
		}
		return res;
	}

	/**
	 * Parcel values carry no keys, so readUser must read them back in exactly this order.
	 */
	public void writeUser(Parcel out)
	{
		out.writeBooleanArray(tutorialsDone);
		out.writeLongArray(tutorialsTime);
		
		out.writeLongArray(QRTime);
		out.writeIntArray(QRRank);
		out.writeLongArray(SROverralTime);
		out.writeIntArray(SROverralRank);
		out.writeLongArray(SRStageTime);
		out.writeIntArray(SRStageRank);

		out.writeInt(this.XP);
		
		out.writeFloat(this.optGraphicsQuality);
		out.writeInt(this.optNoSound);
		out.writeInt(this.optRotate);
	}
	public void readUser(Parcel in)
	{
		// Arrays are filled in place, so their lengths must equal those written by writeUser.
		in.readBooleanArray(tutorialsDone);
		in.readLongArray(tutorialsTime);
		
		in.readLongArray(QRTime);
		in.readIntArray(QRRank);
		in.readLongArray(SROverralTime);
		in.readIntArray(SROverralRank);
		in.readLongArray(SRStageTime);
		in.readIntArray(SRStageRank);

		this.XP=in.readInt();

		this.optGraphicsQuality=in.readFloat();
		this.optNoSound=in.readInt();
		this.optRotate=in.readInt();
	}
	
	public void save(Context ctx)
	{	
		SharedPreferences settings=ctx.getSharedPreferences(User.USERDATA_NAME,0);
	    SharedPreferences.Editor editor=settings.edit();

	    editor.putFloat("graphicsQuality",optGraphicsQuality);
	    editor.putInt("noSound",optNoSound);
	    editor.putInt("rotate",optRotate);
	    
	    editor.putInt("XP",XP);
	    // Tutorial Array
	    editor.putInt("nTutorials",tutorialsDone.length);
	    
	    for (int i=0;i<tutorialsDone.length;i++)
	    	editor.putBoolean(String.format("tutorialDone%1d",i),tutorialsDone[i]);
	    for (int i=0;i<tutorialsTime.length;i++)
	    	editor.putLong(String.format("tutorialTime%1d",i),tutorialsTime[i]);
	    
	    // QuickRaces Array
	    editor.putInt("nQR",QRTime.length);
	    
	    for (int i=0;i<QRTime.length;i++)
	    	editor.putLong(String.format("QRTime%1d",i),QRTime[i]);
	    for (int i=0;i<QRRank.length;i++)
	    	editor.putInt(String.format("QRRank%1d",i),QRRank[i]);
	    
	    // SingleResistance Array
	    editor.putInt("nSR",SROverralTime.length);
	    
	    for (int i=0;i<SROverralTime.length;i++)
	    	editor.putLong(String.format("SROverralTime%1d",i),SROverralTime[i]);
	    for (int i=0;i<SROverralRank.length;i++)
	    	editor.putInt(String.format("SROverralRank%1d",i),SROverralRank[i]);

	    // SingleResistance stages Array
	    editor.putInt("nSRStage",SRStageTime.length);
	    
	    for (int i=0;i<SRStageTime.length;i++)
	    	editor.putLong(String.format("SRStageTime%1d",i),SRStageTime[i]);
	    for (int i=0;i<SRStageRank.length;i++)
	    	editor.putInt(String.format("SRStageRank%1d",i),SRStageRank[i]);

	    // commit writes synchronously before returning.
	    editor.commit();
	}
	
	public void restore(Context ctx)
	{		
		SharedPreferences settings=ctx.getSharedPreferences(User.USERDATA_NAME,0);

		XP=settings.getInt("XP",0);

	    optGraphicsQuality=settings.getFloat("graphicsQuality",2.0f);
	    optNoSound=settings.getInt("noSound",0);
	    optRotate=settings.getInt("rotate",0);
		
		// Tutorial Array
	    int nbTutorialsToRead=settings.getInt("nTutorials",0);
	    
	    // With no saved data the count is 0, so nothing is read and the constructor defaults stay.
	    for (int i=0;i<nbTutorialsToRead;i++)
    		tutorialsDone[i]=settings.getBoolean(String.format("tutorialDone%1d",i),false);
	    for (int i=0;i<nbTutorialsToRead;i++)
	    	tutorialsTime[i]=settings.getLong(String.format("tutorialTime%1d",i),MAX_TIME);
		
	    // QuickRaces Array
	    int nbQRToRead=settings.getInt("nQR",0);
	    
	    for (int i=0;i<nbQRToRead;i++)
	    	QRTime[i]=settings.getLong(String.format("QRTime%1d",i),MAX_TIME);
	    for (int i=0;i<nbQRToRead;i++)
	    	QRRank[i]=settings.getInt(String.format("QRRank%1d",i),MAX_RANK);
	    
	    // SingleResistance Array
	    int nbSRToRead=settings.getInt("nSR",0);
	    
	    // The fallback MAX_TIME_SR matches the constructor default for overall times, while stage
	    // times fall back to MAX_TIME.
	    for (int i=0;i<nbSRToRead;i++)
	    	SROverralTime[i]=settings.getLong(String.format("SROverralTime%1d",i),MAX_TIME_SR);
	    for (int i=0;i<nbSRToRead;i++)
	    	SROverralRank[i]=settings.getInt(String.format("SROverralRank%1d",i),MAX_RANK);

	    // SingleResistance stages Array
	    int nbSRStagesToRead=settings.getInt("nSRStage",0);
	    
	    for (int i=0;i<nbSRStagesToRead;i++)
	    	SRStageTime[i]=settings.getLong(String.format("SRStageTime%1d",i),MAX_TIME);
	    for (int i=0;i<nbSRStagesToRead;i++)
	    	SRStageRank[i]=settings.getInt(String.format("SRStageRank%1d",i),MAX_RANK);
	}
}
