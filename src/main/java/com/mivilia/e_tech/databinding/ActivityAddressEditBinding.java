/*
 * Holds the views of the address edit form: four EditView2 fields for name, phone, area and
 * address, a default switch and a save button. inflate loads activity_address_edit and calls bind,
 * which resolves each view by id in a fixed order and stops at the first one absent, throwing with
 * its resource name. Only when all six are found does it build the binding. The fields are final,
 * so a binding stays tied to the view tree it was built from.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.widget.EditView2;

@SuppressWarnings("Unused")
public final class ActivityAddressEditBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnSave;

    /**
     * Typed as the AndroidX SwitchCompat, so the layout must use that class or a subclass rather
     * than a platform Switch.
     */
    @NonNull
    public final SwitchCompat defaultToggle;

    @NonNull
    public final EditView2 evAddress;

    @NonNull
    public final EditView2 evArea;

    @NonNull
    public final EditView2 evName;

    @NonNull
    public final EditView2 evPhone;

    private ActivityAddressEditBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
            @NonNull SwitchCompat defaultToggle, @NonNull EditView2 evAddress,
            @NonNull EditView2 evArea, @NonNull EditView2 evName, @NonNull EditView2 evPhone) {
        this.rootView = rootView;
        this.btnSave = btnSave;
        this.defaultToggle = defaultToggle;
        this.evAddress = evAddress;
        this.evArea = evArea;
        this.evName = evName;
        this.evPhone = evPhone;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddressEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddressEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from adding the root itself. The addView below then
        // attaches it once, when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_address_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddressEditBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump straight past the constructor to the
        // error below, with id holding the view that was not found.
        missingId: {
            id = R.id.btn_save;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.default_toggle;
            SwitchCompat defaultToggle = ViewBindings.findChildViewById(rootView, id);
            if (defaultToggle == null) {
                break missingId;
            }

            id = R.id.ev_address;
            EditView2 evAddress = ViewBindings.findChildViewById(rootView, id);
            if (evAddress == null) {
                break missingId;
            }

            id = R.id.ev_area;
            EditView2 evArea = ViewBindings.findChildViewById(rootView, id);
            if (evArea == null) {
                break missingId;
            }

            id = R.id.ev_name;
            EditView2 evName = ViewBindings.findChildViewById(rootView, id);
            if (evName == null) {
                break missingId;
            }

            id = R.id.ev_phone;
            EditView2 evPhone = ViewBindings.findChildViewById(rootView, id);
            if (evPhone == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded.
            return new ActivityAddressEditBinding((LinearLayout) rootView, btnSave, defaultToggle,
                    evAddress, evArea, evName, evPhone);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

