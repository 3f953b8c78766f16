/*
 * Binds each Event from the caller's list to an item_user_event row. MyViewHolder looks up the
 * row's views once, onBindViewHolder fills them and loads the picture with Glide, and getItemCount
 * reports the list size. The adapter keeps the list reference it was given, so the caller changes
 * that same list and notifies the adapter to show new data.
 */
package com.jalvolia.occasion.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvolia.occasion.Model.Event;
import com.jalvolia.occasion.R;

import java.util.List;

/**
 * Lists a guest's events by name, date and time with the event's image. A tap reports the whole
 * event to the listener.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.MyViewHolder> {

    private Context mContext;
    private List<Event> eventList;
    public EventClick listener;

    public EventAdapter(Context context, List<Event> eventList, EventClick listener) {
        this.mContext = context;
        this.eventList = eventList;
        this.listener = listener;
    }

    public interface EventClick {
        /**
         * The fields are passed one by one with time before date, the reverse of the order the row
         * shows them, so implementers must read the arguments in this order.
         */
        void onEventClick(String name, String time, String date, String desc, String imageUrl);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_date, txt_time;
        ImageView img_image;
        LinearLayout linear;

        public MyViewHolder(View view) {
            super(view);
            txt_name = (TextView) view.findViewById(R.id.txt_eventName);
            txt_date = (TextView) view.findViewById(R.id.txt_eventDate);
            txt_time = (TextView) view.findViewById(R.id.txt_eventTime);
            img_image = (ImageView) view.findViewById(R.id.Img_image);
            linear = (LinearLayout) view.findViewById(R.id.linear);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_event, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Being final, event is captured by the click listener below, so a tap reports this row's
        // event even after the holder is recycled for another position.
        final Event event = eventList.get(position);
        holder.txt_name.setText(event.getName());
        // The ": " prefix is put in front of the raw date and time strings; the label text is
        // expected to come from the row layout.
        holder.txt_date.setText(": " + event.getDate());
        holder.txt_time.setText(": " + event.getTime());
        // Clearing first cancels any Glide load still pending for the row this holder showed
        // before, so an event without an image does not keep the previous row's picture.
        Glide.clear(holder.img_image);
        // An empty image string means the event has no picture, and the view is left cleared.
        if (!event.getImage().equals("")) {
            Glide.with(mContext).load(event.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img_image);
        }
        // A new listener replaces the old one on every bind, and the whole row container is the
        // tap target.
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEventClick(event.getName(), event.getTime(), event.getDate(), event.getDescription(), event.getImage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }
}
