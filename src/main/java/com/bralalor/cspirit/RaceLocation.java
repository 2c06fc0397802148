/*
 * Holds integer race location IDs grouped into numbered bands. Quick races start at 0 and classics
 * at 10, with the world championship at 20. Paris–Nice stages run from 61 to 68, stage races start
 * at 101 and tutorial environments at 9991.
 */
package com.bralalor.cspirit;

// race locations
class RaceLocation {

	// quick races
	public static final int Qatar = 0;
	public static final int Marseille = 1;
	public static final int Almeria = 2;
	public static final int Overijse = 3;
	
	// classics
	public static final int CLMilanSanRemo = 10;
	public static final int CLRonde = 11;
	public static final int CLParisRoubaix = 12;
	public static final int CLAmstel = 13;
	public static final int CLFlecheWallonne = 14;
	public static final int CLBastogneLiege = 15;
	public static final int CLSanSebastian = 16;
	public static final int CLLombardia = 17;
	public static final int CLWorldCHPT = 20;
	
	
	// paris nice stages
	public static final int ParisNice1 = 61;
	public static final int ParisNice2 = 62;
	public static final int ParisNice3 = 63;
	public static final int ParisNice4 = 64;
	public static final int ParisNice5 = 65;
	public static final int ParisNice6 = 66;
	public static final int ParisNice7 = 67;
	public static final int ParisNice8 = 68;
	
	// stage races
	public static final int SRFranceStage1 = 101;
	
	// tutorial
	public static final int TutorialEnvironment1 = 9991;
	/**
	 * Tutorial IDs are 9990 plus the environment number.
	 */
	public static final int TutorialEnvironment2 = 9992;
	public static final int TutorialEnvironment3 = 9993;
	
}
