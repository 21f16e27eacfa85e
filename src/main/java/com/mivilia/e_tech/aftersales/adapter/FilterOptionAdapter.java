/*
 * Drives a filter list whose rows come from a caller-owned Option list, each row's type choosing a
 * plain choice, a section header, a preset value range or a pair of min and max number fields. In
 * single mode one position is tracked in selected, with lastSelected used to repaint the old row;
 * in multi mode the categoryIds of chosen rows are held in selectedIds. Choices flow out through
 * OptionListener: onOption for a picked row or typed range, onClearOption when the picked row is
 * tapped again, and onIds with the whole id list in multi mode. Typed bounds are digit-filtered by
 * NumWatcher and reported 500 ms after the last edit, or at once on the keyboard's done action.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.core.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FilterOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private boolean multiSelection;
    private OptionListener optionListener;
    /**
     * Ids of chosen rows in multi mode; setSelected(ArrayList) can swap in the caller's own list,
     * which clicks then edit in place.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();
    /**
     * Position selected before the latest change, kept so that row can be redrawn without the
     * highlight; -1 means none.
     */
    private int lastSelected = -1;
    private int selected = -1;
    /**
     * The caller's list is used directly: leaving the range row writes min and max back into these
     * Option objects.
     */
    ArrayList<Option> options;

    public FilterOptionAdapter(ArrayList<Option> options) {
        this.options = options;
    }

    public FilterOptionAdapter(ArrayList<Option> options, boolean multiSelection) {
        this.options = options;
        this.multiSelection = multiSelection;
        this.selectedIds = new ArrayList<>();
    }


    public void setOptionListener(OptionListener listener) {
        this.optionListener = listener;

    }

    /**
     * Programmatic single selection: the old row is always refreshed and the new one only when it
     * differs, so reselecting the same position refreshes it once.
     */
    public void setSelected(int position) {
        lastSelected = selected;
        selected = position;
        notifyItemChanged(lastSelected);
        if(lastSelected != selected) {
            notifyItemChanged(position);
        }
    }

    public void setSelected(ArrayList<Long> ids) {
        // null is treated as no selection, so later contains and add calls always have a list to
        // work on.
        if(ids == null) {
            this.selectedIds = new ArrayList<>();
        } else {
            this.selectedIds = ids;
        }
        notifyDataSetChanged();
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Plain options and preset ranges share one layout; TYPE_MIN_RANGE and any other unlisted
        // type fall through to the range input.
        if (viewType == TYPE_OPTION || viewType == TYPE_VALUE_RANGE) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_option, parent, false);
            return new VH(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_header, parent, false);
            return new VHHeader(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_range, parent, false);
            return new VHRangeInput(view);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        Option option = options.get(position);
        if (type == TYPE_OPTION || type == TYPE_VALUE_RANGE) {
            holder.itemView.setTag(option);

            boolean selectedItem;
            if(multiSelection) {
                // Multi mode matches rows by category id, while single mode matches by position.
                selectedItem = selectedIds.contains(option.categoryId);
            } else {
                selectedItem = position == selected;
            }

            int bg = selectedItem ? 0xFFE5E5E5 : Color.WHITE;
            holder.itemView.setBackgroundColor(bg);
            holder.itemView.setOnClickListener(v -> {
                if(multiSelection) {
                    // The Option comes from the row's tag, which is set on each bind. The
                    // primitive long is boxed, so remove(Object) removes by value, not by index.
                    long id = ((Option)v.getTag()).categoryId;
                    if(selectedIds.contains(id)) {
                        selectedIds.remove(id);
                    } else {
                        selectedIds.add(id);
                    }
                    notifyItemChanged(position);
                    optionListener.onIds(selectedIds);

                } else {
                    // Single mode: tapping the already selected row deselects it and reports
                    // onClearOption; tapping any other row selects it and reports onOption.
                    lastSelected = selected;
                    if (position == lastSelected) {
                        selected = -1;
                        optionListener.onClearOption((Option)v.getTag());

                    } else {
                        selected = position;
                        notifyItemChanged(position);
                        optionListener.onOption((Option)v.getTag());
                    }
                    // leaving the range input clears its typed bounds
                    if (lastSelected != -1 && options.get(lastSelected).type == TYPE_MIN_RANGE) {
                        options.get(lastSelected).min = -1;
                        options.get(lastSelected).max = -1;
                    }
                    // Redraws the previously selected row so its grey background clears, and so a
                    // reset range row rebinds with empty fields.
                    notifyItemChanged(lastSelected);
                }
            });
            // A preset range built with Option(min, max) has no text, so its label is formatted
            // from the bounds with format_price_range.
            if (type == TYPE_VALUE_RANGE && option.text == null) {
                String text = holder.itemView.getContext()
                    .getString(R.string.format_price_range, option.min, option.max);
                ((VH) holder).name.setText(text);
            } else {
                ((VH) holder).name.setText(option.text);
            }

        } else if (type == TYPE_HEADER) {
            ((VHHeader) holder).name.setText(option.text);

        } else {
            ((VHRangeInput) holder).bind(option, position);
        }
    }


    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Row types: Option.type holds one of these and getItemViewType returns it directly.
     */
    public static final int TYPE_OPTION = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_VALUE_RANGE = 2;
    public static final int TYPE_MIN_RANGE = 3;

    @Override
    public int getItemViewType(int position) {
        return options.get(position).type;
    }

    private class VH extends RecyclerView.ViewHolder {

        TextView name;

        public VH(View item) {
            super(item);
            this.name = item.findViewById(R.id.name);
        }
    }

    private class VHHeader extends RecyclerView.ViewHolder {

        TextView name;

        public VHHeader(View item) {
            super(item);
            this.name = item.findViewById(R.id.name);
        }
    }

    private interface InputUpdateListener {

        void onUpdate(EditText input, String value);
    }

    private class VHRangeInput extends RecyclerView.ViewHolder {

        EditText low;
        EditText high;
        /**
         * One timer is shared by both fields, so typing in either one restarts the same 500 ms
         * countdown.
         */
        Timer timer;
        TextWatcher lowWatcher;
        TextWatcher highWatcher;
        TextView.OnEditorActionListener actionListener;

        public VHRangeInput(View item) {
            super(item);
            low = item.findViewById(R.id.low);
            high = item.findViewById(R.id.high);
        }

        @SuppressLint("SetTextI18n")
        public void bind(Option option, int position) {
            // Created once per holder and reused on rebind; the done action reports the range
            // immediately and hides the keyboard.
            if (actionListener == null) {
                actionListener = (v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        checkInput(position);
                        SystemUtils
                            .closeKeyboard(v.getContext(), v.getWindowToken());
                        return true;
                    }
                    return false;
                };
            }
            low.setOnEditorActionListener(actionListener);
            high.setOnEditorActionListener(actionListener);

            // The old watcher is detached before setText, so filling the field from the Option is
            // not treated as user typing and does not start the timer; it is reattached
            // afterwards.
            if (lowWatcher != null) {
                low.removeTextChangedListener(lowWatcher);
            } else {
                lowWatcher = new NumWatcher(low, (input, value) -> {
                    if(timer != null) {
                        timer.cancel();
                    }
                    timer  = new Timer();
                    // TimerTask runs on the Timer's background thread, so checkInput is posted
                    // back to the view's thread before it touches views or the adapter.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            low.post(() -> checkInput(position));
                        }
                    }, 500);
                });
            }
            // -1 marks an unset bound and is shown as an empty field.
            if (option.min != -1) {
                low.setText(String.valueOf(option.min));
            } else {
                low.setText("");
            }
            low.addTextChangedListener(lowWatcher);

            if (highWatcher != null) {
                high.removeTextChangedListener(highWatcher);
            } else {
                highWatcher = new NumWatcher(high, (input, value) -> {
                    if(timer != null) {
                        timer.cancel();
                    }
                    timer  = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            high.post(() -> checkInput(position));
                        }
                    }, 500);
                });
            }
            if (option.max != -1) {
                high.setText(String.valueOf(option.max));
            } else {
                high.setText("");
            }
            high.addTextChangedListener(highWatcher);
            low.setTag("low");
            high.setTag("high");
        }

        private void checkInput(int position) {
            // Typing in the range row makes it the single selection and redraws the previously
            // selected row if that was another one.
            lastSelected = selected;
            selected = position;
            if (selected != lastSelected) {
                notifyItemChanged(lastSelected);
            }
            // Reports only when both fields are non-empty and all digits; the pair is ordered, so
            // low 500 and high 100 yields Option(100, 500).
            if (optionListener != null
                && !TextUtils.isEmpty(low.getText()) && !TextUtils
                .isEmpty(high.getText())
                && TextUtils.isDigitsOnly(low.getText()) && TextUtils
                .isDigitsOnly(high.getText())) {
                int l = Integer.parseInt(low.getText().toString());
                int h = Integer.parseInt(high.getText().toString());
                if (l > h) {
                    int tmp = h;
                    h = l;
                    l = tmp;
                }
                optionListener.onOption(new Option(l, h));
            }
        }
    }

    public interface OptionListener {

        void onOption(Option option);

        void onIds(ArrayList<Long> ids);

        void onClearOption(Option option);
    }

    public static class Option {

        /**
         * -1 in min or max means that bound is unset.
         */
        public int type = TYPE_OPTION;
        public int min = -1;
        public int max = -1;
        public String text;
        public long categoryId;

        /**
         * The adapter does not read this; highlighting comes from the adapter's selected and
         * selectedIds.
         */
        boolean selected = false;

        public Option(String text) {
            this.text = text;
        }

        public Option(String text, long id) {
            this.text = text;
            this.categoryId = id;
        }

        public Option(int type) {
            this.type = type;
            this.text = null;
        }

        public Option(int type, String text) {
            this.type = type;
            this.text = text;
        }

        /**
         * Typed or preset range; text stays null, so the row label is built from the bounds.
         */
        public Option(int min, int max) {
            this.type = TYPE_VALUE_RANGE;
            this.min = min;
            this.max = max;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public class NumWatcher implements TextWatcher {

        private String newString;
        private String oldString;
        private int selPos;
        private EditText editText;
        private InputUpdateListener listener;

        public NumWatcher(EditText editText, InputUpdateListener listener) {
            this.editText = editText;
            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Captures the caret and the filtered text before the edit, so afterTextChanged can
            // move the caret by as much as the filtered text grew or shrank.
            selPos = editText.getSelectionStart();
            oldString = myFilter(s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Detached while rewriting, since setText would otherwise call this watcher again
            // without end.
            editText.removeTextChangedListener(this);
            newString = myFilter(s.toString());
            editText.setText(newString);
            // Example: "12" with the caret at 2; typing "3" gives "123" and caret 3, while typing
            // "a" is filtered back to "12" and the caret stays at 2. Negative results are clamped
            // to 0.
            int pos = selPos + (newString.length() - oldString.length());
            if (pos < 0) {
                pos = 0;
            }
            editText.setSelection(pos);
            editText.addTextChangedListener(this);
            if (listener != null) {
                listener.onUpdate(editText, newString);
            }
        }

        /**
         * Keeps only the digits 0 to 9, so "1a2" becomes "12" and an empty string stays empty.
         */
        public String myFilter(String str) {
            String filter = str.replaceAll("[^0-9]", "");
            if (str.equals("")) {
                return "";
            }
            return filter;
        }

    }
}
