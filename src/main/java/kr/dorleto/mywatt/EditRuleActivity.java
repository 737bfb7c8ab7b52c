/*
 * Shows the current date and time in two text fields and lets the user change each one through a
 * picker popup. Tapping a field inflates a fresh picker layout, sets the picker ranges, and shows
 * it through a new DefaultDisplayManager anchored to the tapped view. It then wires the popup's
 * cancel and submit buttons, and submit writes the formatted value back to the field before
 * dismissing. Both title buttons close the activity.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditRuleActivity extends Activity {
    private TextView title_left;
    private TextView title_right;
    private TextView title_name;

    private TextView edit_rules_date;
    private TextView edit_rules_time;

    private DefaultDisplayManager mDisplayManagerDate;
    private DefaultDisplayManager mDisplayManagerTime;

    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;

    private NumberPicker hour;
    private NumberPicker min;

    private Button btnCancel;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_rules);

        title_left = (TextView) findViewById(R.id.title_left);
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditRuleActivity.this.finish();
            }
        });

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.edit_rules);

        title_right = (TextView) findViewById(R.id.title_right);
        title_right.setText(R.string.save);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen in the same way as the left title button.
                EditRuleActivity.this.finish();
            }
        });

        // Both formats use the default locale and time zone; the 24-hour "HH:mm" pattern matches
        // the text the time picker writes.
        long now = System.currentTimeMillis();
        Date myDate = new Date(now);
        SimpleDateFormat sdfNow1 = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdfNow2 = new SimpleDateFormat("HH:mm");

        String strDate = sdfNow1.format(myDate);
        String strTime = sdfNow2.format(myDate);

        edit_rules_date = (TextView) findViewById(R.id.edit_rules_date);
        edit_rules_date.setText(strDate);
        edit_rules_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout popupframe = (LinearLayout) inflater.inflate(R.layout.pickerview_date, null);

                year = popupframe.findViewById(R.id.year);
                month = popupframe.findViewById(R.id.month);
                day = popupframe.findViewById(R.id.day);
                // Years are limited to 2007 through 2027; day always allows 31 and is corrected
                // for the chosen month on submit.
                year.setMinValue(2007);
                year.setMaxValue(2027);
                month.setMinValue(1);
                month.setMaxValue(12);
                day.setMinValue(1);
                day.setMaxValue(31);

                // A new manager is created on each tap, so mDisplayManagerDate refers to the most
                // recently opened date popup.
                mDisplayManagerDate = DefaultDisplayManager.newInstance();
                mDisplayManagerDate.setLayout(popupframe);
                mDisplayManagerDate.show(v);

                // btnCancel and btnSubmit are shared with the time popup and are reassigned each
                // time either popup opens.
                btnCancel = popupframe.findViewById(R.id.btnCancel);
                btnSubmit = popupframe.findViewById(R.id.btnSubmit);

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDisplayManagerDate.dismiss();
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar cal = Calendar.getInstance();
                        // Calendar months count from 0, hence the minus one. The day is set to 1
                        // so the date cannot roll into the next month before the month length is
                        // read.
                        cal.set(year.getValue(), month.getValue() - 1, 1);
                        // Example: year 2023, month 2, day 31 gives a maximum of 28, so the field
                        // shows "2023/02/28"; in 2024 it would show 29.
                        int nDay = Math.min(day.getValue(), cal.getActualMaximum(Calendar.DAY_OF_MONTH));   // 그 달에 없는 날은 말일로
                        // %02d pads month and day to match the "yyyy/MM/dd" text set at start, so
                        // 3 becomes "03".
                        String str = String.format("%d/%02d/%02d", year.getValue(), month.getValue(), nDay);
                        edit_rules_date.setText(str);

                        mDisplayManagerDate.dismiss();
                    }
                });
            }
        });

        edit_rules_time = (TextView) findViewById(R.id.edit_rules_time);
        edit_rules_time.setText(strTime);
        edit_rules_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout popupframe = (LinearLayout) inflater.inflate(R.layout.pickerview_time, null);

                hour = popupframe.findViewById(R.id.hour);
                min = popupframe.findViewById(R.id.min);
                // Allows hours 0 to 23 and minutes 0 to 59, giving 24-hour text such as "07:05".
                hour.setMinValue(0);
                hour.setMaxValue(23);
                min.setMinValue(0);
                min.setMaxValue(59);

                mDisplayManagerTime = DefaultDisplayManager.newInstance();
                mDisplayManagerTime.setLayout(popupframe);
                mDisplayManagerTime.show(v);

                btnCancel = popupframe.findViewById(R.id.btnCancel);
                btnSubmit = popupframe.findViewById(R.id.btnSubmit);

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDisplayManagerTime.dismiss();
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str = String.format("%02d:%02d", hour.getValue(), min.getValue());
                        edit_rules_time.setText(str);

                        mDisplayManagerTime.dismiss();
                    }
                });
            }
        });
    }

}
