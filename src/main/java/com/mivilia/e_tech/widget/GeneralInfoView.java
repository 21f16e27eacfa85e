/*
 * A compound row that shows a title and an info text between an optional left icon and an optional
 * right icon, inflated from widget_general_info_view into itself. The constructor copies the
 * GeneralInfoView XML attributes into fields, then initView inflates the layout, looks up the
 * child views and applies those fields once. After that, the setters write straight to the child
 * views, so they depend on the constructor having finished.
 */
package com.mivilia.e_tech.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.core.domain.User;
import com.mivilia.e_tech.utils.TimeUtils;
import com.mivilia.e_tech.utils.ViewUtils;

public class GeneralInfoView extends LinearLayout {

  /**
   * Attribute values read in the constructor and applied once by initView; later setters change
   * the views, and only info is kept up to date, by setInfo.
   */
  private String title;
  private String info;
  private boolean infoBold;
  private int bgColor;
  private boolean rightIconVisible;
  private boolean leftIconVisible;

  private int textColor;
  private int leftImage;

  private TextView titleTV;
  private TextView infoTV;
  private LinearLayout containerLL;
  private ImageView rightImgView, leftImgView;
  /**
   * When true, setInfo shrinks the info text according to its length; no XML attribute sets it, so
   * setInfoScale must be called before setInfo for the sizing to apply.
   */
  private boolean infoScale;

  public GeneralInfoView(@NonNull Context context) {
    this(context, null);
  }

  public GeneralInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GeneralInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The TypedArray must be recycled after reading, which is why each value is copied into a
    // field before initView runs.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GeneralInfoView);
    title = ta.getString(R.styleable.GeneralInfoView_infoViewTitle);
    info = ta.getString(R.styleable.GeneralInfoView_infoViewInfo);
    infoBold = ta.getBoolean(R.styleable.GeneralInfoView_infoViewInfoBold, false);
    bgColor = ta.getInt(R.styleable.GeneralInfoView_infoViewBgColor, Color.WHITE);
    // The right icon defaults to shown and the left icon to hidden; initView only changes
    // visibility for the cases that differ from these defaults.
    rightIconVisible = ta.getBoolean(R.styleable.GeneralInfoView_infoViewRightIconVisible, true);
    leftIconVisible = ta.getBoolean(R.styleable.GeneralInfoView_infoViewLeftIconVisible, false);

    textColor = ta.getColor(R.styleable.GeneralInfoView_infoViewTextColor, getResources().getColor(R.color.textBlack));
    leftImage = ta.getResourceId(R.styleable.GeneralInfoView_infoViewLeftImage, R.mipmap.plus);
    ta.recycle();
    initView();
  }

  private void initView() {
    // Inflating with this as the root attaches the layout's views as children of this
    // LinearLayout, so the lookups below search inside it.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_general_info_view, this);
    titleTV = view.findViewById(R.id.title);
    infoTV = view.findViewById(R.id.info);
    containerLL = view.findViewById(R.id.item_container);
    rightImgView = view.findViewById(R.id.right);
    leftImgView = view.findViewById(R.id.left_icon);

    titleTV.setText(title);
    infoTV.setText(info);
    if (infoBold) {
      infoTV.setTypeface(null, Typeface.BOLD);
      infoTV.setTypeface(ViewUtils.getBoldFont(getContext()));
    }
    containerLL.setBackgroundColor(bgColor);

    // A false right flag hides the icon with GONE, which frees its space, and a true left flag
    // shows the left icon; the other cases keep the visibility the layout was inflated with.
    if (!rightIconVisible)
      rightImgView.setVisibility(GONE);
    if (leftIconVisible)
      leftImgView.setVisibility(View.VISIBLE);
    titleTV.setTextColor(textColor);
    infoTV.setTextColor(textColor);
    leftImgView.setImageResource(leftImage);
  }


  /**
   * Puts the user's name in the title and resets the inner container to white, replacing any
   * colour set from XML.
   */
  public void setUser(User guest) {
    titleTV.setText(guest.getUsername());
    containerLL.setBackgroundColor(Color.WHITE);
  }

  public void setGuest(User guest){
    setUser(guest);
    // The info text becomes the time left until the guest's timeout, as formatted by TimeUtils.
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
    // Converts 20dp to pixels for the current screen, e.g. 40px at density 2, and uses it as left
    // padding while setting the title's other three paddings to 0.
    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            20,
            this.getResources().getDisplayMetrics());
    titleTV.setPadding(px, 0, 0, 0);
  }

  public void setInfo(String info) {
    this.info = info;

    if (infoScale) {
      // Thresholds are checked from the longest down: 250 characters gives 8sp, 150 gives 10sp, 61
      // gives 13sp, and 60 or fewer gives 15sp. info must not be null here, because its length is
      // read.
      int textSize = info.length() > 200 ? 8 : info.length() > 120 ? 10 : info.length() > 60 ? 13 : 15;
      infoTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    infoTV.setText(info);
  }

  public void setInfo(String info, boolean needDot) {
    setInfo(info);
    if (needDot) {
      infoTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_dot, 0, 0, 0);
      infoTV.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
    } else {
      infoTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      infoTV.setCompoundDrawablePadding(0);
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
    // Sends the colour to the inner container rather than to this layout, the same view that the
    // XML colour and setUser paint.
    containerLL.setBackgroundColor(color);
  }
}
