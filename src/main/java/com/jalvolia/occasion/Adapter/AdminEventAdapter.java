/*
 * Shows User_Event records as rows inflated from item_event, with name, date, time, description, a
 * running total and an image loaded through Glide. The adapter works on the list object passed in
 * and does not modify it, so the owner must update it and notify the adapter. The remove icon on
 * each row hands the event's id to the EventItemClick callback, which decides what removal means.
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
import com.jalvolia.occasion.Model.User_Event;
import com.jalvolia.occasion.R;

import java.util.List;

public class AdminEventAdapter extends RecyclerView.Adapter<AdminEventAdapter.MyViewHolder> {

    /**
     * Set through the constructor and called with the event id on every tap of a row's remove
     * icon.
     */
    public EventItemClick listener;
    private Context mContext;
    private List<User_Event> userEventList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_name, txt_desc, txt_time, txt_date, txt_total;
        ImageView img_image, img_remove;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_eventName);
            txt_desc = (TextView) itemView.findViewById(R.id.txt_eventDesc);
            txt_time = (TextView) itemView.findViewById(R.id.txt_eventTime);
            txt_date = (TextView) itemView.findViewById(R.id.txt_eventDate);
            img_image = (ImageView) itemView.findViewById(R.id.Img_image);
            img_remove = (ImageView) itemView.findViewById(R.id.Img_remove);
            txt_total = (TextView) itemView.findViewById(R.id.txt_no);


        }
    }


    public AdminEventAdapter(Context mContext, List<User_Event> userEventList, EventItemClick listener) {
        this.mContext = mContext;
        this.userEventList = userEventList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final User_Event userEvent = userEventList.get(position);

        holder.txt_name.setText(userEvent.getEvent_name());
        // Date and time get a ": " prefix so they follow a label in the row layout, for example ":
        // " plus the stored date string.
        holder.txt_date.setText(": "+userEvent.getEvent_date());
        holder.txt_time.setText(": "+userEvent.getEvent_time());
        holder.txt_desc.setText((userEvent.getEvent_desc()));
        // A total of 5 is displayed as "5.".
        holder.txt_total.setText(userEvent.getTotal()+".");
        // Clearing the recycled ImageView drops the image and any pending request from the row's
        // previous event before deciding whether to load a new one.
        Glide.clear(holder.img_image);
        // Only a non-empty image string is loaded; with an empty string the view stays cleared.
        if(!userEvent.getEvent_image().equals("")) {
            Glide.with(mContext).load(userEvent.getEvent_image()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img_image);
        }

        // The listener is replaced on each bind and captures this event, so a tap reports the
        // event now shown even after the holder is reused.
        holder.img_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onEventItemClick(userEvent.getEvent_id());


            }
        });
    }

    @Override
    public int getItemCount() {
        return userEventList.size();
    }

    /**
     * Implemented by the screen that owns the list; it receives the event id as a string.
     */
    public interface EventItemClick {
        void onEventItemClick(String id);
    }
}
