package com.dorrono.ecsdk.ui.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.dorrono.ecsdk.api.model.ECGenericData;
import com.dorrono.ecsdk.ui.adapters.ECGenericDataAdapter;
import com.dorrono.ecsdk.ui.databinding.ViewOptionSelectBinding;

import java.util.List;

/**
 * Dialog listing report options (layout view_option_select) with a title and a search box that
 * filters the list. Picking a row dismisses the dialog and hands the item to the listener.
 */
public class ReportItemListDialog extends Dialog {

    /**
     * Receives the picked item.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(ECGenericData selectedItem);
    }

    private final String mTitle;
    private final List<ECGenericData> mItems;
    private final boolean mSearchable;
    private final OnItemSelectedListener mListener;

    /**
     * @param searchable whether the search box is shown (top-level lists); nested lists opened
     *                   from a picked item show the plain list
     */
    public ReportItemListDialog(FragmentActivity activity, String title, List<ECGenericData> items,
                                boolean searchable, OnItemSelectedListener listener) {
        super(activity);
        mTitle = title;
        mItems = items;
        mSearchable = searchable;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView. The layout shows its own title in dialogTitle instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewOptionSelectBinding binding = ViewOptionSelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.dialogTitle.setText(mTitle);

        final ECGenericDataAdapter adapter = new ECGenericDataAdapter(getContext(), mItems);
        binding.list.setAdapter(adapter);
        binding.list.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter's current (possibly filtered) rows, not the original list.
            ECGenericData selected = (ECGenericData) adapter.getItem(position);
            // The dialog is dismissed before the listener runs, so a listener that opens a nested
            // list does not stack it over this one.
            dismiss();
            if (mListener != null) {
                mListener.onItemSelected(selected);
            }
        });

        if (mSearchable) {
            binding.dialogSearchBox.setVisibility(View.VISIBLE);
            binding.dialogSearchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filter.filter works asynchronously. Once results are published, click
                    // positions refer to the filtered rows.
                    adapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            // GONE takes no space, and since no watcher is attached the list is never filtered.
            binding.dialogSearchBox.setVisibility(View.GONE);
        }
    }
}
