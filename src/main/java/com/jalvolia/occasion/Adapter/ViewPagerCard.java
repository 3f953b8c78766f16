/*
 * Builds ViewPager pages of User_Card entries, each inflated from card_layout. A page shows the
 * card title in one asset font, the description and inviter name in another, and the card image
 * through Glide when an image is set. instantiateItem adds the new view to the container and
 * returns that same view as its key, which matches the identity check in isViewFromObject.
 */
package com.jalvolia.occasion.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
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

public class ViewPagerCard extends PagerAdapter {
    //Context
    private Context context;
    private List<User_Card> userCardList;
    //Inflater
    LayoutInflater inflater;

    /*
    Constructor taking the cards to display
     */
    public ViewPagerCard(Context context, List<User_Card> userCardList) {
        this.context = context;
        this.userCardList = userCardList;
    }

    /**
     * The page count follows the list size, and the list is held by reference, so the pager must
     * be notified when the caller changes it.
     */
    @Override
    public int getCount() {
        return userCardList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.card_layout, container,
                false);

        System.gc();

        // Locate the card views in card_layout.xml
        TextView txtitle = (TextView)itemView.findViewById(R.id.card_title);
        TextView txtinviter = (TextView)itemView.findViewById(R.id.card_inviterName);
        TextView txtdesc = (TextView)itemView.findViewById(R.id.card_desc);
        ImageView img = (ImageView)itemView.findViewById(R.id.card_image);

        // Both fonts are read from assets on each page creation, and createFromAsset throws if
        // backto.ttf or precious.ttf is missing.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "backto.ttf");
        Typeface font1 = Typeface.createFromAsset(context.getAssets(), "precious.ttf");
        txtitle.setTypeface(font);
        txtdesc.setTypeface(font1);
        txtinviter.setTypeface(font1);
        User_Card userCard = userCardList.get(position);
        txtitle.setText(userCard.getCard_name());
        txtdesc.setText(userCard.getCard_desc());
        txtinviter.setText(userCard.getCard_inviterNM());
        // An empty image string skips the Glide load, leaving the ImageView as the layout defines
        // it. A null image string throws here. Each page is freshly inflated, so no earlier image
        // needs clearing.
        if(!userCard.getCard_image().equals("")){
            Glide.with(context).load(userCard.getCard_image()).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        }



        // Add the card view to ViewPager
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
