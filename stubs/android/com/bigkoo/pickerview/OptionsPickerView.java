package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the Android-PickerView options picker (no registry serves it): a list dialog of the
 * given items that reports the chosen index as options1.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {
        private Context context;
        private OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private Builder mBuilder;
    private List<T> mItems;

    private OptionsPickerView(Builder builder) {
        mBuilder = builder;
    }

    public void setPicker(List<T> optionsItems) {
        mItems = optionsItems;
    }

    public void show() {
        CharSequence[] items = new CharSequence[mItems.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(mItems.get(i));
        }
        // A tap on a row picks at once from a plain list dialog, with no wheel and no confirm
        // button as the library has, and option2 and options3 are always 0 here.
        new AlertDialog.Builder(mBuilder.context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mBuilder.listener.onOptionsSelect(which, 0, 0, null);
            }
        }).show();
    }
}
