/*
 * Shows one sticker category as a three-column grid of asset images and passes the chosen image to
 * the hosting editor activity. onCreateView reads the category key from the fragment arguments,
 * maps it to a name list from CategoryRepository and installs a StickerAdapter. The adapter builds
 * each asset path from the category key and item name and loads thumbnails with Picasso. A tap
 * loads the same asset again as a Bitmap and passes it to TatoosActivity.openImageEditor.
 */
package com.raltetec.tatoos.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.jewellery.indiaphotoeditor.R;
import com.raltetec.tatoos.TatoosActivity;
import com.raltetec.tatoos.data.CategoryRepository;
import com.raltetec.tatoos.utils.SpacingItemDecoration;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {

    RecyclerView stickerList;
    /**
     * The category key from the arguments. It is also the asset subfolder name, so it must be set
     * before any item is bound or clicked.
     */
    String category;

    private void loadCategory(String category) {
        ArrayList<String> images = null;
        // The case strings are the same as the repository name prefixes and the asset subfolder
        // names.
        switch (category) {
            case "b":
                images = CategoryRepository.getBackgroundImages();
                break;
            case "neck":
                images = CategoryRepository.getNeckImages();
                break;
            case "ears":
                images = CategoryRepository.getEarImages();
                break;
            case "taj":
                images = CategoryRepository.getTajImages();
                break;
            case "tika":
                images = CategoryRepository.getTikaImages();
                break;
            case "nose":
                images = CategoryRepository.getNoseImages();
                break;
            case "tattoo":
                images = CategoryRepository.getTattooImages();
                break;
        }

        StickerAdapter adapter = new StickerAdapter(images);
        stickerList.setAdapter(adapter);

    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragmentlayout, container, false);
        stickerList = (RecyclerView) view.findViewById(R.id.rv_fullscore);
        // Three columns. The pixel spacing from the one dimension resource is passed to
        // SpacingItemDecoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        stickerList.setLayoutManager(gridLayoutManager);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.one);
        stickerList.addItemDecoration(new SpacingItemDecoration(spacingInPixels));

        // The arguments must carry a category string; the fragment has no default.
        category = getArguments().getString("category");
        loadCategory(category);

        return view;
    }

    /**
     * Holds the file names for one category. The outer category field gives the folder for every
     * path it builds.
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<String> items;

        public StickerAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listimageitem, parent, false);
            return new StickerViewHolder(itemView);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof StickerViewHolder) {
                StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;

                Picasso.with(CategoryFragment.this.getActivity())
                        .load("file:///android_asset/tatoos/" + category + "/" + items.get(position))
                        .into(stickerViewHolder.image);
            }

        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public StickerViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.stickerimage);
                // The listener is attached once per holder and reads the item through
                // getAdapterPosition at click time, so a recycled holder opens its current item.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full bitmap is loaded again rather than reusing the thumbnail.
                        // onBitmapFailed is empty, so a failed load opens nothing.
                        Target target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // The host must be TatoosActivity. The null check covers the
                                // fragment being detached before the load finishes.
                                TatoosActivity tatoosActivity = (TatoosActivity) CategoryFragment.this.getActivity();
                                if (tatoosActivity != null) {
                                    tatoosActivity.openImageEditor(bitmap);
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        };
                        v.setTag(target); // Picasso holds a Target weakly
                        Picasso.with(CategoryFragment.this.getActivity()).load("file:///android_asset/tatoos/" + category + "/" + items.get(getAdapterPosition()))
                                .into(target);
                    }
                });
            }
        }
    }
}
