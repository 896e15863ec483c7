package com.galmeto.kkplugin.screen;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.kkplugin.R;

/**
 * Checkable row with separate checked and unchecked views. The title and the initial state come
 * from the ScreemSettingItem styleable.
 */
public class ScreemSettingItem extends FrameLayout {
	
	private boolean checked = false;
	private String text;
	private View selectedView;
	private View unselectedView;
	SelectionListener listener;

	public interface SelectionListener {
		public abstract void onSelected();
		public abstract void onDeselected();
	}

	public ScreemSettingItem(Context context) {
		this(context, null);
	}

	public ScreemSettingItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		LayoutInflater.from(context).inflate(R.layout.screen_setting_item, this, true);

		selectedView = findViewById(R.id.checked_view);
		unselectedView = findViewById(R.id.unchecked_view);
		findViewById(R.id.item_layout).setOnClickListener(new SettingItemClickListener(this));
		findViewById(R.id.item_button).setOnClickListener(new SettingClickListener(this));
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScreemSettingItem);
		// Index 1 is the checked flag and index 0 the title. No listener is set yet, so this call
		// notifies no one.
		setChecked(array.getBoolean(1, false));
		text = array.getString(0);

		((TextView) findViewById(R.id.item_title)).setText(text);
		
		// Must come after the last read from the array.
		array.recycle();
	}

	public ScreemSettingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Notifies the listener on every call, even when the state does not change.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
		if (checked) {
			selectedView.setVisibility(View.VISIBLE);
			unselectedView.setVisibility(View.GONE);
			if (listener != null) listener.onSelected();
		} else {
			selectedView.setVisibility(View.GONE);
			unselectedView.setVisibility(View.VISIBLE);
			if (listener != null) listener.onDeselected();
		}
	}
}
