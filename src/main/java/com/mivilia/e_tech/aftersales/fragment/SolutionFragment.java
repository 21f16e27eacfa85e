/*
 * Screen showing one FAQ answer for a brand: the issue name, then the solution text and an
 * optional image added to a container, then yes/no feedback buttons. newInstance stores the brand
 * JSON and the serialized FAQ entry, and onCreate parses both before onCreateView builds the
 * views. Feedback goes through ASApi; a "no" reveals a contact block whose buttons open the
 * contact screen or the dialer. Images pass through a shared transformation that fits them to the
 * container width.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.activity.ContactActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.FAQ;
import com.mivilia.e_tech.aftersales.domain.FaqSolution;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.databinding.FragmentSolutionBinding;
import com.mivilia.e_tech.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class SolutionFragment extends BaseFragment {

    public static final String EXTRA_BRAND = "extra_brand";

    public static final String EXTRA_FAQ2 = "extra_faq2";

    private FragmentSolutionBinding binding;

    private Brand mBrand;

    private FAQ.FAQ2 faq2;

    /**
     * Scales each bitmap to the container's width and keeps its aspect ratio. For example, a
     * 600×400 source in a 1080 px container gives a ratio of 0.667 and a height of 720.
     */
    private Transformation transformation = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            int desiredWidth = binding.container.getWidth();
            // The image can arrive before the container is laid out; it then keeps its own size.
            if (desiredWidth == 0) return source;
            double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
            int desiredHeight = (int) (desiredWidth * aspectRatio);
            Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth, desiredHeight, false);
            // Picasso expects a transformation to recycle the source whenever it returns a
            // different bitmap.
            if (result != source) {
                // Same bitmap is returned if sizes are the same
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            return "transformation" + " desiredWidth";
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSolutionBinding.inflate(inflater);
        // Depends on onCreate having parsed faq2 and mBrand, which happens only when the arguments
        // came from newInstance.
        binding.issue.setText(faq2.getName());
        binding.btnMessage.setText(getString(R.string.message_brand, mBrand.getName()));
        binding.btnMessage.setOnClickListener(v -> showContact());
        binding.btnCall.setText(getString(R.string.call_brand, mBrand.getName()));
        binding.btnCall.setOnClickListener(v -> call());
        String solution = faq2.getSolution();
        if (solution != null) {
            // The order matters: "\r\n" and "\n\r" pairs become one newline before lone "\r" is
            // replaced. Reversing it would turn each pair into two newlines.
            solution = solution.replace("\r\n", "\n").replace("\n\r", "\n").replace("\r", "\n");
            // The text gets a bottom margin only when an image will follow it.
            addText(solution, faq2.getImage() != null);
        }
        addImage(faq2.getImage());

        binding.yes.setOnClickListener(this::setHelpful);
        binding.no.setOnClickListener(this::setHelpful);
        return binding.getRoot();
    }

    /**
     * The brand already arrives as JSON, and faq2 is serialized here, so both survive re-creation
     * as strings.
     */
    public static SolutionFragment newInstance(String brandGson, FAQ.FAQ2 faq2) {
        SolutionFragment fragment = new SolutionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BRAND, brandGson);
        bundle.putString(EXTRA_FAQ2, new Gson().toJson(faq2));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String json = bundle.getString(EXTRA_BRAND);
            // Gson returns null for a null string, so a missing brand leaves mBrand null.
            mBrand = new Gson().fromJson(json, Brand.class);

            json = bundle.getString(EXTRA_FAQ2);
            if (json != null) {
                faq2 = new Gson().fromJson(json, FAQ.FAQ2.class);
            }
        }
    }

    private void setHelpful(View view) {
        // One handler serves both buttons; the view id decides which answer is sent.
        boolean yesChoice = view.getId() == R.id.yes;
        ASApi.getApi(getContext()).isHelpful(faq2.getId(), yesChoice).subscribe(empty -> {
            binding.yes.setVisibility(View.GONE);
            binding.no.setVisibility(View.GONE);
            // On success the buttons give way to a centered message. On error the failure is only
            // printed and the buttons stay.
            binding.text.setText(yesChoice ? R.string.thank_you_for_your_feedback : R.string.feel_free_to_contact_us);
            binding.text.setGravity(Gravity.CENTER);
            if (!yesChoice) {
                binding.contactBlock.setVisibility(View.VISIBLE);
                // The call button is enabled only when inBusinessHour reports true.
                binding.btnCall.setEnabled(mBrand.getInformation().inBusinessHour());
            }
        }, Throwable::printStackTrace);
    }

    private void showContact() {
        Intent intent = new Intent(getContext(), ContactActivity.class);
        intent.putExtra("extra_brand", new Gson().toJson(mBrand));
        startActivity(intent);
    }

    private void call() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Uri data = Uri.parse("tel:" + mBrand.getInformation().getPhoneNum());
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Applies the same newline handling and layout as onCreateView, but to a FaqSolution detail.
     * It returns early when there is no detail.
     */
    private void showSolution(FaqSolution faqSolution) {
        FaqSolution.Detail solution = faqSolution.getDetail();
        if (solution == null) {
            return;
        }
        String faqSolution1 = solution.getSolution();
        if (faqSolution1 != null) {
            faqSolution1 = faqSolution1.replace("\r\n", "\n").replace("\n\r", "\n").replace("\r", "\n");
            addText(faqSolution1, solution.getImage() != null);
        }
        addImage(solution.getImage());
    }

    private void addImage(String imgUrl) {
        // A null or empty URL adds nothing.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        ImageView image = new ImageView(getContext());
        Picasso.get().load(imgUrl).stableKey(Util.stableUrl(imgUrl)).transform(transformation).into(image);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each image gets 20dp of space below it.
        params.setMargins(0, 0, 0, dp2px(20));
        binding.container.addView(image, params);
    }

    private void addText(String text) {
        addText(text, false);
    }

    private void addText(String text, boolean marginBottom) {
        TextView solutionText = new TextView(getContext());
        Typeface font = ViewUtils.getRegularFont(getContext());
        solutionText.setTypeface(font);
        solutionText.setTextColor(getResources().getColor(R.color.textBlack));
        solutionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 16dp side margins. The 20dp bottom margin is added only when marginBottom is set.
        params.setMargins(dp2px(16), 0, dp2px(16), 0);
        solutionText.setText(text);
        if (marginBottom) params.bottomMargin = dp2px(20);
        binding.container.addView(solutionText, params);
    }

    /**
     * Converts dp to px with the display density and truncates: 20dp at density 3 gives 60.
     */
    private int dp2px(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
    }
}
