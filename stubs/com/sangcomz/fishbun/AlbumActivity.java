// Stand-in for FishBun's album screen: a grid of the .jpg/.jpeg/.png files under the public DCIM
// and Pictures folders, newest first; taps collect paths until the requested count is reached.
package com.sangcomz.fishbun;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumActivity extends Activity implements AdapterView.OnItemClickListener {
    static final String COLOR = "fishbun.color", SIZE = "fishbun.size", COUNT = "fishbun.count",
            LIMIT = "fishbun.limit", NOTHING = "fishbun.nothing";

    private final ArrayList<File> files = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();
    private com.sangcomz.fishbun.e.a permission;
    private BaseAdapter adapter;
    private int size, count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        size = getIntent().getIntExtra(SIZE, 150);
        count = getIntent().getIntExtra(COUNT, 1);
        if (getIntent().hasExtra(COLOR)) {
            ColorDrawable color = new ColorDrawable(getResources().getColor(getIntent().getIntExtra(COLOR, 0)));
            ActionBar bar = getActionBar();
            if (bar != null) bar.setBackgroundDrawable(color);
            else getWindow().setBackgroundDrawable(color);
        }
        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(size);
        adapter = new BaseAdapter() {
            public int getCount() {
                return files.size();
            }

            public Object getItem(int position) {
                return files.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View view, ViewGroup parent) {
                ImageView image = view == null ? new ImageView(AlbumActivity.this) : (ImageView) view;
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageBitmap(thumbnail(files.get(position).getAbsolutePath()));
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        setContentView(grid);
        permission = new com.sangcomz.fishbun.e.a(this);
        if (permission.a()) load();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 28) return;
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            load();
        } else {
            permission.b();
            finish();
        }
    }

    /**
     * Walks DCIM and Pictures on disk, so a file is listed as soon as it is written; the real
     * picker reads the MediaStore and groups images into albums.
     */
    private void load() {
        files.clear();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(files, new Comparator<File>() {
            public int compare(File x, File y) {
                return Long.compare(y.lastModified(), x.lastModified());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void collect(File dir) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) collect(f);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) files.add(f);
        }
    }

    private Bitmap thumbnail(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= size && o.outHeight / (sample * 2) >= size) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (picked.size() >= count) {
            Toast.makeText(this, getIntent().getStringExtra(LIMIT), Toast.LENGTH_SHORT).show();
            return;
        }
        picked.add(files.get(position).getAbsolutePath());
        if (picked.size() == count) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(com.sangcomz.fishbun.d.a.m, picked));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, getIntent().getStringExtra(NOTHING), Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
