/*
 * Lets the user place tattoo images and text as movable stickers over a photo, then saves the
 * composite as a PNG and opens a result screen. A horizontal category list either opens a text
 * dialog or slides up a panel whose pager shows one fragment for the chosen category. Both dialogs
 * produce a stickered bitmap by drawing one of their own layouts into a new bitmap and passing it
 * to addSticker, which puts it on canvasLayout and makes it the only sticker in edit state. Saving
 * draws canvasLayout to a file, then opens the result either at once or after an interstitial ad
 * closes or fails, as tracked by openAfterAd.
 */
package com.raltetec.tatoos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.jewellery.indiaphotoeditor.R;
import com.raltetec.tatoos.data.CategoryRepository;
import com.raltetec.tatoos.model.TattooCategory;
import com.raltetec.tatoos.fragment.CategoryFragment;
import com.raltetec.tatoos.view.StickerView;
import com.raltetec.tatoos.view.StyleSelector;
import com.raltetec.tatoos.view.StyleTextView;
import com.raltetec.tatoos.utils.AppUtils;
import com.raltetec.tatoos.utils.SpacingItemDecoration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class TatoosActivity extends AppCompatActivity {

    private RecyclerView tattooGrid;
    private ViewPager viewPager;
    private RecyclerView categoryList;
    private ArrayList<String> categories;
    private DiscreteSeekBar brightnessSeekBar;
    private RelativeLayout canvasLayout;
    /**
     * Sticker views in the order they were added, except that onTop moves one to the end; kept in
     * step with canvasLayout by addSticker and onDelete.
     */
    private ArrayList<View> stickers;
    private InterstitialAd interstitialAd;

    // UI elements
    private LinearLayout bottomBar;
    private TextView saveButton;
    RelativeLayout fullPanel;

    /**
     * Text sticker in edit state, if any; it is only ever turned off here, never assigned.
     */
    private StyleTextView selectedText;
    private StyleSelector styleSelector;

    /**
     * Sticker currently in edit state; set by selectSticker and onEdit, and left pointing at a
     * deleted sticker after onDelete.
     */
    private StickerView selectedSticker;

    int imageWidth;
    int imageHeight;

    private TextView galleryButton;
    private ImageView userImage;
    /**
     * Name of the category whose panel is open, or the empty string when the panel is closed;
     * toggleCategory compares against it to close on a second tap.
     */
    private String selectedCategory = "";
    /**
     * Set once in onCreate from the current time in milliseconds, so every save from the same
     * activity instance writes to the same file name.
     */
    private String fileName;
    /**
     * True while a save is waiting for the interstitial to close before openResultActivity runs;
     * the ad listener clears it before opening so the screen opens only once.
     */
    private boolean openAfterAd = false;
    /**
     * Holds the saved file's plain absolute path parsed as a Uri, and is passed on as a string
     * extra.
     */
    Uri imageUri;

    private void showBitmap(Bitmap bitmap, ImageView imageView){
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Turns off edit state on the current sticker and text, then marks stickerView as the one
     * being edited, so at most one item shows as editable.
     */
    private void selectSticker(StickerView stickerView) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        if (selectedText != null) {
            selectedText.setInEdit(false);
        }
        selectedSticker = stickerView;
        selectedSticker.setInEdit(true);
    }

    /**
     * Tapping the open category again closes the panel; any other category replaces the pager
     * adapter with a new one built for it and slides the panel up. Example: with "tribal" open,
     * tapping "tribal" clears selectedCategory and hides; tapping "floral" sets it and shows.
     */
    private void toggleCategory(String selectCategory) {
        if (selectedCategory.equals(selectCategory)) {
            selectedCategory = "";
            hidePanel();
        } else {
            selectedCategory = selectCategory;
            CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(),categories,selectCategory);
            viewPager.setAdapter(adapter);
            showPanel();
        }
    }

    private void loadImage(String imagePath, final ImageView v) {
        // Glide loads the path scaled to fit inside the view without a fade-in, always into
        // userImage.
        Glide.with(this).load(imagePath).fitCenter().dontAnimate().into(userImage);
    }

    /**
     * Wraps a bitmap in a new StickerView, adds it full size over canvasLayout, records it and
     * selects it; the listener keeps stickers and the layout in step on delete and swaps edit
     * state on edit.
     */
    private void addSticker(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                // Both the list entry and the view are removed, so the two collections stay
                // matched.
                stickers.remove(stickerView);
                canvasLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (selectedText != null) {
                    selectedText.setInEdit(false);
                }
                // selectedSticker is not null here, because addSticker selects the sticker before
                // any of its callbacks can fire.
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of the list unless it is already last; only the
                // list order changes here, not the child order in canvasLayout.
                int indexOfSticker = stickers.indexOf(stickerView);
                if (indexOfSticker != stickers.size() - 1) {
                    View st = stickers.remove(indexOfSticker);
                    stickers.add(stickers.size(), st);
                }
            }
        });
        // MATCH_PARENT makes each sticker view cover the whole canvas area.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        canvasLayout.addView(stickerView, lp);
        stickers.add(stickerView);
        selectSticker(stickerView);
    }

    private void loadInterstitialAd(){
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial only when one has finished loading and reports whether it did, so the
     * caller can choose between waiting for onAdClosed and opening the result at once.
     */
    private boolean showInterstitialAd(){
        boolean isShown = false;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            isShown = true;
        }
        return isShown;
    }

    /**
     * Dialog that lets the user tint and fade one tattoo image and then adds a snapshot of the
     * edited image as a sticker.
     */
    public class ImageEditorDialog extends Dialog implements View.OnClickListener {

        public Activity activity;
        Bitmap image;
        private ImageView mainImage;
        public TextView okButton;
        public TextView cancelButton;
        private RelativeLayout imageLayout;
        private ImageView removeButton;
        private ImageView colorButton;
        LineColorPicker colorPicker;

        public ImageEditorDialog(Activity activity, Bitmap image) {
            super(activity);
            this.image = image;
            this.activity = activity;
        }

        /**
         * Resets mainImage to the original bitmap first, so each call starts from the untouched
         * image and not from an earlier snapshot, then sets the filter and replaces the image with
         * a drawing of imageLayout at its current size. Passing 0, a fully transparent color,
         * leaves the pixels unchanged under the platform's default SRC_ATOP filter mode.
         */
        private void applyColorFilter(int color){
            mainImage.setImageBitmap(null);
            mainImage.setImageBitmap(image);
            mainImage.setColorFilter(color);
            Bitmap b = Bitmap.createBitmap(imageLayout.getWidth(), imageLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            imageLayout.draw(c);
            mainImage.setImageBitmap(b);
        }

        /**
         * Opens a color choice dialog; its ok callback closes the dialog and applies the selected
         * color as a filter on the image, and cancel does nothing.
         */
        public void showColorPicker() {
            com.b.a.a.b.a(TatoosActivity.this)
                    .a("Choose color")
                    .a(Color.WHITE)
                    .a(com.b.a.c_2.a.FLOWER)
                    .b(12)
                    .a(new com.b.a.d() {
                        @Override
                        public void a(int i) {

                        }
                    })
                    .a("ok", new com.b.a.a.a() {
                        @Override
                        public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            dialog.dismiss();
                            applyColorFilter(selectedColor);
                        }
                    })
                    .a("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .a()
                    .show();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llokbutton:
                    // imageLayout must have a nonzero laid-out size here, since createBitmap
                    // rejects zero width or height; the snapshot is taken before dismiss and
                    // includes the current tint and alpha.
                    Bitmap b = Bitmap.createBitmap(imageLayout.getWidth(), imageLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    imageLayout.draw(c);
                    addSticker(b);
                    dismiss();
                    break;
                case R.id.llcancelbutton:
                    dismiss();
                    break;
                case R.id.imgremove:
                    applyColorFilter(0);
                    break;
                case R.id.imgtextcolor:
                    showColorPicker();
                    break;
                default:
                    break;
            }

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialog);
            mainImage = (ImageView) findViewById(R.id.mainimage);
            removeButton = (ImageView) findViewById(R.id.imgremove);
            colorButton = (ImageView) findViewById(R.id.imgtextcolor);
            imageLayout = (RelativeLayout) findViewById(R.id.imglayout);
            okButton = (TextView) findViewById(R.id.llokbutton);
            cancelButton = (TextView) findViewById(R.id.llcancelbutton);
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            colorButton.setOnClickListener(this);

            mainImage.setImageBitmap(image);

            // Assigns the activity's shared brightnessSeekBar field, so after either dialog is
            // created the field refers to that dialog's seek bar.
            brightnessSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarbrightness);
            brightnessSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void a(DiscreteSeekBar discreteSeekBar) {

                }

                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                    // The progress value is used directly as the alpha, which the platform reads
                    // on a 0 to 255 scale; older versions use the view-level setAlpha(int) and
                    // newer ones setImageAlpha.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                        mainImage.setAlpha(i);
                    }else
                        mainImage.setImageAlpha(i);
                }

                @Override
                public void b(DiscreteSeekBar discreteSeekBar) {

                }
            });

            colorPicker = (LineColorPicker) findViewById(R.id.picker);
            // Eleven preset colors for the inline line picker; choosing one runs applyColorFilter
            // with that color.
            colorPicker.setColors(new int[]{
                Color.parseColor("#284A4A"),
                Color.parseColor("#4C2B2B"),
                Color.parseColor("#4C2B40"),
                Color.parseColor("#422B49"),
                Color.parseColor("#2C2B49"),
                Color.parseColor("#000000"),
                Color.parseColor("#2A3B49"),
                Color.parseColor("#29454A"),
                Color.parseColor("#284A43"),
                Color.parseColor("#4B3C2C"),
                Color.parseColor("#4B332C")
            });
            colorPicker.setSelectedColor(0);
            colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    applyColorFilter(color);
                }
            });

        }

    }

    /**
     * Dialog where the user types text, picks font, style, alignment, color and size, and adds the
     * laid-out text as a sticker bitmap.
     */
    public class TextEditorDialog extends Dialog implements View.OnClickListener {

        public Activity activity;
        public TextView okButton;
        public TextView cancelButton;
        private ImageView boldButton;
        private ImageView italicButton;
        private ImageView boldItalicButton;
        private ImageView normalButton;
        private ImageView alignLeftButton;
        private ImageView alignCenterButton;
        private ImageView alignRightButton;
        private Spinner fontSpinner;
        /**
         * Typeface last loaded from the font spinner; the style buttons reapply their style on top
         * of it.
         */
        private Typeface typeface;

        private RelativeLayout imageLayout;
        private EditText textInput;
        private ImageView colorButton;


        public TextEditorDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        private void applyTextColor(int color){
            textInput.setTextColor(color);
        }

        /**
         * The bitmap is a snapshot of imageLayout at its current laid-out size; the text, size,
         * color and typeface arguments do not enter the drawing.
         */
        public Bitmap createTextBitmap(String text, float textSize, int textColor, Typeface typeface){

            Bitmap b = Bitmap.createBitmap(imageLayout.getWidth(), imageLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            imageLayout.draw(c);

            return b;

        }

        public void showColorPicker() {
            com.b.a.a.b.a(TatoosActivity.this)
                    .a("Choose color")
                    .a(Color.WHITE)
                    .a(com.b.a.c_2.a.FLOWER)
                    .b(12)
                    .a(new com.b.a.d() {
                        @Override
                        public void a(int i) {

                        }
                    })
                    .a("ok", new com.b.a.a.a() {
                        @Override
                        public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Sets the text color; the color dialog is not dismissed from this
                            // callback.
                            applyTextColor(selectedColor);
                        }
                    })
                    .a("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .a()
                    .show();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llokbutton:
                    // Empty input only shows a message and keeps the dialog open.
                    if(!textInput.getText().toString().equals("")){
                        // The cursor is hidden before the snapshot so the caret is not drawn into
                        // the sticker bitmap.
                        textInput.setCursorVisible(false);
                        addSticker(createTextBitmap(textInput.getText().toString(), textInput.getTextSize(), textInput.getCurrentTextColor(), textInput.getTypeface()));
                        dismiss();
                    }else{
                        AppUtils.showMessage("Please write text.",TatoosActivity.this);
                    }
                    break;
                case R.id.llcancelbutton:
                    dismiss();
                    break;
                case R.id.imgtextcolor:
                    showColorPicker();
                    break;
                case R.id.textstypebold:
                    // Each style button applies its style to the currently chosen font, so
                    // changing the font afterwards through the spinner resets the style to that
                    // font's plain face.
                    textInput.setTypeface(typeface, Typeface.BOLD);
                    break;
                case R.id.textstypeitalik:
                    textInput.setTypeface(typeface, Typeface.ITALIC);
                    break;
                case R.id.textstypebolditalik:
                    textInput.setTypeface(typeface, Typeface.BOLD_ITALIC);
                    break;
                case R.id.textstypenormal:
                    textInput.setTypeface(typeface, Typeface.NORMAL);
                    break;
                case R.id.alignleft:
                    // Alignment is set through the input's gravity, which also affects how the
                    // text lies in the snapshot.
                    textInput.setGravity(Gravity.LEFT);
                    break;
                case R.id.acenter:
                    textInput.setGravity(Gravity.CENTER);
                    break;
                case R.id.aright:
                    textInput.setGravity(Gravity.RIGHT);
                    break;
                default:
                    break;
            }

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialogtext);
            // Font file names come from a string array resource and are looked up under the assets
            // folder "fonts/"; the same list feeds both the spinner labels and the typeface
            // loading.
            final List<String> fileList=Arrays.asList(getResources().getStringArray(R.array.fontcategory));
            imageLayout = (RelativeLayout) findViewById(R.id.imglayout);
            okButton = (TextView) findViewById(R.id.llokbutton);
            textInput = (EditText) findViewById(R.id.tatootext);
            colorButton = (ImageView) findViewById(R.id.imgtextcolor);
            cancelButton = (TextView) findViewById(R.id.llcancelbutton);
            boldButton = (ImageView) findViewById(R.id.textstypebold);
            italicButton = (ImageView) findViewById(R.id.textstypeitalik);
            boldItalicButton = (ImageView) findViewById(R.id.textstypebolditalik);
            normalButton = (ImageView) findViewById(R.id.textstypenormal);
            alignLeftButton = (ImageView) findViewById(R.id.alignleft);
            alignCenterButton = (ImageView) findViewById(R.id.acenter);
            alignRightButton = (ImageView) findViewById(R.id.aright);
            fontSpinner = (Spinner) findViewById(R.id.buttonchange);
            FontSpinnerAdapter spinnerArrayAdapter = new FontSpinnerAdapter(getApplicationContext(),fileList);
            fontSpinner.setAdapter(spinnerArrayAdapter);
            fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The selected position indexes fileList, which is also the adapter's data, so
                    // positions match.
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/"+fileList.get(i));
                    textInput.setTypeface(typeface);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            alignRightButton.setOnClickListener(this);
            alignLeftButton.setOnClickListener(this);
            alignCenterButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            colorButton.setOnClickListener(this);
            boldButton.setOnClickListener(this);
            italicButton.setOnClickListener(this);
            boldItalicButton.setOnClickListener(this);
            normalButton.setOnClickListener(this);

            brightnessSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarbrightness);
            // The start value is set before the listener is attached, so it does not trigger a
            // size change; later moves pass the progress to setTextSize, which reads it in scaled
            // pixels.
            brightnessSeekBar.setProgress(25);
            brightnessSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void a(DiscreteSeekBar discreteSeekBar) {

                }

                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                    textInput.setTextSize(i);
                }

                @Override
                public void b(DiscreteSeekBar discreteSeekBar) {

                }
            });


        }

        /**
         * Spinner adapter showing each font name in its own typeface.
         */
        class FontSpinnerAdapter extends BaseAdapter {
            Context context;
            List<String> fontFiles;

            public FontSpinnerAdapter(Context context, List<String> fontFiles) {
                this.context = context;
                this.fontFiles = fontFiles;
            }

            @Override
            public int getCount() {
                return fontFiles.size();
            }

            @Override
            public Object getItem(int i) {
                return fontFiles.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row=convertView;
                FontViewHolder holder = null;
                // Inflates a row only when no recycled one is given and caches its label in the
                // view tag, so recycled rows skip the findViewById lookup.
                if(row==null) {
                    LayoutInflater inflater=  (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row=inflater.inflate(R.layout.spinneritem, parent, false);
                    holder = new FontViewHolder();
                    holder.label = (TextView)row.findViewById(R.id.txttype);
                    row.setTag(holder);
                }
                else {
                    holder = (FontViewHolder) row.getTag();
                }
                // Shows the font file name without its first character and its extension
                holder.label.setText(fontFiles.get(position).substring(1, fontFiles.get(position).length()-4));
                // A new Typeface is created from the asset each time a row is bound.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFiles.get(position));
                holder.label.setTypeface(typeface);
                return row;
            }

            class FontViewHolder {
                TextView label;
            }
        }

    }

    /**
     * Pager adapter with exactly one page, a CategoryFragment that gets the category name in its
     * arguments under the key "category".
     */
    public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<String> titles;
        String category;
        public CategoryPagerAdapter(FragmentManager fm, ArrayList<String> titles, String category) {
            super(fm);
            this.titles=titles;
            this.category=category;
        }

        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            // A String is Serializable, so the name travels through the Bundle as is.
            bundle.putSerializable("category",category);
            Fragment fragment = new CategoryFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that existing fragments are stale whenever the data is
            // said to change, so pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only position 0 is asked for, given a count of 1, so titles needs at least one
            // entry.
            return titles.get(position);
        }
    }

    /**
     * Adapter for the horizontal category strip; each item shows a thumbnail from the app's assets
     * and a capitalized name.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<TattooCategory> categories;

        public CategoryAdapter(ArrayList<TattooCategory> categories){
            this.categories = categories;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.displayview, parent, false);
            return new CategoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof CategoryViewHolder){
                CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                TattooCategory category = categories.get(position);
                Picasso.with(getApplicationContext()).load("file:///android_asset/tatoos/category/"+category.getImageName()).into(categoryHolder.thumbnail);
                // Capitalizes only the first letter, so "tribal" shows as "Tribal"; an empty name
                // makes substring throw.
                categoryHolder.titleView.setText(category.getName().substring(0,1).toUpperCase() + category.getName().substring(1));
            }
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView titleView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.img_display);
                titleView = (TextView) itemView.findViewById(R.id.texttype);
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The first entry adds text, the others open a tattoo category
                        if(getAdapterPosition() == 0){
                            TextEditorDialog textDialog = new TextEditorDialog(TatoosActivity.this);
                            textDialog.show();
                            // Closes the tattoo panel if a category is open, so the text dialog is
                            // not shown over it.
                            if(!selectedCategory.equals("")){
                                hidePanel();
                            }
                        }else{
                            // getAdapterPosition gives the position at click time, so the name
                            // matches the item even after the list shifts.
                            toggleCategory(categories.get(getAdapterPosition()).getName());
                        }
                    }
                });
            }
        }
    }

    /**
     * Saves first and stops if that failed; otherwise the result screen opens at once, or after
     * the ad when one was shown.
     */
    private void saveAndOpenImage(){
        File newImage = saveCanvasToFile();
        if(newImage == null){
            return;
        }
        imageUri = Uri.parse(newImage.getAbsolutePath());
        if(showInterstitialAd()){
            openAfterAd = true;
        }else{
            openResultActivity();
        }
    }

    /**
     * Draws the whole canvas (user image plus stickers) into a PNG. The quality value 100 has no
     * effect on PNG, which is lossless. When writing fails, the user is told and null is returned.
     */
    private File saveCanvasToFile(){
        Bitmap b = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        canvasLayout.draw(c);
        // The save directory comes from AppUtils and the name from fileName, so repeated saves
        // overwrite the same file.
        File file = new File(getSaveDirectory(),getFileName());
        try {

            // try-with-resources closes the stream even when compress or flush throws.
            try (OutputStream fOut = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }

            // Asks the media scanner to index the new file so it shows up in gallery apps; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

            AppUtils.showMessage("Image save successfully",TatoosActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showMessage("Image could not be saved",TatoosActivity.this);
            return null;
        }
        return file;

    }

    /**
     * Closes the category panel before showing the editor dialog for the chosen image.
     */
    public void openImageEditor(Bitmap image){
        hidePanel();
        ImageEditorDialog imgDialog = new ImageEditorDialog(TatoosActivity.this, image);
        imgDialog.show();
    }

    /**
     * imageUri must already be set by saveAndOpenImage, since toString is called on it.
     */
    public void openResultActivity(){
        Intent i = new Intent(TatoosActivity.this, ViewCreatedImage.class);
        i.putExtra("imageUri",imageUri.toString());
        startActivity(i);
    }

    public String getSaveDirectory(){
        return AppUtils.getSaveDirectory(TatoosActivity.this);
    }

    /**
     * Clears selectedCategory, so the next tap on any category opens it again, then slides the
     * panel down and restores the bottom bar to full opacity.
     */
    public void hidePanel(){
        selectedCategory = "";
        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        fullPanel.startAnimation(slide);
        fullPanel.setVisibility(View.GONE);
        bottomBar.setAlpha(1.0f);
    }

    public String getFileName(){
        return this.fileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        switch (requestCode) {
            case 27: {
                if (resultCode == RESULT_OK) {
                    ArrayList<String> selectedPath = i.getStringArrayListExtra(com.sangcomz.fishbun.d.a.m);
                    // Only the first selected path is used; it is turned into a file Uri and
                    // loaded into userImage.
                    loadImage(Uri.fromFile(new File(selectedPath.get(0))).toString(), userImage);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open panel first and only finishes the activity when the panel is
        // already hidden.
        if (fullPanel.getVisibility() == View.VISIBLE) {
            hidePanel();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tatoosactivity);
        categoryList = (RecyclerView) findViewById(R.id.rv_scorecard);
        tattooGrid = (RecyclerView) findViewById(R.id.rv_fullscore);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottomview);
        fullPanel = (RelativeLayout) findViewById(R.id.ll_fullview);
        userImage=(ImageView) findViewById(R.id.userimage);
        galleryButton = (TextView) findViewById(R.id.txtgallery);
        saveButton = (TextView) findViewById(R.id.imgsvae);

        // The intent must carry "isfromcamera", since equals is called on it; "1" shows the bitmap
        // held in AppUtils.sharedBitmap, any other value loads the "imageUri" extra.
        if (getIntent().getStringExtra("isfromcamera").equals("1")) {
            showBitmap(AppUtils.sharedBitmap, userImage);
        } else {
            loadImage(getIntent().getStringExtra("imageUri"), userImage);
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryList.setLayoutManager(mLayoutManager);
        CategoryAdapter categoryAdapter = new CategoryAdapter(CategoryRepository.loadCategories(getApplicationContext()));
        categoryList.setAdapter(categoryAdapter);

        // Two spacing decorations are added to the three-column grid, one sized from R.dimen.two
        // and one from R.dimen.one.
        int spacing = getResources().getDimensionPixelSize(R.dimen.two);
        tattooGrid.addItemDecoration(new SpacingItemDecoration(spacing));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),3);
        tattooGrid.setLayoutManager(gridLayoutManager);
        int edges = getResources().getDimensionPixelSize(R.dimen.one);
        tattooGrid.addItemDecoration(new SpacingItemDecoration(edges));

        viewPager = (ViewPager) findViewById(R.id.pager);
        final PagerTabStrip strip = (PagerTabStrip) findViewById(R.id.pager_tab_strip);
        strip.setTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.red_e73a3d));

        categories = new ArrayList<>();
        // Single title used as the pager's only tab label.
        categories.add("Free");

        canvasLayout = (RelativeLayout) findViewById(R.id.rl_mainview);
        stickers = new ArrayList<View>();
        styleSelector = new StyleSelector(TatoosActivity.this);
        styleSelector.setStyleSelectListener(new StyleSelector.StyleSelectListener() {
            @Override
            public void onStyleSelected(View v, String text) {
                StyleTextView stv = (StyleTextView) v;
                stv.setText(text);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the sticker out of edit state before the canvas is drawn for saving.
                if(selectedSticker != null){
                    selectedSticker.setInEdit(false);
                }
                saveAndOpenImage();

            }

        });
        // Tapping empty canvas only ends sticker editing; selectedSticker keeps its reference.
        canvasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedSticker != null){
                    selectedSticker.setInEdit(false);
                }
            }

        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the image selection screen configured through the builder; its result
                // comes back in onActivityResult.
                com.sangcomz.fishbun.a_2.a(TatoosActivity.this)
                        .c(R.color.white)
                        .a(150)
                        .b(1)
                        .a(false)
                        .b("Limit Reached!")
                        .a("Nothing Selected")
                        .b(false)
                        .a();
            }
        });

        userImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on first call, so the measured size of userImage is
                // captured once, at its first draw.
                userImage.getViewTreeObserver().removeOnPreDrawListener(this);
                imageHeight = userImage.getMeasuredHeight();
                imageWidth = userImage.getMeasuredWidth();
                return true;
            }
        });

        fileName = "image" + Calendar.getInstance().getTimeInMillis() + ".png";
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intertial_ad_unit_id));
        // Opens the saved image once the interstitial shown on save is gone
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if(openAfterAd){
                    openAfterAd = false;
                    openResultActivity();
                }
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                if(openAfterAd){
                    openAfterAd = false;
                    openResultActivity();
                }
            }
        });
        // The ad starts loading at creation, so it may be ready by the first save; it is not
        // reloaded after being shown.
        loadInterstitialAd();
    }

    /**
     * Slides the panel up and dims the bottom bar to 80 percent opacity; hidePanel undoes both.
     */
    public void showPanel(){
        Animation slidein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        fullPanel.startAnimation(slidein);
        fullPanel.setVisibility(View.VISIBLE);
        bottomBar.setAlpha(0.8f);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
