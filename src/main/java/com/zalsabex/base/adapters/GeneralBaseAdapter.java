/*
 * Base list adapter that builds each row from a BaseView subclass named by getBaseViewClass. For a
 * new row it instantiates that class by reflection, inflates the layout given by its Layout
 * annotation, injects annotated child views into its fields and stores the view object as the
 * row's tag. Recycled rows get their BaseView back from that tag. Subclasses bind data per
 * position in onFillData, which runs for both new and recycled rows.
 */
package com.zalsabex.base.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalsabex.base.annotations.BindView;
import com.zalsabex.base.annotations.Layout;
import com.zalsabex.base.logic.view.BaseView;

import java.lang.reflect.Field;

public abstract class GeneralBaseAdapter<V extends BaseView> extends BaseAdapter {

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V baseView = null;
        View contentView = convertView;
        if (contentView == null) {
            try {
                // Needs an accessible no-argument constructor; otherwise one of the caught
                // exceptions is printed.
                baseView = getBaseViewClass().newInstance();
                Layout layout = baseView.getClass().getAnnotation(Layout.class);
                // Without a Layout annotation, no view is inflated and no fields are bound.
                if (layout != null) {
                    LayoutInflater inflater = (LayoutInflater) parent
                            .getContext().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
                    contentView = inflater.inflate(layout.value(), null);
                    setContentView(baseView, contentView);

                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Tagging the row lets later recycled calls recover the same BaseView without
            // reflection.
            contentView.setTag(baseView);
        } else {
            baseView = (V) contentView.getTag();
        }
        onFillData(baseView,position);
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public void setContentView(final V baseView, View convertView) {
        // getDeclaredFields covers only fields declared on the concrete class, not inherited ones.
        Field[] fields = baseView.getClass().getDeclaredFields();
        for (Field field : fields) {
            // Lets private annotated fields be assigned.
            field.setAccessible(true);
            BindView bindView = field.getAnnotation(BindView.class);
            if (bindView != null) {
                try {
                    View v = convertView.findViewById(bindView.id());
                    field.set(baseView, v);

                    // When canClick is set, clicks on the bound view are forwarded to the
                    // BaseView's onClick.
                    if (bindView.canClick()) {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseView.onClick(v);
                            }
                        });
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must return a concrete BaseView class with a no-argument constructor.
     */
    protected abstract Class<V> getBaseViewClass();

    /**
     * Called for every row, whether new or recycled, to bind the data for that position.
     */
    protected abstract void onFillData(V baseView, int position);

}
