/*
 * Supplies the cells of a scrollable set of background choices. Each cell shows the drawable at
 * its index in imageIDs. Its parts are sized from reference pixel values scaled to the real
 * screen. It is labelled "Applied" when its index equals the static pos, and "Downloaded"
 * otherwise. Tapping a cell stores its index in Caller_Utils.pos and in the "framepos" preference,
 * then opens Caller_Screen1, unless Caller_Themes.click is set.
 */
package com.branenex.ashis.mani.callerscreenled.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.ashis.mani.callerscreenled.Caller_Screen1;
import com.branenex.ashis.mani.callerscreenled.Caller_Themes;
import com.branenex.ashis.mani.callerscreenled.Caller_Utils;
import com.branenex.ashis.mani.callerscreenled.R;

public class Caller_Bg_Adapter extends BaseAdapter {
    /**
     * Static, so every adapter instance shares it and the latest constructor call replaces it.
     */
    static Context mContext;
    LayoutInflater inflater = null;
    /**
     * Static and set outside this class; getView compares it with each cell's index to pick the
     * "Applied" label.
     */
    public static int pos;
    SharedPreferences pref;
    /**
     * Indexed directly by the cell position in getView, so the array passed to the constructor
     * must not be longer than these six entries.
     */
    Integer[] imageIDs = {

            R.drawable.screen_1, R.drawable.screen_8,
            R.drawable.screen_9, R.drawable.screen_10, R.drawable.screen_3, R.drawable.screen_12,
    };
    /**
     * Only its length is read, and that length sets how many cells exist.
     */
    private int[] listImages;

    public Caller_Bg_Adapter(Context ctx, int[] toImages) {
        mContext = ctx;
        listImages = toImages;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listImages.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than an image, so callers get the boxed index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched on every bind because the click listener below writes through this field.
        pref = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // A recycled view keeps its earlier image and label, so every field below is set again on
        // each call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.bg_adapter, null);
        ImageView imgView = convertView.findViewById(R.id.img_id);
        ImageView img = convertView.findViewById(R.id.detect_image_id);
        ImageView act_img = convertView.findViewById(R.id.detect_active_id);
        TextView txt = convertView.findViewById(R.id.detect_txt_id);
        LinearLayout btm_lay = convertView.findViewById(R.id.btm_lay_id);
        // Sizes are given for a 1080x1920 layout and scaled with integer division: on a 720x1280
        // screen this is 100*720/1080 = 66 by 100*1280/1920 = 66 pixels.
        LinearLayout.LayoutParams act_img_lp = new LinearLayout.LayoutParams(100 * mContext.getResources().getDisplayMetrics().widthPixels / 1080,
                100 * mContext.getResources().getDisplayMetrics().heightPixels / 1920);
        // Negative margins let the status marker overhang the cell edge by about 12 and 10
        // reference pixels.
        act_img_lp.setMargins(0, 0, -(12 * mContext.getResources().getDisplayMetrics().widthPixels / 1080), -(10 * mContext.getResources().getDisplayMetrics().heightPixels / 1920));
        act_img.setLayoutParams(act_img_lp);
        RelativeLayout.LayoutParams btm_lp = new RelativeLayout.LayoutParams(498 * mContext.getResources().getDisplayMetrics().widthPixels / 1080,
                103 * mContext.getResources().getDisplayMetrics().heightPixels / 1920);
        btm_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btm_lay.setLayoutParams(btm_lp);
        RelativeLayout.LayoutParams detect_lp = new RelativeLayout.LayoutParams(50 * mContext.getResources().getDisplayMetrics().widthPixels / 1080,
                50 * mContext.getResources().getDisplayMetrics().heightPixels / 1920);
        detect_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        img.setLayoutParams(detect_lp);
        RelativeLayout.LayoutParams img_lp = new RelativeLayout.LayoutParams(498 * mContext.getResources().getDisplayMetrics().widthPixels / 1080,
                768 * mContext.getResources().getDisplayMetrics().heightPixels / 1920);
        imgView.setLayoutParams(img_lp);
        imgView.setImageResource(imageIDs[position]);
        txt.setText("Downloaded");
        act_img.setImageResource(R.drawable.downloaded);
        // Both branches set label and icon, so a recycled cell that was once "Applied" is reset
        // when it no longer matches.
        if (pos == position) {
            txt.setText("Applied");
            act_img.setImageResource(R.drawable.active);
        } else {
            txt.setText("Downloaded");
            act_img.setImageResource(R.drawable.downloaded);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While Caller_Themes.click is true, taps do nothing.
                if (!Caller_Themes.click) {
                    Caller_Utils.pos = position;
                    if (Caller_Utils.pos < 12) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("framepos", Caller_Utils.pos);
                        // commit writes synchronously, so the new "framepos" is stored before the
                        // next activity is started.
                        editor.commit();
                        Log.d("SURYA", "" + pos);
                        Intent startIntent = new Intent(mContext, Caller_Screen1.class);
                        mContext.startActivity(startIntent);
                    }
                }
            }
        });
        return convertView;
    }

}
