/*
 * Builds a dialog in code with a button bar and three NumberPicker wheels for year, month and day.
 * The Builder collects the listener, the start positions and the max date, and create() passes
 * them to the constructor, which copies them into final fields. The constructor sets the start
 * values in order, year, then month, then day, and refreshes the wheel limits between each step.
 * Later changes to the year or month wheel refresh the limits again through updateLimits. 确定
 * dismisses the dialog and reports the three values; every other way of closing it goes through
 * cancel and reaches onCancel.
 */
package travel.view.datatime;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

import travel.laitang.com.travel.R;

/**
 * Year / month / day picker, three wheels, no later than the max date. 确定 reports
 * {year, month 1-12, day}; 取消, Back or a touch outside report onCancel().
 */
public class DatePickerDialog extends Dialog {

    /**
     * This is the lowest year on the year wheel. The highest year is maxYear.
     */
    private static final int MIN_YEAR = 1900;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    /**
     * These three fields hold the max date, with the month counted 1-12. updateLimits reads them
     * to narrow the month and day wheels.
     */
    private final int maxYear;
    private final int maxMonth;
    private final int maxDay;
    private final OnDateSelectedListener listener;

    private DatePickerDialog(Context context, Builder b) {
        super(context);
        // The title must be removed before setContentView below, because window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listener = b.listener;
        maxYear = b.maxYear;
        maxMonth = b.maxMonth;
        maxDay = b.maxDay;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF2F2F2);
        bar.addView(button(context, "取消", 0xFF666666, false), new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        bar.addView(button(context, "确定", context.getResources().getColor(R.color.them_brown), true), new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        year = wheel(context, wheels, MIN_YEAR, maxYear);
        month = wheel(context, wheels, 1, 12);
        day = wheel(context, wheels, 1, 31);
        root.addView(wheels);
        setContentView(root);
        // The window is given its size after the content is set, at a fixed 300dp wide and as tall
        // as the wheels need.
        getWindow().setLayout((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT);

        NumberPicker.OnValueChangeListener limit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateLimits();
            }
        };
        // Only the year and month wheels change the limits, so the day wheel needs no listener.
        year.setOnValueChangedListener(limit);
        month.setOnValueChangedListener(limit);
        // The select values are positions: the value shown is the argument plus one.
        year.setValue(Math.max(MIN_YEAR, Math.min(maxYear, b.selectYear + 1)));
        // NumberPicker.setValue does not fire the change listener, so the month's max for the
        // chosen year is set here by hand. This must happen before the month is clamped against it
        // on the next line.
        updateLimits();
        month.setValue(Math.max(1, Math.min(month.getMaxValue(), b.selectMonth + 1)));
        // The day's max now follows the chosen year and month, so the start day is clamped to that
        // month's real length.
        updateLimits();
        day.setValue(Math.max(1, Math.min(day.getMaxValue(), b.selectDay + 1)));
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private NumberPicker wheel(Context context, LinearLayout parent, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's text field from taking focus and opening the
        // keyboard, so values change only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        parent.addView(picker, lp);
        return picker;
    }

    /** Keeps month and day inside the chosen month and not after the max date. */
    private void updateLimits() {
        // With max month 2, picking the max year limits the month wheel to 1-2, and any other year
        // allows 1-12. The month is read again below after this possible narrowing.
        month.setMaxValue(year.getValue() == maxYear ? maxMonth : 12);
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() drops the time fields, and setting day 1 makes getActualMaximum give the length
        // of the chosen month. For example, February gives 29 in a leap year and 28 otherwise.
        c.set(year.getValue(), month.getValue() - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Only in the max year and max month is the day capped further. With max day 15, that
        // month offers days 1-15.
        if (year.getValue() == maxYear && month.getValue() == maxMonth) {
            days = Math.min(days, maxDay);
        }
        day.setMaxValue(days);
    }

    private TextView button(Context context, String text, int color, final boolean ok) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ok) {
                    // dismiss() does not fire the cancel listener, so a confirm never also reports
                    // onCancel.
                    dismiss();
                    if (listener != null) {
                        listener.onDateSelected(new int[]{year.getValue(), month.getValue(), day.getValue()});
                    }
                } else {
                    // cancel() goes through the OnCancelListener set in the constructor, so 取消
                    // reports the same way as Back or a touch outside.
                    cancel();
                }
            }
        });
        return button;
    }

    public interface OnDateSelectedListener {
        /**
         * @param dates {year, month 1-12, day}
         */
        void onDateSelected(int[] dates);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private int selectYear;
        private int selectMonth;
        private int selectDay;
        private int maxYear;
        private int maxMonth;
        private int maxDay;

        /** The max date and the first date shown default to today. */
        public Builder(Context context) {
            this.context = context;
            Calendar today = Calendar.getInstance();
            maxYear = today.get(Calendar.YEAR);
            maxMonth = today.get(Calendar.MONTH) + 1;
            maxDay = today.get(Calendar.DAY_OF_MONTH);
            // The start values are positions, one less than the value shown. These defaults
            // therefore open the wheels on the max date, which is today unless changed.
            selectYear = maxYear - 1;
            selectMonth = maxMonth - 1;
            selectDay = maxDay - 1;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Position of the first year shown: the year minus one. */
        public Builder setSelectYear(int selectYear) {
            this.selectYear = selectYear;
            return this;
        }

        /** Position of the first month shown: the month (1-12) minus one. */
        public Builder setSelectMonth(int selectMonth) {
            this.selectMonth = selectMonth;
            return this;
        }

        /** Position of the first day shown: the day minus one. */
        public Builder setSelectDay(int selectDay) {
            this.selectDay = selectDay;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /** The last month (1-12) of the max year. */
        public Builder setMaxMonth(int maxMonth) {
            this.maxMonth = maxMonth;
            return this;
        }

        /** The last day of the max month. */
        public Builder setMaxDay(int maxDay) {
            this.maxDay = maxDay;
            return this;
        }

        public DatePickerDialog create() {
            return new DatePickerDialog(context, this);
        }
    }
}
