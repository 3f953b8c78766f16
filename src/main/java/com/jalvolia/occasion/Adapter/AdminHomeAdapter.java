/*
 * Displays User_home entries as rows from item_home, each with a slogan, a numbered total and an
 * image fetched with Glide. The adapter reads from the caller's list and never changes it, so any
 * removal must be done by the owner, followed by a notify call. Tapping a row's remove icon passes
 * the entry's home id to the HomeItemClick callback given at construction.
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
import com.jalvolia.occasion.Model.User_home;
import com.jalvolia.occasion.R;

import java.util.List;

public class AdminHomeAdapter extends RecyclerView.Adapter<AdminHomeAdapter.MyViewHolder> {

    public HomeItemClick listener;
    private Context mContext;
    private List<User_home> userHomeList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_slogan, txt_total;
        ImageView img_Image, img_Remove;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_total = (TextView) itemView.findViewById(R.id.txt_no);
            txt_slogan = (TextView) itemView.findViewById(R.id.txt_slogan);
            img_Image = (ImageView) itemView.findViewById(R.id.Img_image);
            img_Remove = (ImageView) itemView.findViewById(R.id.Img_remove);
        }
    }


    public AdminHomeAdapter(Context mContext, List<User_home> userHomeList, HomeItemClick listener) {
        this.mContext = mContext;
        this.userHomeList = userHomeList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final User_home user_home = userHomeList.get(position);
        // Set data..........

        holder.txt_slogan.setText((user_home.getHome_slogan()));
        // The total is followed by a dot, so 2 appears as "2.".
        holder.txt_total.setText((user_home.getTotal())+".");
        // Clearing before the optional load stops a reused row from showing the image of the entry
        // it held before, since an empty image string skips the load below.
        Glide.clear(holder.img_Image);
        if(!user_home.getHome_image().equals("")) {
            // Images are cached on disk in both original and resized form, so scrolling back
            // avoids another download.
            Glide.with(mContext).load(user_home.getHome_image()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img_Image);
        }

        // Each bind installs a fresh listener capturing this entry, so the id sent is that of the
        // entry currently bound to the row.
        holder.img_Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onHomeItemClick(user_home.getHome_id());

            }
        });
    }

    @Override
    public int getItemCount() {
        return userHomeList.size();
    }

    public interface HomeItemClick {
        void onHomeItemClick(String id);
    }
}
