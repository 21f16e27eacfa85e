/*
 * Gives typed access to the three views of the fragment_sort_order_select layout: two TextView
 * buttons and a WheelPicker from the com.aigestudio.wheelpicker library, under a RelativeLayout
 * root. The inflate overloads build the tree and pass it to bind. bind finds each child by id,
 * throws a NullPointerException naming the first one missing, and otherwise returns an instance
 * whose fields are all non-null.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aigestudio.wheelpicker.WheelPicker;
import com.mivilia.e_tech.R;

@SuppressWarnings("Unused")
public final class FragmentSortOrderSelectBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnOk;

    /**
     * Typed as the library's WheelPicker. The view with id wheel_picker in the layout must be that
     * class for bind to succeed.
     */
    @NonNull
    public final WheelPicker wheelPicker;

    private FragmentSortOrderSelectBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView btnCancel, @NonNull TextView btnOk,
            @NonNull WheelPicker wheelPicker) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.wheelPicker = wheelPicker;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSortOrderSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSortOrderSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with parent for LayoutParams but attaches only through the explicit addView
        // below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_sort_order_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSortOrderSelectBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so the first missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.btn_cancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_ok;
            TextView btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.wheel_picker;
            // findChildViewById is generic, so the assigned type comes from this declaration. If
            // the view found under wheel_picker is of another class, the assignment throws
            // ClassCastException instead of returning null.
            WheelPicker wheelPicker = ViewBindings.findChildViewById(rootView, id);
            if (wheelPicker == null) {
                break missingId;
            }

            return new FragmentSortOrderSelectBinding((RelativeLayout) rootView, btnCancel, btnOk,
                    wheelPicker);
        }
        // Reached only after a break. For example, a missing OK button yields "Missing required
        // view with ID: com.mivilia.e_tech:id/btn_ok".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
