/*
 * A settings-style row with a title, an info text, optional left and right icons and extra
 * optional controls: a CheckBox drawn as an image toggle, a SeekBar, and an EditText that can take
 * the place of the info text. The constructor copies the GeneralItemView XML attributes into
 * fields, then initView inflates widget_general_item_view into this layout and applies them. When
 * the row is editable, tapping the title or info runs showEditable; pressing Done or losing focus
 * then calls onEditListener.onEdit and hideEditable, which copies the typed text into the info
 * view. The toggle and seek bar keep their listeners in fields, so the ...WithoutInvokeListener
 * setters can detach and reattach them.
 */
package com.mivilia.e_tech.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.core.domain.User;
import com.mivilia.e_tech.core.utils.SystemUtils;
import com.mivilia.e_tech.utils.TimeUtils;
import com.mivilia.e_tech.utils.ViewUtils;

/**
 * A View that have these property.
 * left space: can be hide.
 * title: when a editable is on, clicking title will also turn the item into edit mode.
 * right(default = true): can be hide.
 */
public class GeneralItemView extends LinearLayout {

    /**
     * Attribute values read once in the constructor and applied by initView; only info changes
     * later, through setInfo, and showEditable reads it to prefill the edit field.
     */
    private String title;
    private String info;
    private boolean infoBold;
    private int bgColor;
    private boolean rightIconVisible;
    private boolean leftIconVisible;
    private boolean toggleVisible;
    /**
     * Side length of the square toggle in dp; 0 keeps the size given by the layout.
     */
    private int toggleSize;
    /**
     * Drawable set as the toggle's background, which supplies its look for each checked state;
     * defaults to R.drawable.toggle.
     */
    private int toggleIcon;
    private boolean editable;
    private boolean seekbarVisible;

    private int textColor;
    private int leftImage;
    private boolean infoScale;

    private TextView titleTV;
    private TextView infoTV;
    private EditText editText;
    private CheckBox toggleButton;
    private LinearLayout containerLL;
    private FrameLayout titleFrame;
    private ImageView rightImgView, leftImgView;
    private OnEditListener onEditListener;
    /**
     * Kept so the toggle's and the seek bar's listeners can be put back after a change that skips
     * them; both are stored only by their setters.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;
    private boolean titleMarquee;
    /**
     * Horizontal padding of the container in pixels; -1 means the attribute was absent and the
     * layout's own padding stays.
     */
    private int hPadding;
    private SeekBar seekBar;

    public GeneralItemView(@NonNull Context context) {
        this(context, null);
    }

    public GeneralItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GeneralItemView);
        title = ta.getString(R.styleable.GeneralItemView_generalItemTitle);
        info = ta.getString(R.styleable.GeneralItemView_generalItemInfo);
        infoBold = ta.getBoolean(R.styleable.GeneralItemView_generalItemInfoBold, false);
        bgColor = ta.getInt(R.styleable.GeneralItemView_generalItemBgColor, Color.WHITE);
        rightIconVisible = ta.getBoolean(R.styleable.GeneralItemView_generalItemRightIconVisible, true);
        leftIconVisible = ta.getBoolean(R.styleable.GeneralItemView_generalItemLeftIconVisible, false);
        toggleVisible = ta.getBoolean(R.styleable.GeneralItemView_generalItemToggleVisible, false);
        toggleSize = ta.getInt(R.styleable.GeneralItemView_generalItemToggleSize, 0);
        toggleIcon = ta.getResourceId(R.styleable.GeneralItemView_generalItemToggleIcon, R.drawable.toggle);
        editable = ta.getBoolean(R.styleable.GeneralItemView_generalItemEditable, false);
        seekbarVisible = ta.getBoolean(R.styleable.GeneralItemView_generalItemSeekbarVisible, false);

        textColor = ta.getColor(R.styleable.GeneralItemView_generalItemTextColor, getResources().getColor(R.color.textBlack));
        leftImage = ta.getResourceId(R.styleable.GeneralItemView_generalItemLeftImage, R.mipmap.plus);
        titleMarquee = ta.getBoolean(R.styleable.GeneralItemView_generalItemTitleMarquee, false);
        hPadding = ta.getDimensionPixelSize(R.styleable.GeneralItemView_generalItemHPadding, -1);
        ta.recycle();
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views as children, so the lookups
        // below search inside this row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_general_item_view, this);
        titleFrame = view.findViewById(R.id.title_frame);
        titleTV = view.findViewById(R.id.title);
        infoTV = view.findViewById(R.id.info);
        containerLL = view.findViewById(R.id.item_container);
        toggleButton = view.findViewById(R.id.toggle);
        leftImgView = view.findViewById(R.id.left_icon);
        rightImgView = view.findViewById(R.id.right);

        editText = view.findViewById(R.id.editable);
        seekBar = view.findViewById(R.id.seekbar);

        titleTV.setText(title);
        infoTV.setText(info);
        if (infoBold) {
            infoTV.setTypeface(null, Typeface.BOLD);
            infoTV.setTypeface(ViewUtils.getBoldFont(getContext()));
        }
        containerLL.setBackgroundColor(bgColor);

        if (!rightIconVisible)
            rightImgView.setVisibility(GONE);

        if (leftIconVisible)
            leftImgView.setVisibility(View.VISIBLE);

        if (toggleVisible) {
            toggleButton.setVisibility(View.VISIBLE);
            toggleButton.setBackgroundResource(toggleIcon);
            if(toggleSize != 0){
                // A toggle size in dp is converted to pixels and used for both width and height,
                // e.g. 30 at density 2 gives 60px. The params are changed in place while the view
                // is still being built, before it is first laid out.
                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toggleSize, getResources().getDisplayMetrics());
                toggleButton.getLayoutParams().height = pixels;
                toggleButton.getLayoutParams().width = pixels;
            }
        }

        // remove blue icon
        toggleButton.setButtonDrawable(new StateListDrawable());

        // Edit mode can only be entered by tapping the title or the info; without editable,
        // neither view gets a click listener.
        if (editable) {
            titleTV.setOnClickListener(v -> showEditable());
            infoTV.setOnClickListener(v -> showEditable());
        }

        if (seekbarVisible) {
            seekBar.setVisibility(View.VISIBLE);
        }

        titleTV.setTextColor(textColor);
        infoTV.setTextColor(textColor);
        leftImgView.setImageResource(leftImage);
        // Only the left and right padding come from hPadding; the top and bottom padding are set
        // to 0.
        if (hPadding != -1)
            containerLL.setPadding(hPadding, 0, hPadding, 0);
    }

    /**
     * Replaces the info text with the EditText, focuses it and opens the keyboard. The weight
     * changes give the edit field the remaining width of the row and shrink the title frame to its
     * content. Both listeners are set again on each call and replace the earlier ones.
     */
    private void showEditable() {
        // The field starts from the stored info field (from XML or setInfo), not from the text the
        // info view currently shows.
        editText.setText(info);

        // Must run before the visibility and weight changes below, so the transition captures the
        // starting layout and animates to the new one.
        TransitionManager.beginDelayedTransition(this, new AutoTransition());
        editText.setVisibility(View.VISIBLE);
        infoTV.setVisibility(View.GONE);
        editText.requestFocus();
        SystemUtils.openKeyboard(getContext(), editText);
        ((LayoutParams) titleFrame.getLayoutParams()).weight = 0;
        ((LayoutParams) editText.getLayoutParams()).weight = 1;

        // Done reports the typed text and leaves edit mode, and returning true consumes the
        // action; any other action returns false and is left for normal handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (onEditListener != null)
                        onEditListener.onEdit(v.getText().toString());
                    hideEditable();
                    return true;
                }
                return false;
            }
        });

        // Losing focus, for example through clearFocus, also reports the text and leaves edit
        // mode, so an edit is delivered even when Done is never pressed.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (onEditListener != null)
                    onEditListener.onEdit(editText.getText().toString());

                hideEditable();
            }
        });
    }

    /**
     * Clears focus only from the edit field, and only when it has focus, which fires the focus
     * listener above that reports the text and hides the field; the superclass method is not
     * called.
     */
    @Override
    public void clearFocus() {
        if (editText.hasFocus())
            editText.clearFocus();
    }

    /**
     * Returns the edit field's current text, which still holds the last edit after edit mode has
     * ended.
     */
    public String getEditText() {
        return editText.getText().toString();
    }

    /**
     * Undoes showEditable, copies the typed text into the info view, and closes the keyboard using
     * the field's window token.
     */
    private void hideEditable() {
        TransitionManager.beginDelayedTransition(this, new AutoTransition());
        editText.setVisibility(View.GONE);
        infoTV.setVisibility(View.VISIBLE);
        infoTV.setText(editText.getText().toString());
        ((LayoutParams) titleFrame.getLayoutParams()).weight = 1;
        ((LayoutParams) editText.getLayoutParams()).weight = 0;
        SystemUtils.closeKeyboard(getContext(), editText.getWindowToken());
    }

    public void setOnEditListener(OnEditListener l) {
        onEditListener = l;
    }

    /**
     * Stores the listener as well as installing it, so setToggleCheckedWithoutInvokeListener can
     * put it back afterwards.
     */
    public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedListener) {
        onCheckedChangeListener = onCheckedListener;
        toggleButton.setOnCheckedChangeListener(onCheckedListener);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        onSeekBarChangeListener = seekBarChangeListener;
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    public int getSeekBarProgress() {
        return seekBar.getProgress();
    }

    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * Removes the listener, sets the progress, then reattaches the one stored by
     * setOnSeekBarChangeListener, so this change reaches no listener; if none was stored, the bar
     * is left without one.
     */
    public void setSeekBarProgressWithoutInvokeListener(int progress) {
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Puts the user's name in the title and resets the inner container to white, replacing any
     * colour set from XML.
     */
    public void setUser(User guest) {
        titleTV.setText(guest.getUsername());
        containerLL.setBackgroundColor(Color.WHITE);
    }

    public void setGuest(User guest) {
        setUser(guest);
        // The info text becomes the time left until the guest's timeout, as formatted by
        // TimeUtils.
        infoTV.setText(TimeUtils.getTimeLeftString(getContext(), guest.getTimeoutAt()));
    }

    public void setTitle(String title) {
        titleTV.setText(title);
    }

    public void setTitleBold() {
        titleTV.setTypeface(null, Typeface.BOLD);
        titleTV.setTypeface(ViewUtils.getBoldFont(getContext()));
    }

    public void setTitlePaddingLeft() {
        // 20dp converted for the current screen, e.g. 40px at density 2, becomes the title's left
        // padding while its other paddings are set to 0.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20,
                this.getResources().getDisplayMetrics());
        titleTV.setPadding(px, 0, 0, 0);
    }

    public void setInfoBold(boolean infoBold) {
    }

    public void setInfo(String info) {
        this.info = info;

        if (infoScale) {
            // Thresholds are checked from the longest down: 250 characters gives 8sp, 150 gives
            // 10sp, 61 gives 13sp, and 60 or fewer gives 15sp; info must not be null while scaling
            // is on.
            int textSize = info.length() > 200 ? 8 : info.length() > 120 ? 10 : info.length() > 60 ? 13 : 15;
            infoTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        infoTV.setText(info);
    }

    /**
     * Flips the state through setChecked, so the checked-change listener runs.
     */
    public void toggleChecked() {
        toggleButton.setChecked(!toggleButton.isChecked());
    }

    public void setToggleRes(int resId) {
        toggleButton.setBackgroundResource(resId);
    }

    public void setToggleChecked(boolean checked) {
        toggleButton.setChecked(checked);
    }

    public boolean getToggleChecked() {
        return toggleButton.isChecked();
    }

    /**
     * Same detach, set and reattach pattern as the seek bar, using the listener stored by
     * setOnCheckedListener.
     */
    public void setToggleCheckedWithoutInvokeListener(boolean checked) {
        toggleButton.setOnCheckedChangeListener(null);
        toggleButton.setChecked(checked);
        toggleButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setToggleVisible(boolean visible) {
        if (visible)
            toggleButton.setVisibility(VISIBLE);
        else
            toggleButton.setVisibility(GONE);
    }

    @Override
    public void setTag(Object tag) {
        // Copies the tag onto the toggle as well, so a listener that receives the CheckBox can
        // read this row's tag from it.
        super.setTag(tag);
        toggleButton.setTag(tag);
    }

    public void setSeekbarVisible(boolean visible) {
        seekBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Turning it on fixes the title frame at 81dp and gives the title its full unwrapped width;
     * the title scrolls only when it is wider than the frame. Example at density 2: the frame is
     * 162px, and a 400px title waits 1000ms, slides from 0 to -400px in (400-162)/162*2000 =
     * 2938ms, then repeats from 162px to -400px every 400/162*2000 = 4938ms.
     */
    public void setMarquee(boolean enable) {
        if (enable) {
            int dp = 81;
            int displayWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dp,
                    this.getResources().getDisplayMetrics());
            LayoutParams lp =
                    new LayoutParams(displayWidth, LayoutParams.WRAP_CONTENT);
            titleFrame.setLayoutParams(lp);

            titleTV.setHorizontallyScrolling(true);
            // A measure spec of 0 is UNSPECIFIED, so the title measures its full single-line
            // width, which then becomes its fixed layout width.
            titleTV.measure(0, 0);
            int measuredWidth = titleTV.getMeasuredWidth();
            titleTV.setLayoutParams(new FrameLayout.LayoutParams(measuredWidth, LayoutParams.WRAP_CONTENT));
            if (displayWidth < measuredWidth) {
                TranslateAnimation ta = new TranslateAnimation(0, -measuredWidth, 0, 0);
                int duration = (int) ((float) (measuredWidth - displayWidth) / displayWidth * 2000);
                ta.setDuration(duration);
                ta.setStartOffset(1000);
                ta.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // after the first pass, scroll in from the right edge forever
                        TranslateAnimation taRepeat = new TranslateAnimation(displayWidth, -measuredWidth, 0, 0);
                        int repeatDuration = (int) ((float) measuredWidth / displayWidth * 2000);
                        taRepeat.setDuration(repeatDuration);
                        taRepeat.setRepeatMode(Animation.RESTART);
                        taRepeat.setRepeatCount(Animation.INFINITE);
                        titleTV.startAnimation(taRepeat);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                titleTV.startAnimation(ta);
            }
        } else {
            // Turning it off only resets the title frame so it wraps its content.
            LayoutParams lp =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleFrame.setLayoutParams(lp);
        }
    }

    public void setLeftImage(int res) {
        leftImgView.setImageResource(res);
    }

    public void setRightIconVisible(boolean visible) {
        if (visible)
            rightImgView.setVisibility(VISIBLE);
        else
            rightImgView.setVisibility(GONE);
    }

    public void setTextColor(int color) {
        infoTV.setTextColor(color);
        titleTV.setTextColor(color);
    }

    public void setInfoScale(boolean scale) {
        infoScale = scale;
    }

    public void setInfoGravity(int gravity) {
        infoTV.setGravity(gravity);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Sends the colour to the inner container rather than to this layout, the same view that
        // the XML colour and setUser paint.
        containerLL.setBackgroundColor(color);
    }

    /**
     * Receives the edit field's text each time edit mode ends, whether through Done or through
     * loss of focus.
     */
    public interface OnEditListener {
        void onEdit(String s);
    }
}
