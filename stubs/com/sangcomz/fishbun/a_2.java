// Stand-in for the FishBun album picker's request: collects the settings and starts AlbumActivity
// for result 27. The camera tile and the done button do not exist.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

public class a_2 {
    private final Activity activity;
    private final Intent intent;

    private a_2(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, AlbumActivity.class);
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    public a_2 c(int colorRes) {
        intent.putExtra(AlbumActivity.COLOR, colorRes);
        return this;
    }

    public a_2 a(int thumbnailPx) {
        intent.putExtra(AlbumActivity.SIZE, thumbnailPx);
        return this;
    }

    public a_2 b(int count) {
        intent.putExtra(AlbumActivity.COUNT, count);
        return this;
    }

    public a_2 a(boolean camera) {
        return this;
    }

    public a_2 b(boolean doneButton) {
        return this;
    }

    public a_2 b(String limitText) {
        intent.putExtra(AlbumActivity.LIMIT, limitText);
        return this;
    }

    public a_2 a(String nothingText) {
        intent.putExtra(AlbumActivity.NOTHING, nothingText);
        return this;
    }

    public void a() {
        activity.startActivityForResult(intent, 27);
    }
}
