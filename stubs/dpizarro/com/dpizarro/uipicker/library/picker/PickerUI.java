// Stand-in for the PickerUI library (com.dpizarro.uipicker, in the variant with a confirm button
// that the app uses), which is not served here: a panel that slides in with a list of items. A tap
// on an item selects it and is reported to the item listener; "confirm" reports the selected item
// to the confirm listener and hides the panel, "cancel" only hides it.
package com.dpizarro.uipicker.library.picker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PickerUI extends LinearLayout {

    public interface PickerUIItemClickListener {
        void onItemClickPickerUI(int which, int position, String valueResult);
    }

    public interface PickerUIConfirmClickListener {
        void onConfirmClick(int position, String valueResult);
    }

    private final List<String> items = new ArrayList<String>();
    private final ListView listView;
    private final LinearLayout buttons;
    private final ItemAdapter adapter;
    private int selected;
    private int colorCenter = Color.BLACK;
    private int colorNoCenter = Color.GRAY;
    private boolean autoDismiss = true;
    private boolean itemsClickables = true;
    private PickerUIItemClickListener itemClickListener;
    private PickerUIConfirmClickListener confirmClickListener;

    public PickerUI(Context context) {
        this(context, null);
    }

    public PickerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        TextView cancel = button(context, "\u53d6\u6d88", Gravity.START);
        TextView confirm = button(context, "\u786e\u5b9a", Gravity.END);
        buttons.addView(cancel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(buttons, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ItemAdapter(context);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * getResources().getDisplayMetrics().density)));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedItem(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClickPickerUI(0, selected, valueAt(selected));
                }
                if (autoDismiss && itemsClickables) {
                    hidePanelPickerUI();
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanelPickerUI();
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanelPickerUI();
                if (confirmClickListener != null) {
                    confirmClickListener.onConfirmClick(selected, valueAt(selected));
                }
            }
        });
        setVisibility(GONE);
    }

    public void setItems(Context context, List<String> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        selected = Math.min(selected, Math.max(0, items.size() - 1));
        adapter.notifyDataSetChanged();
    }

    public void setSettings(PickerUISettings settings) {
        setItems(getContext(), settings.getItems());
        setAutoDismiss(settings.isAutoDismiss());
        setItemsClickables(settings.isItemsClickables());
    }

    /** Shows or hides the confirm/cancel row (View.VISIBLE, INVISIBLE or GONE). */
    public void setButtonsVisiable(int visibility) {
        buttons.setVisibility(visibility);
    }

    public void setColorTextCenter(int color) {
        colorCenter = resolveColor(color);
        adapter.notifyDataSetChanged();
    }

    public void setColorTextNoCenter(int color) {
        colorNoCenter = resolveColor(color);
        adapter.notifyDataSetChanged();
    }

    public void setBackgroundColorPanel(int color) {
        setBackgroundColor(resolveColor(color));
    }

    public void setLinesColor(int color) {
        listView.setDivider(new ColorDrawable(resolveColor(color)));
        listView.setDividerHeight(1);
    }

    public void setItemsClickables(boolean itemsClickables) {
        this.itemsClickables = itemsClickables;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setOnClickItemPickerUIListener(PickerUIItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setmPickerOnConfirmClickListener(PickerUIConfirmClickListener listener) {
        confirmClickListener = listener;
    }

    /** Shows the panel with the item at position selected. */
    public void slide(int position) {
        // The panel appears at once with no slide animation, unlike the library, which animates it
        // in.
        setVisibility(VISIBLE);
        setSelectedItem(position);
    }

    public void hidePanelPickerUI() {
        setVisibility(GONE);
    }

    public boolean isPanelShown() {
        return getVisibility() == VISIBLE;
    }

    public void setSelectedItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        selected = position;
        listView.setItemChecked(position, true);
        listView.setSelection(position);
        adapter.notifyDataSetChanged();
    }

    private String valueAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The callers pass colour resource ids; a value that is no resource is taken as a colour. */
    private int resolveColor(int color) {
        try {
            return getResources().getColor(color);
        } catch (Resources.NotFoundException e) {
            return color;
        }
    }

    private static TextView button(Context context, String text, int gravity) {
        TextView button = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(gravity | Gravity.CENTER_VERTICAL);
        button.setText(text);
        return button;
    }

    private class ItemAdapter extends ArrayAdapter<String> {

        ItemAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(position == selected ? colorCenter : colorNoCenter);
            return view;
        }
    }
}
