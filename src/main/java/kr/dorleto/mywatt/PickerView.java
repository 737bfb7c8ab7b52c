/*
 * A wheel picker over a list of strings. setSelections maps the items to values 0..size-1, and
 * getData turns the current value back into its string. It needs a non-empty list set first.
 */
package kr.dorleto.mywatt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

// 문자열 휠 피커
public class PickerView extends NumberPicker {
	private List<String> items;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelections(List<String> items, int selected) {
		this.items = items;
		// Clearing the old labels first keeps setMaxValue from indexing past a shorter previous
		// array when the new list is longer.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(items.size() - 1);
		setDisplayedValues(items.toArray(new String[0]));
		setValue(selected);
	}

	public String getData() {
		return items.get(getValue());
	}
}
