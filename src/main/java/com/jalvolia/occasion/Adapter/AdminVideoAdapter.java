/*
 * Lists User_Video records from item_video, showing each video's name, its URL and an approval
 * status drawn from the record's flag. The adapter binds from the list object it was given and
 * does not change it; removal is left to the VideoItemClick callback, which gets the video id when
 * a row's remove icon is tapped. No images are loaded here; the status icon comes from app
 * drawables.
 */
package com.jalvolia.occasion.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvolia.occasion.Model.User_Video;
import com.jalvolia.occasion.R;

import java.util.List;

public class AdminVideoAdapter extends RecyclerView.Adapter<AdminVideoAdapter.MyViewHolder> {

    public VideoItemClick listener;
    private Context mContext;
    private List<User_Video> userVideoList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_name, txt_desc, txt_status;
        ImageView img_remove, Img_status;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_desc = (TextView) itemView.findViewById(R.id.txt_video);
            txt_status = (TextView) itemView.findViewById(R.id.Txt_status);
            img_remove = (ImageView) itemView.findViewById(R.id.Img_remove);
            Img_status = (ImageView) itemView.findViewById(R.id.Img_status);
        }
    }


    public AdminVideoAdapter(Context mContext, List<User_Video> userVideoList, VideoItemClick listener) {
        this.mContext = mContext;
        this.userVideoList = userVideoList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final User_Video userVideo = userVideoList.get(position);

        holder.txt_name.setText(userVideo.getName());
        // The description view shows the raw video URL string, not a separate description.
        holder.txt_desc.setText(userVideo.getVideo_url());

        // Only the exact string "0" counts as waiting, shown with a red label and the waiting
        // icon; any other flag value, for example "1", is shown as approved in green.
        if(userVideo.getFlag().equals("0")) {
            holder.Img_status.setImageResource(R.drawable.ic_waiting);
            holder.txt_status.setText("Status : Wait for Approval");
            holder.txt_status.setTextColor(Color.parseColor("#F44336"));
        } else {
            holder.Img_status.setImageResource(R.drawable.ic_approved);
            holder.txt_status.setText("Status : Video Approved");
            holder.txt_status.setTextColor(Color.parseColor("#2DBB28"));
        }

        // Replaced on every bind and captures this video, so a recycled row reports the id of the
        // video now shown.
        holder.img_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onVideoItemClick(userVideo.getId());

            }
        });
    }

    @Override
    public int getItemCount() {
        return userVideoList.size();
    }

    /**
     * Implemented by the owner to handle a remove request; it receives the video id as a string.
     */
    public interface VideoItemClick {
        void onVideoItemClick(String id);
    }
}
