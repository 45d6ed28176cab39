/*
 * Holds a two-image preview that the user pages through by horizontal swipes on the activity.
 * Touch-down stores the start x, and touch-up compares it to the end x to step the index forward
 * or back within bounds. Each step both flips the ImageSwitcher and sets the current drawable as
 * the ImageView background. At either end a toast is shown instead.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;

public class Caller_Previews extends Activity {
    ImageSwitcher Switch;
    /**
     * The index runs over this array, so the bounds check uses its length.
     */
    private static int[] imageIDs = { R.drawable.preview_screen_1, R.drawable.preview_screen_2};
    private int position = 0;
    /**
     * Last valid index, 1 for two images; position stays within 0..totalimg.
     */
    private int totalimg = imageIDs.length - 1;
    /**
     * Set on ACTION_DOWN and read on ACTION_UP, so each swipe compares against its own start.
     */
    float initialX;
    ImageView images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previes);

        Switch=findViewById(R.id.imageSwitcher_id);

        images=findViewById(R.id.imageView1);
        // Shows the first image at once, since position starts at 0.
        images.setBackgroundResource(imageIDs[position]);

    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                initialX = touchevent.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float finalX = touchevent.getX();
                // Leftward swipe, end x smaller, goes forward. For example, down at x=400 and up
                // at x=100 moves position from 0 to 1; another leftward swipe then shows the
                // toast.
                if (initialX > finalX) {
                    if (position < totalimg) {
                        Switch.showNext();
                        position = position + 1;
                        images.setBackgroundResource(imageIDs[position]);
                    } else {
                        Toast.makeText(getApplicationContext(), "No More Images To Swipe",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (position > 0) {

                        Switch.showPrevious();
                        position = position - 1;
                        images.setBackgroundResource(imageIDs[position]);                   }
                    else {
                        Toast.makeText(getApplicationContext(),"No More Images To Swipe", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * Back returns to the main menu, Caller_Buttons, after super has finished this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Caller_Buttons.class));
        finish();
    }
}
