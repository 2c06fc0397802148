package com.bralalor.cspirit;

//
// Group of riders in a team
//
public class TeamGroup implements Comparable<TeamGroup> {
	public Team team;
	public int nbRiders;
	
	public TeamGroup(Team t,int nb)
	{
		team=t;
		nbRiders=nb;
	}
	
	public void inc()
	{
		nbRiders++;
	}
	
	// larger groups sort first
	@Override
	public int compareTo(TeamGroup o) {
		// Sorts by descending nbRiders. Equal counts return 0, so a stable sort keeps their order.
		int res = 0;
        if(this!=o) {
        	if(this.nbRiders<o.nbRiders) res = 1;
        	else if(this.nbRiders>o.nbRiders) res = -1;
        }
        return res;
	}
}
