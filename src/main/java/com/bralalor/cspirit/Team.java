/*
 * Sprite for one team's riders: cells sized 1 m wide by 2 m tall are cut from a sheet picked by
 * team number, and riders added later are collected in riders. A number other than 0 to 3 loads no
 * sheet, so bitmapSheet stays null.
 */
package com.bralalor.cspirit;

import android.view.SurfaceView;

import java.util.ArrayList;

//
// Sprite Team
//

public class Team extends Sprite {
	static final int RIDER_HEIGHT=2000;
	static final int RIDER_WIDTH_SHEET=1000;
	static final int RIDER_WIDTH=800;

	protected ArrayList<Rider> riders=new ArrayList<Rider>();

	public Team(int numTeam,SurfaceView surface,int sw,int sh,int scaleFactor,float gq) {
		super(surface,sw,sh,RIDER_WIDTH_SHEET,RIDER_HEIGHT,scaleFactor,gq);

		if (numTeam==0)
			super.createSpriteBitmapFromSheet(R.drawable.rider_team00);
		else
			if (numTeam==1)
				super.createSpriteBitmapFromSheet(R.drawable.rider_team01);
			else
				if (numTeam==2)
					super.createSpriteBitmapFromSheet(R.drawable.rider_team02);
				else
					if (numTeam==3)
						super.createSpriteBitmapFromSheet(R.drawable.rider_team03);
	}

	public void addRider(Rider r)
	{
		riders.add(r);
	}
}
