// Stand-in for the PickerUI library (com.dpizarro.uipicker), which is not served here: the items and
// options that PickerUI.setSettings applies, made with the Builder.
package com.dpizarro.uipicker.library.picker;

import java.util.ArrayList;
import java.util.List;

public class PickerUISettings {

    private final List<String> items;
    private final boolean autoDismiss;
    private final boolean itemsClickables;
    private final boolean useBlur;

    private PickerUISettings(Builder builder) {
        items = builder.items;
        autoDismiss = builder.autoDismiss;
        itemsClickables = builder.itemsClickables;
        useBlur = builder.useBlur;
    }

    public List<String> getItems() {
        return items;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public boolean isItemsClickables() {
        return itemsClickables;
    }

    /**
     * Nothing in this stub reads this flag, so the panel never blurs what lies behind it, unlike
     * the library.
     */
    public boolean isUseBlur() {
        return useBlur;
    }

    public static class Builder {

        private List<String> items = new ArrayList<String>();
        private boolean autoDismiss = true;
        private boolean itemsClickables = true;
        private boolean useBlur = true;

        public Builder withItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder withAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder withItemsClickables(boolean itemsClickables) {
            this.itemsClickables = itemsClickables;
            return this;
        }

        public Builder withUseBlur(boolean useBlur) {
            this.useBlur = useBlur;
            return this;
        }

        public PickerUISettings build() {
            return new PickerUISettings(this);
        }
    }
}
