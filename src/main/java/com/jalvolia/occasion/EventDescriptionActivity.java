/*
 * Shows the details of a single event from the intent extras that EventActivity.onEventClick puts
 * in, using two asset fonts and a flip animation on the event image. Each extra is optional: a
 * missing key leaves its view as the layout defines it. The toolbar menu starts or stops the
 * background sound service in the same way as on the event list.
 */
package com.jalvolia.occasion;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvolia.occasion.Other.BackgroundSoundDervice;

public class EventDescriptionActivity extends AppCompatActivity {
    TextView date,time,desc,name,dateshow,timeshow;
    ImageView img;

    String card_name;
    String card_time;
    String card_date;
    String card_desc;
    String card_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_description);
        // setNavigationBarColor exists only from Lollipop on, so older devices keep their default
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.your_awesome_color));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_event_desc);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDescriptionActivity.this.finish();
            }
        });

        // Both font files must exist in assets, because createFromAsset throws when it cannot find
        // one.
        Typeface font = Typeface.createFromAsset(getAssets(), "precious.ttf");
        Typeface font1 = Typeface.createFromAsset(getAssets(), "backto.ttf");

        date        = (TextView)findViewById(R.id.event_date);
        time        = (TextView)findViewById(R.id.event_time);
        // The description and the name use the first font; the date, the time and their two label
        // views use the second.
        desc        = (TextView)findViewById(R.id.event_Description); desc.setTypeface(font);
        name        = (TextView)findViewById(R.id.event_name);
        dateshow    = (TextView)findViewById(R.id.Txtdateshow);
        timeshow    = (TextView)findViewById(R.id.Txttimeshow);
        name.setTypeface(font);
        date.setTypeface(font1);
        time.setTypeface(font1);
        dateshow.setTypeface(font1);
        timeshow.setTypeface(font1);
        img         =(ImageView)findViewById(R.id.Img_event);

        // Loading an animation
        ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.card_flip);

        // Setting the target for the animation
        anim.setTarget(img);

        // This overrides any duration set in the card_flip resource, so the flip lasts three
        // seconds.
        anim.setDuration(3000);

        // Starting the animation
        anim.start();

        if (getIntent().hasExtra("card_name")) {
            card_name = getIntent().getStringExtra("card_name");
            name.setText(card_name);
        }

        if (getIntent().hasExtra("card_date")) {
            card_date = getIntent().getStringExtra("card_date");
            // A colon is put before the value, so a date of "12-05" shows as ":12-05"; the time
            // gets the same treatment.
            date.setText(":"+card_date);
        }

        if (getIntent().hasExtra("card_time")) {
            card_time = getIntent().getStringExtra("card_time");
            time.setText(":"+card_time);
        }

        if (getIntent().hasExtra("card_desc")) {
            card_desc = getIntent().getStringExtra("card_desc");
            desc.setText(card_desc);
        }

        if (getIntent().hasExtra("card_imageurl")) {
            card_image = getIntent().getStringExtra("card_imageurl");
            // The disk cache strategy lets Glide serve the image from disk cache when the same
            // event is opened again.
            Glide.with(this).load(card_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuItem m1;
        m1 = menu.add(Menu.FIRST, 0, Menu.NONE, "Pause");
        // The icon follows the sound service's running state when the menu is built.
        if (isMyServiceRunning(BackgroundSoundDervice.class)) {
            m1.setIcon(R.drawable.ic_pause);
            m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            m1.setIcon(R.drawable.ic_play);
            m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        m1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // The service is stopped when it is running and started otherwise;
                // invalidateOptionsMenu rebuilds the menu so the icon is chosen again.
                if (isMyServiceRunning(BackgroundSoundDervice.class)) {
                    Intent svc = new Intent(EventDescriptionActivity.this, BackgroundSoundDervice.class);
                    stopService(svc);
                    m1.setIcon(R.drawable.ic_pause);
                    m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    invalidateOptionsMenu();
                } else {
                    Intent svc = new Intent(EventDescriptionActivity.this, BackgroundSoundDervice.class);
                    startService(svc);
                    m1.setIcon(R.drawable.ic_play);
                    m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    invalidateOptionsMenu();
                }
                return false;
            }
        });
        return true;
    }

    /**
     * Matches the class name against each running service that the ActivityManager reports.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Unlike the event list, Back here just closes the screen, with no ad step.
        finish();
    }
}
