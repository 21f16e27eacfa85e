package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.BrandService;
import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.aftersales.widget.ChatRecordView;
import com.mivilia.e_tech.aftersales.widget.RequestDetailView;
import com.mivilia.e_tech.databinding.ActivityMessageBinding;
import com.mivilia.e_tech.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's service cases with one brand. Records sharing a case id form one case: its first
 * record is the request, shown in full, and the records after it are the messages of the case.
 * The latest message of the brand offers a further contact, which replies to its case.
 */
public class MessageActivity extends BaseActivity {
    public static final String EXTRA_MESSAGES = "extra_messages";
    public static final String EXTRA_BRAND_ID = "extra_brand_id";
    public static final String EXTRA_BRAND_NAME = "extra_brand_name";

    private ActivityMessageBinding binding;
    private long brandId;
    private String brandName;
    private boolean preparing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();

        brandId = getIntent().getLongExtra(EXTRA_BRAND_ID, 0);
        brandName = getIntent().getStringExtra(EXTRA_BRAND_NAME);
        setTitle(R.string.service_records);
        if (brandName != null) {
            setSubtitle(brandName);
        }

        BrandService[] services = null;
        String json = getIntent().getStringExtra(EXTRA_MESSAGES);
        if (json != null) {
            services = new Gson().fromJson(json, BrandService[].class);
        }
        if (services != null) {
            showServices(services);
        }
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityMessageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    private void showServices(BrandService[] services) {
        // Cases keep the order of their first record; a record without a case id is a case of
        // its own.
        Map<String, List<BrandService>> cases = new LinkedHashMap<>();
        for (BrandService service : services) {
            String key = service.getCaseId() != null ? service.getCaseId() : "#" + service.getId();
            List<BrandService> records = cases.get(key);
            if (records == null) {
                records = new ArrayList<>();
                cases.put(key, records);
            }
            records.add(service);
        }

        Brands.BrandBrief brand = mPrefs.getBrand(brandId);
        if (brand == null) {
            brand = new Brands.BrandBrief(brandId, brandName);
        }

        BrandService last = services.length > 0 ? services[services.length - 1] : null;
        int margin = ViewUtils.dp2px(this, 10);
        for (List<BrandService> records : cases.values()) {
            BrandService request = records.get(0);
            RequestDetailView detailView = new RequestDetailView(this);
            detailView.setDetail(request);
            addRecordView(detailView, margin * 2);

            for (int i = 1; i < records.size(); i++) {
                BrandService record = records.get(i);
                // A record that tells neither side cannot be drawn as a message.
                if (record.getUserType() == null) {
                    continue;
                }
                ChatRecordView recordView = new ChatRecordView(this);
                recordView.setData(brand, record, record == last);
                recordView.setListener(() -> furtherContact(request));
                addRecordView(recordView, margin);
            }
        }
    }

    private void addRecordView(View view, int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        binding.records.addView(view, lp);
    }

    /**
     * Opens the contact form as a reply to the case. The brand is fetched so the form shows its
     * name and business hours; without it the form still sends to the brand id.
     */
    private void furtherContact(BrandService request) {
        if (preparing) return;
        preparing = true;
        Intent intent = new Intent(this, ContactActivity.class);
        intent.putExtra(ContactActivity.EXTRA_PREVIOUS_MSG, new Gson().toJson(request));
        intent.putExtra(ContactActivity.EXTRA_BRAND_ID, brandId);
        addToComposite(ASApi.getApi(this).getBrand(brandId).subscribe(brand -> {
            preparing = false;
            intent.putExtra(ContactActivity.EXTRA_BRAND, new Gson().toJson(brand));
            startActivity(intent);
        }, e -> {
            preparing = false;
            e.printStackTrace();
            startActivity(intent);
        }));
    }
}
