/*
 * Displays Wish entries read-only as rows from adapter_comments, each with a sender name, a
 * message and a date. There is no click handling. The list is held by reference, so the caller
 * must notify the adapter after changing it.
 */
package com.jalvolia.occasion.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvolia.occasion.Model.Wish;
import com.jalvolia.occasion.R;

import java.util.List;

public class WishAdapter extends RecyclerView.Adapter<WishAdapter.MyViewHolder> {

    private Context mContext;
    private List<Wish> wishList;

    public WishAdapter(Context context,List<Wish> wishList) {
        this.mContext = context;
        this.wishList = wishList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, desc ,date;
        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tvCommentSenderName);
            desc = (TextView) view.findViewById(R.id.tvCommentSenderMessage);
            date =(TextView)view.findViewById(R.id.tvCommentDate);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_comments, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * All three texts are set on every bind, so a recycled row never shows an earlier wish's
     * values. The date appears exactly as the string stored in the Wish, with no formatting.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Wish wish = wishList.get(position);
        holder.name.setText(wish.getW_name());
        holder.desc.setText(wish.getW_desc());
        holder.date.setText(wish.getW_date());
    }

    @Override
    public int getItemCount() {
        return wishList.size();
    }
}
