/*
 * Lets the user pick a subtitle language from a spinner and reports the chosen position through
 * LanguageListener when Done is pressed. newInstance puts the language list and the starting
 * position in the arguments bundle, and onViewCreated reads them back. The spinner's selection
 * handler keeps selectedItemPosition current, so Done reports the latest choice. Done, Cancel and
 * pausing all dismiss the dialog, and the listener is dropped on detach.
 */
package com.telnedex.flyco.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.telnedex.flyco.R;
import com.telnedex.flyco.course.detail.LanguageSpinnerAdapter;
import com.telnedex.flyco.model.LanguageModel;
import com.telnedex.flyco.util.LayoutUtil;

import java.util.ArrayList;

public class SubtitleDialogFragment extends BaseDialogFragment {

    public static final String TAG = SubtitleDialogFragment.class.getName();
    public static final String IS_SUBTITLE_OPENED = "isSubtitleOpened";
    public static final String NO_SUBTITLE = "noSubtitle";
    public static final String LANGUAGES = "languages";
    public static final String SELECTED_ITEM_POSITION = "selectedItemPosition";

    public ArrayList<LanguageModel> languageModels;
    Spinner languageListSpinner;
    int selectedItemPosition;
    public LanguageListener languageListener;

    public SubtitleDialogFragment() {
    }

    /**
     * The list is stored with putSerializable, so its LanguageModel items must be serializable.
     * selectedItemPos should be a valid index into the list, because it is passed directly to
     * setSelection.
     */
    public static SubtitleDialogFragment newInstance(ArrayList<LanguageModel> languageModels, int selectedItemPos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(LANGUAGES, languageModels);
        bundle.putInt(SELECTED_ITEM_POSITION, selectedItemPos);

        SubtitleDialogFragment fragment = new SubtitleDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener is held only in this field, not in the arguments bundle.
     */
    public void setLanguageListener(LanguageListener languageListener) {
        this.languageListener = languageListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // In landscape the host activity's window is switched to fullscreen. Any exception
            // thrown here is printed and then ignored.
            if (LayoutUtil.isLandscape(getContext()))
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_subtitle_menu, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments must not be null here, so the fragment has to be created through
        // newInstance.
        languageModels = (ArrayList<LanguageModel>) getArguments().getSerializable(LANGUAGES);
        selectedItemPosition = getArguments().getInt(SELECTED_ITEM_POSITION);
        languageListSpinner = view.findViewById(R.id.spinnerLanguage);
        Button btnCancel = view.findViewById(R.id.cancelButton);
        Button btnDone = view.findViewById(R.id.doneButton);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the last selected position, or the starting position if the user never
                // changed it, and then dismisses.
                if (languageListener != null){
                    languageListener.languageSelected(selectedItemPosition);
                }
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without calling the listener.
                dismiss();
            }
        });

        LanguageSpinnerAdapter languageSpinnerAdapter = new LanguageSpinnerAdapter
                (getContext(),R.layout.component_dialog_list_item,languageModels,selectedItemPosition);

        languageListSpinner.setAdapter(languageSpinnerAdapter);
        // The starting position is applied before the selection listener is attached.
        languageListSpinner.setSelection(selectedItemPosition);
        languageListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps track of the user's choice so that Done can report it.
                selectedItemPosition = position;
                languageListSpinner.setSelection(selectedItemPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // When nothing is selected, the spinner returns to the last tracked position.
                languageListSpinner.setSelection(selectedItemPosition);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the dialog does not stay open after the user leaves the
        // screen.
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // With the reference cleared, Done reports nothing after the fragment is attached again
        // unless setLanguageListener is called again.
        if (languageListener != null){
            languageListener = null;
        }
    }

    /**
     * Implemented by the host to receive the chosen index into the language list.
     */
    public interface LanguageListener{
        void languageSelected(int position);
    }
}
