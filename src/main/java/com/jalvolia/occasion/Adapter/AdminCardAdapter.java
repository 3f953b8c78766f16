/*
 * Binds a list of User_Card records into RecyclerView rows inflated from item_card, filling the
 * text views and loading each card's image with Glide. The adapter keeps the caller's list object
 * and never adds to or removes from it, so the owner changes the list and notifies the adapter
 * itself. Tapping a row's remove icon only passes that card's id to the CardItemClick callback
 * from the constructor; the deletion is left to the caller.
 */
package com.jalvolia.occasion.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvolia.occasion.Model.User_Card;
import com.jalvolia.occasion.R;

import java.util.List;

public class AdminCardAdapter extends RecyclerView.Adapter<AdminCardAdapter.MyViewHolder> {

    /**
     * Receives the id of the card whose remove icon was tapped; it is public, so the owner can
     * swap it after construction.
     */
    public CardItemClick listener;
    private Context mContext;
    private List<User_Card> userCardList;

    /**
     * Looks up each child view once when a row is inflated, so binding a recycled row only sets
     * values; the total goes into the view with id txt_no.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_cardName, txt_inviterNM, txt_cardDesc, txt_total;
        ImageView img_card, img_remove;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_cardName = (TextView) itemView.findViewById(R.id.txt_cardName);
            txt_inviterNM = (TextView) itemView.findViewById(R.id.txt_inviterName);
            txt_cardDesc = (TextView) itemView.findViewById(R.id.txt_cardDesc);
            txt_total = (TextView) itemView.findViewById(R.id.txt_no);
            img_card = (ImageView) itemView.findViewById(R.id.Img_image);
            img_remove = (ImageView) itemView.findViewById(R.id.Img_remove);
        }
    }


    public AdminCardAdapter(Context mContext, List<User_Card> userCardList, CardItemClick listener) {
        this.mContext = mContext;
        this.userCardList = userCardList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final User_Card userCard = userCardList.get(position);

        holder.txt_cardName.setText(": "+userCard.getCard_name());
        holder.txt_inviterNM.setText("  "+userCard.getCard_inviterNM());
        holder.txt_cardDesc.setText("  "+userCard.getCard_desc());

        // The total is shown with a trailing dot, so a total of 3 reads "3.".
        holder.txt_total.setText(userCard.getTotal()+".");
        // Clearing first cancels any pending load into this recycled ImageView, so a row reused
        // for a card without an image does not keep or later receive the previous card's picture.
        Glide.clear(holder.img_card);
        if(!userCard.getCard_image().equals("")) {
            // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on
            // disk, so rows that scroll back into view load from cache.
            Glide.with(mContext).load(userCard.getCard_image()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img_card);
        }

        // Each bind replaces the click listener left by the row's previous item, and the captured
        // final userCard makes the click report the card bound here.
        holder.img_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCardItemClick(userCard.getCard_id());
            }
        });


    }

    @Override
    public int getItemCount() {
        return userCardList.size();
    }

    public interface CardItemClick {
        void onCardItemClick(String id);
    }
}
