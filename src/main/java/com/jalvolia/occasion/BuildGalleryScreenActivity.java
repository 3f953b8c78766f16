/*
 * Manages the gallery images of the signed-in user's invitation through three POST endpoints:
 * view, add and remove. onCreate wires the views, sets up optional ads and binds a one-column
 * RecyclerView to galleryList, then calls loadGallery. The activity and GalleryAdapter share
 * galleryList as a single instance. Picking an image fills the image field, and the add button
 * sends it through SubmitGallery. The adapter's remove icon calls back into removeImage, and each
 * successful add or remove calls loadGallery again, since only loadGallery ever changes the list.
 */
package com.jalvolia.occasion;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jalvolia.occasion.Other.Andyutil;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.CustomRequest;
import com.jalvolia.occasion.Other.Extra;
import com.jalvolia.occasion.Other.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gallery images of the invitation: listed, added and removed. A picked image is kept
 * Base64-encoded until the next add, which needs one.
 */
public class BuildGalleryScreenActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult for the image chooser; onActivityResult only
     * accepts results that carry this code.
     */
    private static final int PICK_IMAGE = 1;
    private PreferenceHelper preferenceHelper;
    private AppController appController;
    private RequestQueue requestQueue;
    private InterstitialAd interstitial;
    private AdRequest interstitialRequest;

    private GalleryAdapter galleryAdapter;
    private RecyclerView recyclerView_gallery;
    /**
     * Backing list for GalleryAdapter, with each entry mapping "gallery_id" and "image".
     * loadGallery clears and refills it in place, so the adapter, which holds the same reference,
     * sees the changes after notifyDataSetChanged.
     */
    private List<HashMap<String, String>> galleryList;

    private ImageView img_pick;
    private Button btn_add;
    /**
     * Base64 text of the picked image, or "" when none is picked. notEmptyField blocks the add
     * while it is "", and a successful add resets it to "".
     */
    private String image = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_gallery);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Toolbar toolbar = findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Gallery Screen");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toolbar's up arrow finishes directly, so unlike the back key it never shows the
        // interstitial.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();

        initializeView();
        initializeClickListener();
        Advertising_Part();

        galleryList = new ArrayList<>();
        galleryAdapter = new GalleryAdapter(this, galleryList);
        // Span count 1 lays items out as a single column. The decoration below gets the same span
        // count and a 10 dp gap, converted to pixels by dpToPx.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView_gallery.setLayoutManager(mLayoutManager);
        recyclerView_gallery.addItemDecoration(new Extra.GridSpacingItemDecoration(1, dpToPx(10), true));
        recyclerView_gallery.setItemAnimator(new DefaultItemAnimator());
        recyclerView_gallery.setNestedScrollingEnabled(false);
        recyclerView_gallery.setAdapter(galleryAdapter);

        // Initial fetch; the list stays empty until the server answers.
        loadGallery();
    }

    /**
     * Posts the user id to the view endpoint and rebuilds galleryList from the "data" array when
     * "status" is the string "true". Any other status empties the list and prompts the user to add
     * an image. A network failure leaves the current list as it was and shows a retry toast.
     */
    private void loadGallery() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        CustomRequest galleryReq = new CustomRequest(Const.POST, Const.VIEW_GALLERY, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        // Clearing before re-adding keeps a reload after add or remove from
                        // appending duplicates of rows already shown.
                        galleryList.clear();
                        Andyutil.dismissCustomProgress();
                        JSONArray jArray = response.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            HashMap<String, String> gallery = new HashMap<String, String>();
                            JSONObject jobj = jArray.getJSONObject(i);
                            // An entry lacking either key makes getString throw JSONException,
                            // which the catch below only prints.
                            gallery.put("gallery_id", jobj.getString("gallery_id"));
                            gallery.put("image", jobj.getString("image"));

                            galleryList.add(gallery);
                        }
                        // One notify after the loop redraws the whole list; for example, a "data"
                        // array of three objects yields three rows.
                        galleryAdapter.notifyDataSetChanged();
                    } else {
                        Andyutil.dismissCustomProgress();
                        galleryList.clear();
                        galleryAdapter.notifyDataSetChanged();
                        showToast("Gallery Data Not Found \n Please Add Image");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Andyutil.dismissCustomProgress();
                System.out.println(error.toString());
                error.printStackTrace();
                showToast("Sorry.... \n Try Again.");
            }
        });
        requestQueue.add(galleryReq);
    }

    private void initializeClickListener() {
        btn_add.setOnClickListener(this);
        img_pick.setOnClickListener(this);
    }

    private void initializeView() {
        recyclerView_gallery = findViewById(R.id.recyclerView_gallery);
        img_pick = findViewById(R.id.Img_pick);
        btn_add = findViewById(R.id.Btn_add);
    }

    /**
     * Dispatches on view id, so the add button and the image preview share this one listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Btn_add:
                // The clicked button is passed along so the snackbar in notEmptyField can anchor
                // to it.
                if (notEmptyField(view)) {
                    SubmitGallery();
                }
                break;
            case R.id.Img_pick:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a result without an Intent leaves both image and the preview
        // unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                // The Base64 string is read before the preview loads. If readBase64 throws
                // IOException, the preview is not updated and image keeps its earlier value.
                image = Extra.readBase64(this, data.getData());
                Glide.with(this).load(data.getData()).into(img_pick);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the user id and the Base64 image to the add endpoint. On a "true" status it clears the
     * picked image, restores the placeholder and reloads the list. On any other status, or a
     * network error, the picked image stays so the user can press add again.
     */
    private void SubmitGallery() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("image", image);
        CustomRequest galleryReq = new CustomRequest(Const.POST, Const.ADD_GALLERY, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        Andyutil.dismissCustomProgress();
                        showToast("Image Added Success");
                        image = "";
                        img_pick.setImageResource(R.drawable.home_default);
                        loadGallery();
                    } else {
                        Andyutil.dismissCustomProgress();
                        showToast("Failed To Add Image \n Try Again...");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Andyutil.dismissCustomProgress();
                System.out.println(error.toString());
                error.printStackTrace();
                showToast("Sorry.... \n Try Again.");
            }
        });
        requestQueue.add(galleryReq);
    }

    /**
     * Returns true only when an image has been picked; otherwise it shows a "Select Image"
     * snackbar and returns false.
     */
    private boolean notEmptyField(View view) {
        boolean ret = false;
        if (image.equals("")) {
            Andyutil.showSnackBar(view, "Select Image", Color.WHITE);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Shows the custom toast layout at the top of the screen for the long duration, inflating a
     * fresh layout on each call.
     */
    public void showToast(String s) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(s);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Converts density-independent pixels to whole pixels; for example, 10 dp on a display of
     * density 1.5 gives 15.0, which rounds to 15 px.
     */
    int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Posts the user id and the tapped row's gallery_id to the remove endpoint. Success reloads
     * the whole list instead of dropping the row locally, while a non-"true" status shows the
     * server's "msg" text.
     */
    private void removeImage(String id) {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("gallery_id", id);
        CustomRequest removeReq = new CustomRequest(Const.POST, Const.REMOVE_IMAGE, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        Andyutil.dismissCustomProgress();
                        showToast("Remove Image Success");
                        loadGallery();
                    } else {
                        Andyutil.dismissCustomProgress();
                        showToast(response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Andyutil.dismissCustomProgress();
                System.out.println(error.toString());
                error.printStackTrace();
                showToast("Sorry.... \n Try Again.");
            }
        });
        requestQueue.add(removeReq);
    }

    /**
     * With getFLAG3() equal to "1" and the interstitial loaded, back shows the ad instead of
     * leaving, and the activity finishes later from onAdClosed. In every other case back finishes
     * at once.
     */
    @Override
    public void onBackPressed() {
        if (preferenceHelper.getFLAG3().equals("1")) {
            if (interstitial != null && interstitial.isLoaded())
                interstitial.show();
            else
                finish();
        } else {
            finish();
        }
    }

    /**
     * Acts only when getFLAG3() returns "1". It reveals both ad containers, places a banner with
     * the getAD1() unit id in the top one, and preloads an interstitial with the getAD2() unit id
     * for onBackPressed. When skipped, interstitial stays null, which onBackPressed checks.
     */
    private void Advertising_Part() {
        if (preferenceHelper.getFLAG3().equals("1")) {
            RelativeLayout topAd = (RelativeLayout) findViewById(R.id.adMobView);
            RelativeLayout bottomAd = (RelativeLayout) findViewById(R.id.adMobView2);
            topAd.setVisibility(View.VISIBLE);
            bottomAd.setVisibility(View.VISIBLE);
            final AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(preferenceHelper.getAD1());
            topAd.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            MobileAds.initialize(BuildGalleryScreenActivity.this, preferenceHelper.getAD2());
            interstitialRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(preferenceHelper.getAD2());
            interstitial.loadAd(interstitialRequest);
            // Closing the interstitial ends the screen, completing the back press that showed it.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }
    }

    /**
     * Lists gallery images, each with a remove icon. Each entry holds "gallery_id" and "image" (a
     * URL). A tap on the remove icon removes that image through the screen.
     */
    public static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
        private BuildGalleryScreenActivity activity;
        private List<HashMap<String, String>> galleryList;

        /**
         * Holds one row's image view and remove icon, looked up once per inflated row.
         */
        public static class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView img_Image, img_Remove;

            public MyViewHolder(View itemView) {
                super(itemView);
                img_Image = (ImageView) itemView.findViewById(R.id.Img_image);
                img_Remove = (ImageView) itemView.findViewById(R.id.Img_remove);
            }
        }

        public GalleryAdapter(BuildGalleryScreenActivity activity, List<HashMap<String, String>> galleryList) {
            this.activity = activity;
            this.galleryList = galleryList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_gallery, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // A new listener is set on every bind, so a recycled holder always removes the entry
            // it currently shows.
            final HashMap<String, String> gallery = galleryList.get(position);
            // Loads the entry's "image" URL; DiskCacheStrategy.ALL caches both the original and
            // the resized image on disk.
            Glide.with(activity).load(gallery.get("image")).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img_Image);
            holder.img_Remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.removeImage(gallery.get("gallery_id"));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so the count follows loadGallery's changes once it
            // notifies.
            return galleryList.size();
        }
    }
}
