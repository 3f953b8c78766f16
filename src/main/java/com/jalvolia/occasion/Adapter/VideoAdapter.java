/*
 * Lists User_Video entries in rows from item_user_video, each showing a name and, when the URL is
 * a YouTube link, a thumbnail built from its video id and loaded with Glide. Tapping a row sends
 * that entry's stored video URL to the UserVideoItemClick listener passed to the constructor. The
 * list is held by reference and read on each bind and count, so changes to it need adapter
 * notification.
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
import com.jalvolia.occasion.Model.User_Video;
import com.jalvolia.occasion.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    private Context mContext;
    private List<User_Video> userVideoList;
    public UserVideoItemClick listener;

    public VideoAdapter(Context context ,List<User_Video> userVideoList, UserVideoItemClick listener) {
        this.mContext = context;
        this.userVideoList = userVideoList;
        this.listener = listener ;
    }
    /**
     * Receives the video URL exactly as stored in the entry, whether or not it matched the YouTube
     * pattern.
     */
    public interface UserVideoItemClick{
        void  onUserVideoItemClick(String url);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        ImageView img_thumb ;
        LinearLayout linear;
        public MyViewHolder(View view) {
            super(view);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            img_thumb = (ImageView)view.findViewById(R.id.img_thumb) ;
            linear = (LinearLayout)view.findViewById(R.id.linear);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_video, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final User_Video userVideo = userVideoList.get(position);
        holder.txt_name.setText(userVideo.getName());
        // A recycled row's old thumbnail is cleared first. An empty URL skips the thumbnail
        // lookup, and a null URL throws. A URL that does not match leaves the image view empty.
        Glide.clear(holder.img_thumb);
        if(!userVideo.getVideo_url().equals("")) {
            Pattern compiledPattern;
            // Accepts http or https, an optional subdomain, and then either youtu.be/ or a
            // youtube.com path that ends in a non-word character. After that comes an 11-character
            // id made of letters, digits, underscores or hyphens. The lookahead stops the id from
            // running into further id characters. Because matches() must cover the whole string,
            // any trailing query characters are taken by the final class. For example, youtu.be/
            // followed by 11 id characters and then ?t=5 matches, with group 1 holding those 11
            // characters.
            String patternString1 = "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*";
            compiledPattern = Pattern.compile(patternString1, Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(userVideo.getVideo_url());
            if (matcher.matches()) {
                // Group 1 of the pattern is the 11-character YouTube video id
                String videoId = matcher.group(1);
                // The thumbnail URL depends only on the id, so the same video always maps to the
                // same image URL, which Glide's ALL disk strategy can reuse across binds.
                String thumb_url = "https://img.youtube.com/vi/" + videoId + "/mqdefault.jpg";
                Glide.with(mContext).load(thumb_url).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img_thumb);
            }
        }

        // The click target is the row's container layout, and its listener is reset on each bind
        // for the same recycling reason as the thumbnail.
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserVideoItemClick(userVideo.getVideo_url());
            }
        });
    }

    @Override
    public int getItemCount() {
        return userVideoList.size();
    }
}
