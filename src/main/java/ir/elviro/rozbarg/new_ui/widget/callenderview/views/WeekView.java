/*
 * Holds seven DayView cells from the week layout and fills them from a list or array of values.
 * Filling either starts at the leftmost cell or is mirrored so that the first value lands in the
 * rightmost cell.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.CalenderCallback;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayItem;

import java.util.ArrayList;

public class WeekView extends FrameLayout {

	public WeekView(Context context) {
		super(context);
		init();
	}

	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Cells in layout order day1 to day7. Every setter indexes into this list, so passing more
	 * than seven values throws IndexOutOfBoundsException.
	 */
	ArrayList <DayView> days = new ArrayList <>();

	private void init() {
		inflate(getContext(), R.layout.cv_calender_week_view, this);
		days.add(findViewById(R.id.day1));
		days.add(findViewById(R.id.day2));
		days.add(findViewById(R.id.day3));
		days.add(findViewById(R.id.day4));
		days.add(findViewById(R.id.day5));
		days.add(findViewById(R.id.day6));
		days.add(findViewById(R.id.day7));
	}

	public void setItemFromLeft(ArrayList <DayItem> value) {
		for (int i = 0; i < value.size(); i++) {
			days.get(i).setDay(value.get(i));
		}
	}

	public void setItemFromLeft(String[] value) {
		for (int i = 0; i < value.length; i++) {
			days.get(i).setDay(value[i]);
		}
	}

	public void setItemFromRight(String[] value) {
		// Value i goes to cell 6 - i: with three values, value 0 fills cell 6, value 1 cell 5 and
		// value 2 cell 4, and cells 0 to 3 keep their old content.
		for (int i = value.length - 1; i >= 0; i--) {
			days.get(days.size() - i - 1).setDay(value[i]);
		}
	}

	public void setItemFromRight(ArrayList <DayItem> value, CalenderCallback onClickListener) {
		for (int i = value.size() - 1; i >= 0; i--) {
			days.get(days.size() - i - 1).setDay(value.get(i));
			days.get(days.size() - i - 1).setCallBack(onClickListener);
			// Copy of the loop index so the click lambda can capture it; a click reports the
			// DayItem that was placed in that cell.
			int finalI = i;
			days.get(days.size() - i - 1).setOnClickListener(view -> {
				if(onClickListener!=null){
					onClickListener.setOnItemSelected(value.get(finalI));
				}
			});
		}
	}
}
