package com.mivilia.e_tech.aftersales.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.databinding.ActivityCameraRollBinding;
import com.mivilia.e_tech.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Lists the device's images, newest first, and lets the user pick up to MAX_PHOTOS of them.
 * EXTRA_SELECTED_PHOTOS carries the picked content URIs as strings, in and out; a cancelled
 * screen returns nothing.
 */
public class CameraRollActivity extends BaseActivity {
    public static final String EXTRA_SELECTED_PHOTOS = "extra_selected_photos";
    /**
     * The contact form's photo picker has four slots.
     */
    public static final int MAX_PHOTOS = 4;
    private static final int COLUMNS = 4;

    private ActivityCameraRollBinding binding;
    private final ArrayList<String> photos = new ArrayList<>();
    private ArrayList<String> selected = new ArrayList<>();
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();
        setTitle(R.string.camera_roll);

        ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        if (given != null) {
            selected = new ArrayList<>(given);
        }

        adapter = new PhotoAdapter(ViewUtils.getScreenWidth(this) / COLUMNS);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        binding.recyclerView.setAdapter(adapter);
        binding.btnConfirm.setOnClickListener(v -> confirm());
        updateConfirm();

        addToComposite(Observable.fromCallable(this::queryImages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    photos.clear();
                    photos.addAll(list);
                    adapter.notifyDataSetChanged();
                    binding.emptyView.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
                }, Throwable::printStackTrace));
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityCameraRollBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    private ArrayList<String> queryImages() {
        ArrayList<String> list = new ArrayList<>();
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID};
        try (Cursor cursor = getContentResolver().query(collection, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                while (cursor.moveToNext()) {
                    list.add(ContentUris.withAppendedId(collection, cursor.getLong(idColumn)).toString());
                }
            }
        }
        return list;
    }

    private void toggle(String photo, int position) {
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (selected.size() >= MAX_PHOTOS) {
            showCustomToast(getString(R.string.camera_roll_limit, MAX_PHOTOS));
            return;
        } else {
            selected.add(photo);
        }
        adapter.notifyItemChanged(position);
        updateConfirm();
    }

    private void updateConfirm() {
        binding.btnConfirm.setText(getString(R.string.camera_roll_confirm, selected.size(), MAX_PHOTOS));
    }

    private void confirm() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoVH> {
        private final int size;

        PhotoAdapter(int size) {
            this.size = size;
        }

        @NonNull
        @Override
        public PhotoVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_roll, parent, false);
            PhotoVH holder = new PhotoVH(view);
            holder.image.getLayoutParams().height = size;
            holder.mask.getLayoutParams().height = size;
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoVH holder, int position) {
            String photo = photos.get(position);
            Picasso.get().load(Uri.parse(photo)).resize(size, size).centerCrop().into(holder.image);
            boolean checked = selected.contains(photo);
            holder.check.setImageResource(checked ? R.mipmap.content_check_on : R.mipmap.content_check_off);
            holder.mask.setVisibility(checked ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> toggle(photo, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    private static class PhotoVH extends RecyclerView.ViewHolder {
        final ImageView image;
        final View mask;
        final ImageView check;

        PhotoVH(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            mask = itemView.findViewById(R.id.mask);
            check = itemView.findViewById(R.id.checkbox);
        }
    }
}
