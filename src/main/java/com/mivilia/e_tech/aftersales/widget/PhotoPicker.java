/*
 * Shows up to four picked photo URIs as thumbnails in four fixed slots. Each filled slot has a
 * delete badge, and the first empty slot shows an "add" tile. The photos list is the only state:
 * addPhoto, setPhotos and the delete badges change it, then call updateView, which redraws every
 * slot from it. A tap on a slot goes to the listener as an add request if it is the add tile, or
 * as a selection of that slot's photo otherwise.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.databinding.WidgetPhotoPickerBinding;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoPicker extends LinearLayout {

    /**
     * Receives add and select events; it is read at tap time, so it can be set any time after
     * construction.
     */
    private Listener mListener;
    private WidgetPhotoPickerBinding binding;

    /**
     * Ordered picked photos; the photo at index i is shown in slot i.
     */
    private ArrayList<Uri> photos = new ArrayList<>();

    /**
     * Slot images and their delete badges share indexes, so photo i and delete badge i always
     * refer to the same entry.
     */
    private ImageView[] ivPhotos;
    private ImageView[] ivDeletes;

    public PhotoPicker(Context context) {
        this(context, null);
    }

    public PhotoPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        binding = WidgetPhotoPickerBinding.inflate(LayoutInflater.from(getContext()), this, true);

        ImageView img1 = binding.img1;
        ImageView img2 = binding.img2;
        ImageView img3 = binding.img3;
        ImageView img4 = binding.img4;

        ivPhotos = new ImageView[] { img1, img2, img3, img4 };
        ivDeletes = new ImageView[] { binding.delete1, binding.delete2, binding.delete3, binding.delete4 };

        for (ImageView view : ivPhotos) {
            view.setOnClickListener(this::onClick);
        }

        for (ImageView view : ivDeletes) {
            view.setOnClickListener(this::onDelete);
        }
    }

    /**
     * With two photos, slots 0 and 1 show thumbnails with delete badges, slot 2 shows the add
     * icon, and slot 3 is INVISIBLE so it keeps its space in the row.
     */
    private void updateView() {
        for (int i = 0; i < 4; i++) {
            if (i < photos.size()) {
                ivPhotos[i].setVisibility(VISIBLE);
                ivDeletes[i].setVisibility(VISIBLE);
                // Each thumbnail is downscaled to 200x200 px and center-cropped to fill the slot.
                Picasso.get().load(photos.get(i)).resize(200, 200).centerCrop().into(ivPhotos[i]);
            } else if (i == photos.size()) {
                ivPhotos[i].setVisibility(VISIBLE);
                ivPhotos[i].setImageResource(R.mipmap.photo_add);
                ivDeletes[i].setVisibility(GONE);
            } else {
                ivPhotos[i].setVisibility(INVISIBLE);
                ivDeletes[i].setVisibility(GONE);
            }
        }
    }

    private void onClick(View v) {
        // The tapped slot is the add tile exactly when its position equals the current photo
        // count, e.g. img3 while two photos are held.
        if ((photos.size() == 0 && v.getId() == R.id.img1) ||
                (photos.size() == 1 && v.getId() == R.id.img2) ||
                (photos.size() == 2 && v.getId() == R.id.img3) ||
                (photos.size() == 3 && v.getId() == R.id.img4)) {
            if (mListener != null) mListener.onAdd();
        } else {
            // Otherwise the tapped slot holds a photo, and its URI is looked up by slot position
            // and passed on.
            Uri uri = null;
            switch (v.getId()) {
                case R.id.img1:
                    uri = photos.get(0);
                    break;
                case R.id.img2:
                    uri = photos.get(1);
                    break;
                case R.id.img3:
                    uri = photos.get(2);
                    break;
                case R.id.img4:
                    uri = photos.get(3);
                    break;
            }
            mListener.onSelect(uri);
        }
    }

    /**
     * Removing by index shifts later photos down by one, so the redraw moves them into earlier
     * slots and the add tile moves back one place.
     */
    private void onDelete(View v) {
        switch (v.getId()) {
            case R.id.delete1:
                photos.remove(0);
                break;
            case R.id.delete2:
                photos.remove(1);
                break;
            case R.id.delete3:
                photos.remove(2);
                break;
            case R.id.delete4:
                photos.remove(3);
                break;
        }

        updateView();
    }

    public void addPhoto(Uri uri) {
        photos.add(uri);
        updateView();
    }

    /**
     * Returns the backing list itself, so changes a caller makes to it show up on the next redraw.
     */
    public ArrayList<Uri> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Uri> photos) {
        // The given list becomes the backing state, so later adds and deletes modify the caller's
        // list.
        this.photos = photos;
        updateView();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void onAdd();
        void onSelect(Uri uri);
    }
}
