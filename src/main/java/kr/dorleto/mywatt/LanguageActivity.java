/*
 * Lets the user pick one of two languages from a list with a tick on the current one, saving the
 * choice to the "setting" preferences. The saved "lng" code sets nPrevPos, and row taps move the
 * tick and set nPos. The confirm button applies and stores the locale only when nPos differs from
 * nPrevPos. It returns result 1 after a change and RESULT_CANCELED otherwise.
 */
package kr.dorleto.mywatt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import kr.dorleto.mywatt.adapter.AdapterLanguage;
import kr.dorleto.mywatt.item.ItemLanguage;

public class LanguageActivity extends Activity {
    private TextView title_name;
    private TextView title_left;
    private TextView title_right;

    private int nTemp;
    private int nPos;
    private int nPrevPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        title_left = (TextView) findViewById(R.id.title_left);
        title_left.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        );
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.language);

        SharedPreferences setting = getSharedPreferences("setting", MODE_PRIVATE);
        String strLng = setting.getString("lng", "KOREA");
        // Codes map to rows as follows: "US" is 0, "KOREA" is 1 (also the default when nothing is
        // saved), and any other value is 2, which matches no row.
        if (strLng.equals("US")) nPrevPos = 0;
        else if (strLng.equals("KOREA")) nPrevPos = 1;
        else nPrevPos = 2;
        // start from the saved language so confirming without a selection changes nothing
        nPos = nPrevPos;

        title_right = (TextView) findViewById(R.id.title_right);
        title_right.setText(R.string.ok);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with "US" saved (nPrevPos 0), tapping row 1 sets nPos to 1, so
                // Locale.KOREA is applied and "KOREA" is stored. With an unknown saved code
                // (nPrevPos 2), any tap counts as a change.
                if (nPos != nPrevPos) {
                    SharedPreferences setting = getSharedPreferences("setting", MODE_PRIVATE);
                    SharedPreferences.Editor editor = setting.edit();

                    if (nPos ==0 ) {
                        Locale lc = Locale.US;
                        Configuration conf = new Configuration();
                        conf.locale = lc;
                        // Updates this context's resources to the new locale; text already on
                        // screen is not reloaded by this call.
                        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
                        editor.putString("lng", "US");
                    } else if (nPos == 1) {
                        Locale lc = Locale.KOREA;
                        Configuration conf = new Configuration();
                        conf.locale = lc;
                        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
                        editor.putString("lng", "KOREA");
                    }
                    // commit writes synchronously, so the new value is stored before finish runs.
                    editor.commit();
                    setResult(1);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });

        String[] arrayLang = getResources().getStringArray(R.array.languageArray);

        final AdapterLanguage adapter = new AdapterLanguage();

        ListView language_lv = findViewById(R.id.language_lv);
        language_lv.setAdapter(adapter);

        // Only position 0 puts the tick on the first row; both KOREA and an unknown code put it on
        // the second.
        if (nPrevPos == 0) {
            adapter.addItem(arrayLang[0], ContextCompat.getDrawable(this, R.drawable.ic_tick));
            adapter.addItem(arrayLang[1], null);
        } else {
            adapter.addItem(arrayLang[0], null);
            adapter.addItem(arrayLang[1], ContextCompat.getDrawable(this, R.drawable.ic_tick));
        }

        language_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The list always has exactly two rows, so one of them gets the tick and nPos only
                // ever becomes 0 or 1 here.
                ItemLanguage item0 = (ItemLanguage)adapterView.getItemAtPosition(0);
                ItemLanguage item1 = (ItemLanguage)adapterView.getItemAtPosition(1);
                if (pos == 0) {
                    item0.setIcon(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_tick));
                    item1.setIcon(null);
                    nPos = 0;
                } else {
                    item0.setIcon(null);
                    item1.setIcon(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_tick));
                    nPos = 1;
                }
                // The items are changed in place, so the adapter must be told to redraw them.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
