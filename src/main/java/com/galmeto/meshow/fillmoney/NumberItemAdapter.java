/*
 * Adapter for the amount grid. It inflates each cell from the number item layout, puts a touch
 * listener on the cell's text, and hooks the shared input box with a touch listener and a text
 * watcher. The selected cell and the highlight flag are package fields shared with those
 * listeners. The watcher puts the selected cell back to its normal background and gray text once
 * the typed text differs from the text before the edit and highlighting is off.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galmeto.game.R;

import java.util.List;
import java.util.Map;

public final class NumberItemAdapter extends SimpleAdapter {
    private LayoutInflater inflater;
    Context context;
    /**
     * Starts true; the watcher clears the selected cell only while this is false.
     */
    boolean highlightEnabled = true;
    /**
     * The cell currently drawn as selected, or null when there is none.
     */
    TextView selectedView;
    /**
     * Trimmed input text captured just before each edit and compared with the new text in
     * afterTextChanged.
     */
    private String lastText;
    private EditText inputView;
    private NumberTextWatcher watcher;
    private String[] texts;

    public NumberItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
    		int[] to, EditText editText, String[] textArray) {
        // Always inflates the number item layout; the resource argument is not passed on.
        super(context, data, R.layout.kk_fillmoney_number_item, from, to);
        this.context = context;
        this.inputView = editText;
        texts = textArray;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        watcher = new NumberTextWatcher();
    }

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call, and SimpleAdapter then binds the row's data into
		// it.
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.kk_fillmoney_number_item, null);
        TextView v = (TextView) layout.findViewById(R.id.numberitem);
        v.setOnTouchListener(new MoneyItemTouchListener(this, v));
        if (null != this.inputView) {
            inputView.setOnTouchListener(new ClearSelectionTouchListener(this));
            inputView.addTextChangedListener(watcher);
        }
        
        return super.getView(position, layout, parent);
    }

    public final class NumberTextWatcher implements TextWatcher {
		@Override
		public final void afterTextChanged(Editable s) {
			String text = s.toString();
            // When the text has changed with highlighting off, the selected cell gets its normal
            // look back and the reference is cleared.
            if (!highlightEnabled) {
                if (!lastText.equals(text)) {
                    for (int i = 0; i < texts.length; i++) {
                        if (text != texts[i]) {
                            if (selectedView != null) {
                                selectedView.setBackgroundResource(R.drawable.kk_fill_money_item_n);
                                selectedView.setTextColor(context.getResources().getColor(R.color.kk_room_text_gray));
                                selectedView = null;
                            }
                        }
                    }
                }
            }
	    }

		@Override
	    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			lastText = inputView.getText().toString().trim();
		}

		@Override
	    public final void onTextChanged(CharSequence s, int start, int before, int count) {
	    }
    }
}
