/*
 * A selectable language row with a title and an on/off image, built with view binding from
 * widget_language_option_view. The constructor reads the title, the background colour, the two
 * image resources and the starting checked state from XML, then initView applies them and wires
 * the image's tap. A tap always checks this row and tells the listener; the row never unchecks
 * itself, and setChecked changes the state from code.
 */
package com.mivilia.e_tech.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.databinding.WidgetLanguageOptionViewBinding;

public class LanguageOptionView extends LinearLayout {

  private String title;
  private int bgColor;
  private int imgOff;
  private int imgOn;
  private boolean checked;

  private Listener mListener;
  private WidgetLanguageOptionViewBinding binding;

  public LanguageOptionView(@NonNull Context context) {
    this(context, null);
  }

  public LanguageOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LanguageOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LanguageOptionView);
    title = ta.getString(R.styleable.LanguageOptionView_languageTitle);
    bgColor = ta.getColor(R.styleable.LanguageOptionView_languageBgColor, Color.WHITE);
    imgOff = ta.getResourceId(R.styleable.LanguageOptionView_languageImgOff, R.mipmap.toggle_off);
    imgOn = ta.getResourceId(R.styleable.LanguageOptionView_languageImgOn, R.mipmap.toggle_on);
    checked = ta.getBoolean(R.styleable.LanguageOptionView_languageChecked, false);
    ta.recycle();
    initView();
  }

  private void initView() {
    binding = WidgetLanguageOptionViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
    binding.title.setText(title);
    binding.itemContainer.setBackgroundColor(bgColor);
    binding.toggle.setImageResource(checked ? imgOn : imgOff);
    // The tap sets checked to true instead of flipping it, so the listener always receives true,
    // even when the row was already checked.
    binding.toggle.setOnClickListener(v -> {
      setChecked(true);
      if (mListener != null)
        mListener.onCheckChanged(this, checked);
    });
  }

  /**
   * Updates both the field and the image without calling the listener, so it suits changes made
   * from code.
   */
  public void setChecked(boolean checked) {
    this.checked = checked;
    binding.toggle.setImageResource(checked ? imgOn : imgOff);
  }

  public void setTitle(String title) {
    binding.title.setText(title);
  }

  /**
   * Both setTag forms copy the tag onto the toggle image as well, so a handler that receives the
   * image view can tell which row was tapped.
   */
  @Override
  public void setTag(Object tag) {
    super.setTag(tag);
    binding.toggle.setTag(tag);
  }

  @Override
  public void setTag(int key, Object tag) {
    super.setTag(key, tag);
    binding.toggle.setTag(key, tag);
  }

  @Override
  public void setBackgroundColor(int color) {
    // Sends the colour to the inner container rather than to this layout, the same view the XML
    // colour paints.
    binding.itemContainer.setBackgroundColor(color);
  }

  public void setListener(Listener listener) {
    mListener = listener;
  }

  public interface Listener {
    void onCheckChanged(LanguageOptionView view, boolean checked);
  }
}
