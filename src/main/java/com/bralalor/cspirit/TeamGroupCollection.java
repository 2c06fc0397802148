/*
 * List of team groups with a lookup by object identity (==); returns null when the team has no
 * entry.
 */
package com.bralalor.cspirit;

import java.util.ArrayList;

public class TeamGroupCollection extends ArrayList<TeamGroup> {
	private static final long serialVersionUID = 1L;

	public TeamGroup fetchTeamGroupInPack(Team t) {
		for(int i=0;i<size();i++) {
			if(get(i).team==t)
				return get(i);
		}
		return null;
	}
}
