/*
 * Shows a list of User_wish records as rows inflated from wish_itemrow_admin, each with the
 * wisher's name, the wish text and an approval status. Each row shows one of two buttons, chosen
 * by the record's disable id. A tap on a button sends the wish id and a target value to the
 * WishItemClick listener passed to the constructor. The adapter keeps the caller's list by
 * reference and reads it on every bind and count, so the caller must notify the adapter after
 * changing that list.
 */
package com.jalvolia.occasion.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvolia.occasion.Model.User_wish;
import com.jalvolia.occasion.R;

import java.util.List;

public class AdminWishAdapter extends RecyclerView.Adapter<AdminWishAdapter.MyViewHolder> {

    private Context mContext;
    private List<User_wish> userWishList;
    public WishItemClick listener;

    public AdminWishAdapter(Context context ,List<User_wish> userWishList, WishItemClick listener) {
        this.mContext = context;
        this.userWishList = userWishList;
        this.listener = listener ;
    }
     /**
      * Callback for the row buttons: it receives the wish id together with "1" from the approve
      * button or "0" from the not-approve button.
      */
     public interface WishItemClick{
        void  onWishItemClick(String Id,String value);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name,txt_wish,txt_status;
        Button btn_approve ,btn_notApprove;
        public MyViewHolder(View view) {
            super(view);
            txt_name = (TextView) view.findViewById(R.id.Txt_name);
            txt_wish = (TextView) view.findViewById(R.id.Txt_desc);
            txt_status = (TextView) view.findViewById(R.id.Txt_status) ;
            btn_approve = (Button)view.findViewById(R.id.Btn_approve);
            btn_notApprove = (Button)view.findViewById(R.id.Btn_notApprove);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wish_itemrow_admin, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final User_wish user_wish = userWishList.get(position);
        holder.txt_name.setText(user_wish.getWisher_name());
        holder.txt_wish.setText(user_wish.getWish_text());
         // A disable id of "1" means the wish is not approved, and only the approve button is
         // shown. Any other value, including "0" or an empty string, shows it as approved with the
         // not-approve button. A null disable id throws here. Both branches set both buttons and
         // the status text because rows are recycled.
         if(user_wish.getDisable_id().equals("1")){
             holder.btn_approve.setVisibility(View.VISIBLE);
             holder.btn_notApprove.setVisibility(View.GONE);
             holder.txt_status.setText("Not Approved");
             holder.txt_status.setTextColor(Color.parseColor("#EB1E1E"));
         }else{
             holder.btn_notApprove.setVisibility(View.VISIBLE);
             holder.btn_approve.setVisibility(View.GONE);
             holder.txt_status.setText("Approved");
             holder.txt_status.setTextColor(Color.parseColor("#2DBB28"));
         }
        // Listeners are set again on every bind so that a recycled row reports the wish now bound
        // to it rather than the one bound before.
        holder.btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWishItemClick(user_wish.getWish_id(),"1");
            }
        });
        holder.btn_notApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWishItemClick(user_wish.getWish_id(),"0");
            }
        });
    }

    @Override
    public int getItemCount() {
        return userWishList.size();
    }
}
