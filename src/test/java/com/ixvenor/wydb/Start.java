/*
 * Runs the page by hand: it loads the page into a Robolectric Activity and replays the handlers
 * named in the click property. It can also return a picked file, and it prints the views and shown
 * actions.
 */
package com.ixvenor.wydb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.iapp.app.Aid_YuCodeX;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start example: the host's part, as the README tells.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Aid_YuCodeX aid = new Aid_YuCodeX(activity, new File("src/main/assets"), new File("target/run"));
        mian page = new mian();
        page.loading32889bee798b(aid);
        page.loadingComplete38549274c7f9(aid);
        // An empty click property splits into one empty name, which is skipped. Each name must be
        // a public mian method taking an Aid_YuCodeX, or getMethod throws.
        for (String click : System.getProperty("click", "").split(",")) {
            if (!click.isEmpty()) mian.class.getMethod(click, Aid_YuCodeX.class).invoke(page, aid);
        }
        // pick names a file that comes back as an OK result for request code 2.
        if (System.getProperty("pick") != null) {
            aid.vars.put("st_lC", Activity.RESULT_OK);
            aid.vars.put("st_sC", 2);
            aid.vars.put("st_iT", new Intent().setData(Uri.fromFile(new File(System.getProperty("pick")))));
            page.onactivityresult646dc34c9ffd(aid);
        }
        System.out.println("views " + aid.views + "\nshown " + aid.shown);
    }
}
