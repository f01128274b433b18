// Stand-in for the KFormMaster form library, which no registry here serves: only the members this app calls.
package com.thejuki.kformmaster.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.thejuki.kformmaster.listener.OnFormElementValueChangedListener;
import com.thejuki.kformmaster.model.BaseFormElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of form elements as rows of a RecyclerView and tells whether all of them are valid.
 * Each element builds and keeps its own row view, so every element gets a view type of its own.
 */
public class FormBuildHelper {

    private final Context context;
    private final OnFormElementValueChangedListener listener;
    private final RecyclerView recyclerView;
    private final boolean cacheForm;
    private final FormLayouts formLayouts;
    private final List<BaseFormElement<?>> elements = new ArrayList<>();

    /**
     * @param cacheForm when true, the rows of all elements are kept alive while the form scrolls
     */
    public FormBuildHelper(Context context, OnFormElementValueChangedListener listener, RecyclerView recyclerView,
                           boolean cacheForm, FormLayouts formLayouts) {
        this.context = context;
        this.listener = listener;
        this.recyclerView = recyclerView;
        this.cacheForm = cacheForm;
        this.formLayouts = formLayouts;

        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        recyclerView.setAdapter(new FormAdapter());
    }

    public void addFormElements(List<? extends BaseFormElement<?>> formElements) {
        elements.addAll(formElements);
        if (cacheForm) {
            recyclerView.setItemViewCacheSize(elements.size());
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * True when every element passes its validity check.
     */
    public boolean isValidForm() {
        for (BaseFormElement<?> element : elements) {
            if (!element.isValid()) {
                return false;
            }
        }
        return true;
    }

    private class FormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = elements.get(viewType).createView(context, formLayouts, listener);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            elements.get(position).refreshView();
        }

        @Override
        public int getItemCount() {
            return elements.size();
        }
    }
}
