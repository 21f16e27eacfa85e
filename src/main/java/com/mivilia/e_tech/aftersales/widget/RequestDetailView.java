/*
 * Shows one service request as a card: case id, requester and contact details, description, and a
 * row of image thumbnails. The constructor only inflates the layout and styles the card; setDetail
 * copies each field from the request into the bound views.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.mivilia.e_tech.aftersales.domain.BrandService;
import com.mivilia.e_tech.utils.ViewUtils;
import com.mivilia.e_tech.databinding.ItemMsgDetailBinding;
import com.squareup.picasso.Picasso;

public class RequestDetailView extends CardView {

    private ItemMsgDetailBinding binding;

    public RequestDetailView(Context context) {
        this(context, null);
    }

    public RequestDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RequestDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        binding = ItemMsgDetailBinding.inflate(LayoutInflater.from(getContext()), this, true);

        // dp values are converted to pixels so the corner radius and shadow look the same across
        // screen densities.
        setRadius(ViewUtils.dp2px(context, 3));
        setCardElevation(ViewUtils.dp2px(context, 5));
    }

    public void setDetail(BrandService request) {
        binding.tvServicingCaseId.setText(request.getCaseId());
        binding.tvRequesterName.setText(request.getUserName());
        binding.tvRequesterPhone.setText(request.getPhoneNum());
        binding.tvRequesterAddress.setText(request.getAddress());
        binding.tvContactName.setText(request.getContactName());
        binding.tvContactPhone.setText(request.getContactNum());
        binding.tvDetail.setText(request.getContent());

        if (request.getImages() != null && request.getImages().length > 0) {
            // A 10 dp base unit: each thumbnail is 50 dp square with a 10 dp gap to its right.
            int margin = ViewUtils.dp2px(getContext(), 10);

            // One ImageView is created per image URL. Views are appended to the images container
            // rather than replacing earlier ones.
            for (String s : request.getImages()) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(margin * 5, margin * 5);
                lp.setMargins(0, 0, margin, 0);
                binding.images.addView(imageView, lp);

                // fit() sizes the download to the 50 dp view before the center crop.
                Picasso.get().load(s).fit().centerCrop().into(imageView);
            }
        } else {
            // With a null or empty image array, the container is hidden so it takes no space.
            binding.images.setVisibility(GONE);
        }
    }
}
