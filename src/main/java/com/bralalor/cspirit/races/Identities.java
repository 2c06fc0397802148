/*
 * Builds a fixed roster of riders in three parallel arrays indexed by rider number. Four teams of
 * eight fill numbers 1–8, 11–18, 21–28 and 31–38. The getters read the arrays directly, so the
 * index is the rider number itself.
 */
package com.bralalor.cspirit.races;

public final class Identities {
	/**
	 * Read when an instance is built, so it sets the size of all three arrays; because it is
	 * static and not final, a change affects only instances built afterwards.
	 */
	static int MAX_RIDER_IDENTITIES = 100;
	public int[] numbers;
	public String[] names;
	public String[] teams;

	public Identities() {
		int i;
		numbers = new int[MAX_RIDER_IDENTITIES];
		names = new String[MAX_RIDER_IDENTITIES];
		teams = new String[MAX_RIDER_IDENTITIES];
		// SKYNET TEAM
		for (i = 1; i <= 8; i++) {
			// Slots outside the four team ranges, such as 0, 9 or 10, keep 0 in numbers and null
			// in names and teams.
			numbers[i] = i;
			teams[i] = "Skynet";
		}
		names[1] = "PLAYER";
		names[2] = "Richie Door";
		names[3] = "Edvald Poissen Hegan";
		names[4] = "Bradley Whobins";
		names[5] = "Thomas Gerenz";
		names[6] = "Ian Steward";
		names[7] = "Rigoberto Urien";
		names[8] = "Bernhard Essel";

		// BMX RACING TEAM
		for (i = 11; i <= 18; i++) {
			numbers[i] = i;
			teams[i] = "BMX Racing";
		}
		names[11] = "Cadel Ivens";
		names[12] = "Philippe Norbert";
		names[13] = "Thor Hashevdt";
		names[14] = "Greg Van Overmars";
		names[15] = "Daniel Bond";
		names[16] = "Tejay Van Jardinen";
		names[17] = "Taylor Finee";
		names[18] = "Mathias Frack";

		// KESTANA TEAM
		for (i = 21; i <= 28; i++) {
			numbers[i] = i;
			teams[i] = "Kestana";
		}
		names[21] = "Vincenzo Nobali";
		names[22] = "Jakob Fullson";
		names[23] = "Tanel Kingart";
		names[24] = "Andriy Grovka";
		names[25] = "Borut Bezac";
		names[26] = "Enrico Gespiratto";
		names[27] = "Simone Pazzi";
		names[28] = "Matthew Brinks";

		// LEMPRA TEAM
		for (i = 31; i <= 38; i++) {
			numbers[i] = i;
			teams[i] = "Lempra";
		}
		names[31] = "Michele Scarbani";
		names[32] = "Filippo Pezzato";
		names[33] = "Alessandro Potocchi";
		names[34] = "Diego Unessi";
		names[35] = "Przemyslaw Nievic";
		names[36] = "Maximiliano Rachezzi";
		names[37] = "Daniele Pietrapali";
		names[38] = "Roberto Mazzeratti";
	}

	/**
	 * Returns null for an unfilled number such as 9, and throws ArrayIndexOutOfBoundsException for
	 * a number below 0 or at or above the array size.
	 */
	public String getName(int number) {
		return names[number];
	}

	public String getTeamName(int number) {
		return teams[number];
	}
}
