/*
 * Static helpers: a connectivity check, a reader that turns a picked content uri into Base64 text
 * for upload, and an item decoration that spaces a grid list evenly.
 */
package com.jalvolia.occasion.Other;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Extra {

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when no network is active (null info), and also when one is active but not
        // connected.
        return info != null && info.isConnected();
    }

    /** The bytes behind a picked image, Base64-encoded as the API's image fields take them. */
    public static String readBase64(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // DEFAULT wraps the encoded text with line breaks, so the receiving side gets multi-line
        // Base64.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Spaces the items of a grid evenly: spacing between columns and rows, and at the edges too
     * when includeEdge is set.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge) {
                // Example with 3 columns and spacing 30: left/right are 30/10, 20/20 and 10/30 for
                // columns 0 to 2, so each inner gap sums to 30 and both outer edges get 30.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                outRect.top = position < spanCount ? spacing : 0;
                outRect.bottom = spacing;
            } else {
                // Same numbers without edges: 0/20, 10/10 and 20/0, so inner gaps still sum to 30
                // and the outer edges get none; integer division can drop a pixel when spacing is
                // not a multiple of spanCount.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                outRect.top = position >= spanCount ? spacing : 0;
            }
        }
    }
}
