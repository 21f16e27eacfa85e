/*
 * Gives typed access to the views of the fragment_welcome_dialog layout, whose RelativeLayout root
 * is also exposed as the dialog field. The inflate overloads create the tree and delegate to bind.
 * bind looks up each required child by id in a fixed order and builds the instance only if all are
 * present. Otherwise it throws a NullPointerException that names the first missing id.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

@SuppressWarnings("Unused")
public final class FragmentWelcomeDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * An ImageView here. In the notification dialog binding above, the same btn_close id is bound
     * as a Button, so the type follows each layout rather than the id name.
     */
    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final TextView desc;

    /**
     * Not a child lookup: bind assigns the root itself, so dialog and getRoot() are one
     * RelativeLayout.
     */
    @NonNull
    public final RelativeLayout dialog;

    @NonNull
    public final ImageView dialogClose;

    @NonNull
    public final ImageView img;

    @NonNull
    public final TextView welcome;

    @NonNull
    public final LinearLayout welcomeBlock;

    private FragmentWelcomeDialogBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView btnClose, @NonNull Button btnNext, @NonNull TextView desc,
            @NonNull RelativeLayout dialog, @NonNull ImageView dialogClose, @NonNull ImageView img,
            @NonNull TextView welcome, @NonNull LinearLayout welcomeBlock) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnNext = btnNext;
        this.desc = desc;
        this.dialog = dialog;
        this.dialogClose = dialogClose;
        this.img = img;
        this.welcome = welcome;
        this.welcomeBlock = welcomeBlock;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWelcomeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWelcomeDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent and false gives the root LayoutParams for parent. Attaching
        // happens only when attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_welcome_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWelcomeDialogBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so the first missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.btn_close;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_next;
            Button btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.desc;
            TextView desc = ViewBindings.findChildViewById(rootView, id);
            if (desc == null) {
                break missingId;
            }

            // This cast runs after btn_close, btn_next and desc are found and before dialog_close
            // is searched. A root of another type throws ClassCastException at this point.
            RelativeLayout dialog = (RelativeLayout) rootView;

            id = R.id.dialog_close;
            ImageView dialogClose = ViewBindings.findChildViewById(rootView, id);
            if (dialogClose == null) {
                break missingId;
            }

            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.welcome;
            TextView welcome = ViewBindings.findChildViewById(rootView, id);
            if (welcome == null) {
                break missingId;
            }

            id = R.id.welcome_block;
            LinearLayout welcomeBlock = ViewBindings.findChildViewById(rootView, id);
            if (welcomeBlock == null) {
                break missingId;
            }

            return new FragmentWelcomeDialogBinding((RelativeLayout) rootView, btnClose, btnNext,
                    desc, dialog, dialogClose, img, welcome, welcomeBlock);
        }
        // id holds the first missing id when this runs. A layout without img reports "Missing
        // required view with ID: com.mivilia.e_tech:id/img".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
