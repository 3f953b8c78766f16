/*
 * Supplies ViewPager pages, one for each HomeModel, each inflated from content_home_screen. A page
 * shows the model's text in a font from the app's assets and an image taken either from a drawable
 * resource or from a URL through Glide. On creation each page's logo layout gets an animation, its
 * overlay background is set to partial alpha, and the page is added to the container. destroyItem
 * later removes it. isViewFromObject depends on instantiateItem returning the page view itself as
 * its key.
 */
package com.jalvolia.occasion.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvolia.occasion.Model.HomeModel;
import com.jalvolia.occasion.R;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    //Context
    Context context;
    ArrayList<HomeModel>homeModels;
    //Inflater
    LayoutInflater inflater;
    //int
    int[] flag;
    String[] first;
    String[] second;
    String[] third;
    int[] colors;

    /*
    Constructor taking the home page models to display
     */
    public ViewPagerAdapter(Context context, ArrayList<HomeModel> homeModels) {
        this.context = context;
        this.homeModels = homeModels;
        inflater = LayoutInflater.from(context);
        colors = context.getResources().getIntArray(R.array.colors_hex_code);
    }

    @Override
    public int getCount() {
        return homeModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Replaces the inflater made in the constructor with one from the context's system service
        // every time a page is built.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.content_home_screen, container,
                false);

        System.gc();

        LinearLayout mLinearLayout = (LinearLayout) itemView.findViewById(R.id.splash_activity_logo_ll);
        TextView txtfirst = (TextView)itemView.findViewById(R.id.first);
        //import custm font
        Typeface font = Typeface.createFromAsset(context.getAssets(), "precious.ttf");
        txtfirst.setTypeface(font);
        HomeModel model = homeModels.get(position);
        txtfirst.setText(model.getText());
        FrameLayout mFrameLayout_kenseffect = (FrameLayout)itemView.findViewById(R.id.activity_splah_kens_fl);
        ImageView imgflag = (ImageView)itemView.findViewById(R.id.image);
        // TextUtils.isEmpty treats both null and "" as no URL, and in that case the model's
        // drawable resource id is used instead of a Glide load.
        if(TextUtils.isEmpty(model.getImg_url())){imgflag.setImageResource(model.getImg_id());}
        else{
            Glide.with(context).load(model.getImg_url()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgflag);

        }


        container.addView(itemView);
        // setAnimation attaches the elastic animation to the logo layout, and it runs when that
        // view is next drawn.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.elasticanimtion);
        mLinearLayout.setAnimation(animation);
        // Alpha 156 out of 255 makes the overlay background about 61% opaque. The layout must give
        // this FrameLayout a background, or getBackground() returns null and this line throws.
        mFrameLayout_kenseffect.getBackground().setAlpha(156);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the page view from ViewPager
        container.removeView((View) object);

    }
}
