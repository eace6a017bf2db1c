package com.norvivel.app.util.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * A spinner whose first row is a hint. The given adapter's rows follow it, so list item i sits at
 * spinner position i + 1: setSelection(i + 1) picks it, and OnItemSelectedListener reports it as
 * position i and the hint as -1.
 */
public class MaterialSpinner extends AppCompatSpinner {
    private static final Object HINT_TAG = new Object();

    private CharSequence mHint;

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The text of the hint row. Set it before setAdapter.
     */
    public void setHint(@StringRes int resId) {
        mHint = getContext().getText(resId);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(new HintAdapter(adapter));
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /**
     * Puts the hint row before the wrapped adapter's rows. Observers are registered on the wrapped
     * adapter too, so its notifyDataSetChanged reaches the spinner.
     */
    private class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter mAdapter;

        HintAdapter(SpinnerAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? mHint : mAdapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : mAdapter.getItemId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return getHintView(android.R.layout.simple_spinner_item, parent);
            }
            return mAdapter.getView(position - 1, recyclable(convertView), parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return getHintView(android.R.layout.simple_spinner_dropdown_item, parent);
            }
            return mAdapter.getDropDownView(position - 1, recyclable(convertView), parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            mAdapter.unregisterDataSetObserver(observer);
        }

        /**
         * A hint row is never handed to the wrapped adapter for reuse.
         */
        private View recyclable(View convertView) {
            return convertView != null && convertView.getTag() == HINT_TAG ? null : convertView;
        }

        private View getHintView(int layout, ViewGroup parent) {
            TextView textView = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(layout, parent, false);
            textView.setText(mHint);
            textView.setTextColor(textView.getHintTextColors());
            textView.setTag(HINT_TAG);
            return textView;
        }
    }
}
