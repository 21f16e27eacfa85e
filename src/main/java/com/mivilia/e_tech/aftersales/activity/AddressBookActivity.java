/*
 * Lists the user's shipping addresses from ASApi and, when started with EXTRA_SELECTING true, lets
 * the user pick one to hand back to the caller. The caller's current choice arrives as JSON in
 * EXTRA_SELECTED_ADDRESS, and its id highlights the matching row. The row tap, the custom nav icon
 * and system back all return mSelectedAddress as JSON with RESULT_OK. Adding and editing open
 * AddressEditActivity for a result, and any RESULT_OK that comes back reloads the list.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.AddressBook;
import com.mivilia.e_tech.databinding.ActivityAddressBookBinding;
import com.mivilia.e_tech.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AddressBookActivity extends BaseActivity {
    /**
     * EXTRA_SELECTING is a boolean that turns on pick mode, and EXTRA_SELECTED_ADDRESS carries an
     * AddressBook as Gson JSON, both in the starting intent and in the result.
     */
    public static final String EXTRA_SELECTING     = "extra_selecting";
    public static final String EXTRA_SELECTED_ADDRESS = "extra_selected_address";

    /**
     * Request codes for AddressEditActivity; onActivityResult does not tell them apart and reloads
     * on any RESULT_OK.
     */
    public static final int REQUEST_ADD    = 1;
    public static final int REQUEST_UPDATE = 2;

    private ActivityAddressBookBinding binding;

    private AddressAdapter mAdapter;
    private boolean        mSelecting;
    /**
     * The address to return to the caller: null when none was passed in, and set back to null if a
     * reload no longer contains its id.
     */
    private AddressBook    mSelectedAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String jsonAddress = getIntent().getStringExtra(EXTRA_SELECTED_ADDRESS);
        if (jsonAddress != null) {
            mSelectedAddress = new Gson().fromJson(jsonAddress, AddressBook.class);
        }

        mSelecting = getIntent().getBooleanExtra(EXTRA_SELECTING, false);
        if (mSelecting) {
            enableCustomNav(R.mipmap.back, v -> {
                Intent data = new Intent();
                data.putExtra(EXTRA_SELECTED_ADDRESS, new Gson().toJson(mSelectedAddress));
                setResult(RESULT_OK, data);
                finish();
            });
        } else {
            enableNavBack();
        }
        setTitle(R.string.my_shipping_address);

        // Registered whether or not pick mode is on, so system back always finishes with RESULT_OK
        // and the current mSelectedAddress, even in plain list mode.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent data = new Intent();
                data.putExtra(EXTRA_SELECTED_ADDRESS, new Gson().toJson(mSelectedAddress));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.addItemDecoration(new FootOffsetDecoration());
        // The adapter exists before the first load so the subscriber can fill it, and its
        // selecting flag is fixed for the adapter's lifetime.
        mAdapter = new AddressAdapter(mSelecting);
        binding.recyclerView.setAdapter(mAdapter);

        // if address is selected
        if (mSelectedAddress != null) {
            // Stores the incoming choice's id before any rows exist; it takes visible effect once
            // getAddressBooks fills the list.
            mAdapter.setSelectId(mSelectedAddress.getId());
        }
        getAddressBooks();

        binding.btnAdd.setOnClickListener(v -> addAddress());
    }

    @Override
    protected void initViewBinding() {
        // onCreate uses binding right after super.onCreate, so this inflation must have run by
        // then; binding is assigned nowhere else.
        binding = ActivityAddressBookBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Add, update and delete in AddressEditActivity each end with RESULT_OK, so any of them
        // triggers a full reload.
        if (resultCode == RESULT_OK) {
            getAddressBooks();
        }
    }

    /**
     * Replaces the adapter contents, then re-finds mSelectedAddress by id so that the returned
     * JSON reflects edits. Example: if the selected id 7 was edited, the fetched id-7 object
     * replaces it; if id 7 was deleted, nothing matches and mSelectedAddress becomes null. Errors
     * are only printed, and the old list stays on screen.
     */
    private void getAddressBooks() {
        ASApi.getApi(this)
             .getAddressBooks()
             .subscribe(addressBooks -> {

                 if (mAdapter != null) {
                     mAdapter.setItems(addressBooks);
                 }

                 if (mSelectedAddress != null) {
                     long selectedId = mSelectedAddress.getId();
                     AddressBook current = null;
                     for (AddressBook book : addressBooks) {
                         if (book.getId() == selectedId) {
                             current = book;
                             break;
                         }
                     }
                     mSelectedAddress = current;
                 }
             }, throwable -> {
                 throwable.printStackTrace();
             });
    }

    private void addAddress() {
        // add address
        startActivityForResult(new Intent(this, AddressEditActivity.class), REQUEST_ADD);
    }

    private class AddressAdapter extends RecyclerView.Adapter<VH> {
        ArrayList<AddressBook> items    = new ArrayList<>();

        /**
         * The id of the highlighted row; it is 0 until setSelectId or a row tap sets it, and it is
         * read only in pick mode.
         */
        long                   selectId = 0;
        boolean                selecting;

        public AddressAdapter(boolean selecting) {
            this.selecting = selecting;
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull VH holder) {
            return super.onFailedToRecycleView(holder);
        }

        /**
         * Copies the array into a fresh list and redraws every row, because the whole set is
         * replaced at once.
         */
        public void setItems(AddressBook[] books) {
            items = new ArrayList<>(Arrays.asList(books));
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.item_address, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            AddressBook book = items.get(position);
            holder.name.setText(book.getUserName());
            holder.phone.setText(book.getPhoneNum());
            holder.address.setText(book.getFullAddress());

            // In pick mode the chosen row is drawn at full opacity and the rest at 0.6. Outside
            // pick mode rows get no click listener and keep their default alpha.
            if (selecting) {
                boolean selected = book.getId() == selectId;

                holder.name.setAlpha(selected ? 1f : 0.6f);
                holder.phone.setAlpha(selected ? 1f : 0.6f);
                holder.address.setAlpha(selected ? 1f : 0.6f);

                // A tap records the choice, returns it at once as JSON with RESULT_OK, and closes
                // the list.
                holder.itemView.setOnClickListener(v -> {
                    mSelectedAddress = book;
                    selectId = book.getId();
                    notifyDataSetChanged();

                    Intent data = new Intent();
                    data.putExtra(EXTRA_SELECTED_ADDRESS, new Gson().toJson(mSelectedAddress));
                    setResult(RESULT_OK, data);
                    finish();
                });
            }

            holder.defaultTag.setVisibility(book.isDefault() ? View.VISIBLE : View.GONE);
            // Sends the row's AddressBook as JSON under AddressEditActivity.EXTRA_ADDRESS, which
            // puts that screen into edit mode.
            holder.edit.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), AddressEditActivity.class);
                intent.putExtra(AddressEditActivity.EXTRA_ADDRESS, new Gson().toJson(book));
                startActivityForResult(intent, REQUEST_UPDATE);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setSelectId(long selectId) {
            this.selectId = selectId;
            notifyDataSetChanged();
        }
    }

    private class VH extends RecyclerView.ViewHolder {
        TextView  name;
        TextView  phone;
        TextView  address;
        TextView  defaultTag;
        ImageView edit;

        public VH(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            address = itemView.findViewById(R.id.address);
            defaultTag = itemView.findViewById(R.id.default_tag);
            edit = itemView.findViewById(R.id.edit);
        }
    }


    /**
     * Adds 80dp of space below the last row only. Every other row gets an explicit 0, so a
     * recycled view never keeps the extra gap.
     */
    private class FootOffsetDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {

            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = ViewUtils.dp2px(view.getContext(), 80.0F);
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
