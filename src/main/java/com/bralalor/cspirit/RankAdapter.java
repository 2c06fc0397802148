/*
 * Feeds a list of RankItem rows to an Android list view. Each new row inflates the rank item
 * layout once and caches its five text views in a ViewHolder stored as the view's tag. A recycled
 * row only gets its texts and background color rewritten. The adapter keeps the caller's list
 * itself, not a copy.
 */
package com.bralalor.cspirit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {

    LayoutInflater     inflater;
    ArrayList<RankItem> mRanking;


    public RankAdapter(Context context, ArrayList<RankItem> rankings) {
        inflater = LayoutInflater.from(context);
        mRanking = rankings;
    }

    public int getCount() {
        return mRanking.size();
    }

    public Object getItem(int position) {
        return mRanking.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the item.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int rowColor = 0xFF000000;
        int firstColor = 0xFF777777;
        int secondColor = 0xFF555555;
        int thirdColor = 0xFF333333;
        int playerColor = 0xFF996600;

        // A null convertView means no recycled row is available. Otherwise its tag already holds
        // the cached views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.rankitemlayout, null);
            holder.tvNumber = convertView.findViewById(R.id.tvNumber);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvTime = convertView.findViewById(R.id.tvTime);
            holder.tvTeam = convertView.findViewById(R.id.tvTeam);
            holder.tvRank = convertView.findViewById(R.id.tvRank);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvNumber.setText(String.format("[%d]", mRanking.get(position).num));
        holder.tvName.setText(String.format("%s", mRanking.get(position).name));
        holder.tvTime.setText(String.format("%s", mRanking.get(position).time));
        holder.tvTeam.setText(String.format("%s", mRanking.get(position).team));
        holder.tvRank.setText(String.format("%d", mRanking.get(position).rank));

        // Colors are checked in priority order. num 1 gets the player color even if its rank is
        // also 1. Ranks 1 to 3 get grays from light to dark. Beyond that, odd ranks reuse the
        // third-place gray and even ranks are black, e.g. rank 5 gives 0xFF333333 and rank 6 gives
        // 0xFF000000.
        if (mRanking.get(position).num == 1) {
            convertView.setBackgroundColor(playerColor);
        } else if (mRanking.get(position).rank == 1) {
            convertView.setBackgroundColor(firstColor);
        } else if (mRanking.get(position).rank == 2) {
            convertView.setBackgroundColor(secondColor);
        } else if (mRanking.get(position).rank == 3) {
            convertView.setBackgroundColor(thirdColor);
        } else {
            if (mRanking.get(position).rank % 2 == 1) {
                convertView.setBackgroundColor(thirdColor);
            } else {
                convertView.setBackgroundColor(rowColor);
            }
        }

        return convertView;
    }

    /**
     * Per-row cache of the five text views, kept as the row's tag so recycling skips findViewById.
     */
    private class ViewHolder {

        TextView tvNumber;
        TextView tvName;
        TextView tvTime;
        TextView tvTeam;
        TextView tvRank;
    }
}
