/*
 * One ranking row for RankAdapter, with time kept as display text.
 */
package com.bralalor.cspirit;

public class RankItem {

    public int num;
    public String name;
    public String time;
    public int    rank;
    public String team;
}
