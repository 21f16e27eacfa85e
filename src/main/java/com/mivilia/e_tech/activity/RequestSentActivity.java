/*
 * Shows a confirmation screen after a request is sent, picking its title and message from two
 * boolean intent extras; the OK button closes it.
 */
package com.mivilia.e_tech.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivilia.e_tech.R;

public class RequestSentActivity extends BaseActivity {
    /**
     * Callers set these keys as boolean extras; a key that is absent reads as false.
     */
    public static final String EXTRA_IS_MESSAGE_US = "extra_is_message_us";
    public static final String EXTRA_HAS_CONTACT_INFO = "extra_has_contact_info";

    @BindView(R.id.message)
    TextView tvMessage;

    @BindView(R.id.msg_title)
    TextView tvTitle;

    @Override
    protected int getView() {
        return R.layout.activity_request_sent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();

        // The onsite-service title is the default, and without EXTRA_IS_MESSAGE_US the layout's
        // own texts stay as they are.
        setTitle(R.string.onsite_service);
        boolean isMessageUs = getIntent().getBooleanExtra(EXTRA_IS_MESSAGE_US, false);
        if (isMessageUs) {
            setTitle(R.string.message_us);
            tvTitle.setText(R.string.message_sent);
            boolean hasContactInfo = getIntent().getBooleanExtra(EXTRA_HAS_CONTACT_INFO, false);
            if (hasContactInfo) {
                tvMessage.setText(R.string.respond_soon);
            } else {
                // INVISIBLE rather than GONE keeps the message's space in the layout, so the rest
                // of the screen does not shift.
                tvMessage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @OnClick(R.id.btn_ok)
    protected void close() {
        finish();
    }
}
