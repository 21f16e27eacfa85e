/*
 * A card showing one customer-service chat record: who wrote it, the message, any attached images
 * and the time. setData picks the brand-side or user-side look from the record's user type. The
 * further-contact button shows only on the latest brand record and reports taps to an optional
 * listener.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.mivilia.e_tech.BuildConfig;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.BrandService;
import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.databinding.ItemMsgRecordBinding;
import com.mivilia.e_tech.utils.ViewUtils;
import com.squareup.picasso.Picasso;

public class ChatRecordView extends CardView {
    private ItemMsgRecordBinding binding;
    private Listener mListener;

    public ChatRecordView(Context context) {
        this(context, null);
    }

    public ChatRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The binding attaches the item layout directly under this card.
        binding = ItemMsgRecordBinding.inflate(LayoutInflater.from(context), this, true);
        setRadius(ViewUtils.dp2px(context, 3));
        setCardElevation(ViewUtils.dp2px(context, 5));
    }

    public void setData(Brands.BrandBrief brand, BrandService service, boolean isLatest) {
        // A user type of "brand", in any letter case, marks a reply from the brand side; anything
        // else is the user's own message.
        if (service.getUserType().equalsIgnoreCase("brand")) {
            // The brand whose id equals the build-time ETECH_BRAND_ID gets its own title and, when
            // it has no cover URL, a bundled logo; other brands without a cover get no image
            // loaded.
            if (brand.getId() == BuildConfig.ETECH_BRAND_ID.longValue()) {
                binding.tvTitle.setText(getContext().getString(R.string.etech_customer_service));
            } else {
                binding.tvTitle.setText(getContext().getString(R.string.brand_customer_service, brand.getName()));
            }
            String url = brand.getCoverImage();
            if (null != url && !url.isEmpty()) {
                Picasso.get()
                        .load(url)
                        .stableKey(Util.stableUrl(url))
                        .into(binding.logo);
            } else if (brand.getId() == BuildConfig.ETECH_BRAND_ID.longValue()) {
                Picasso.get()
                        .load(R.mipmap.etech_logo)
                        .into(binding.logo);
            }

            // Only the newest record offers further contact.
            binding.btnFurtherContact.setVisibility(isLatest? VISIBLE : GONE);
            binding.btnFurtherContact.setOnClickListener(view -> {
                if (null != mListener) {
                    mListener.onFurtherContact();
                }
            });
        } else {
            binding.tvTitle.setText(getContext().getString(R.string.me));
            binding.logo.setVisibility(GONE);
            binding.btnFurtherContact.setVisibility(GONE);
        }
        binding.tvDetail.setText(service.getMessage());
        if (null != service.getImages() && service.getImages().length > 0) {
            // Each image is a 50dp square (five times the 10dp margin) with 10dp of space on its
            // right. Images are appended without clearing the container, and an empty or null list
            // hides it.
            int margin = ViewUtils.dp2px(getContext(), 10);
            for (String url: service.getImages()) {
                ImageView image = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(margin * 5, margin * 5);
                lp.setMargins(0, 0, margin, 0);
                binding.images.addView(image, lp);
                Picasso.get()
                        .load(url)
                        .fit()
                        .centerCrop()
                        .into(image);
            }
        } else {
            binding.images.setVisibility(GONE);
        }
        binding.time.setText(service.getCreatedAt());
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener{
        void onFurtherContact();
    }
}
