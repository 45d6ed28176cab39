// Stand-in for the MobMatrix app wall, an ad service that is not rebuilt here: there is no wall
// server, so the wall's layout stays empty.
package com.mobmatrix.mobmatrixappwall.AppWall;

import android.content.Context;
import android.widget.LinearLayout;

public class MobMatrixAppWall {

    public void MobMatrixStartAppWall(Context context, String storeUrl) {
    }

    public void MobMatrixExitAppWall(Context context, String storeUrl) {
    }

    public LinearLayout layout_recycle(Context context) {
        return new LinearLayout(context);
    }
}
