/*
 * Shows a simple alert dialog with an optional title, an optional message and up to two buttons,
 * and reports button taps to a FragmentDialogOnClickListener. The static newInstance overloads
 * fill the instance fields before the fragment is shown, and the lifecycle methods then read them.
 * A null title, message or button text leaves that part out. The overloads that take no listener
 * supply one that dismisses on the positive button and ignores everything else.
 */
package com.telnedex.flyco.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telnedex.flyco.R;
import com.telnedex.flyco.util.TintUtil;

public class AlertDialogFragment extends BaseDialogFragment implements View.OnClickListener {
  /**
   * Defaults to true. Only the overloads that take a cancelable argument change it, and
   * onViewCreated applies it.
   */
  private boolean cancelable = true;

  public static AlertDialogFragment newInstance(String positiveButtonStr, String negativeButtonStr,
                                                String messageStr, String titleStr,
                                                FragmentDialogOnClickListener listener, boolean cancelable) {

    // Builds the dialog with the five-argument overload, then replaces the cancelable value that
    // overload left at true.
    AlertDialogFragment alertDialogFragment = newInstance(positiveButtonStr, negativeButtonStr, messageStr, titleStr, listener);

    alertDialogFragment.cancelable = cancelable;

    return alertDialogFragment;
  }

  public static AlertDialogFragment newInstance(String positiveButtonStr, String negativeButtonStr,
                                                String messageStr, String titleStr,
                                                FragmentDialogOnClickListener listener) {
    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
    alertDialogFragment.positiveText = positiveButtonStr;
    alertDialogFragment.negativeText = negativeButtonStr;
    alertDialogFragment.message = messageStr;
    alertDialogFragment.title = titleStr;
    alertDialogFragment.onClickListener = listener;
    return alertDialogFragment;
  }

  public static AlertDialogFragment newInstance(String positiveButtonStr, String negativeButtonStr,
                                                String messageStr, String titleStr) {
    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
    alertDialogFragment.positiveText = positiveButtonStr;
    alertDialogFragment.negativeText = negativeButtonStr;
    alertDialogFragment.message = messageStr;
    alertDialogFragment.title = titleStr;
    // Default handler: the positive button dismisses, allowing state loss so the dismissal does
    // not fail after the host has saved its state. Any other button does nothing.
    alertDialogFragment.onClickListener = new FragmentDialogOnClickListener() {
      @Override
      public void onClick(DialogFragment dialogFragment, int which) {
        switch (which) {
          case Dialog.BUTTON_POSITIVE:
            dialogFragment.dismissAllowingStateLoss();
            break;
          default:
            break;
        }
      }
    };
    return alertDialogFragment;
  }

  /**
   * Single-button variant. negativeText and title stay null, so the negative button is hidden and
   * the dialog gets no title bar.
   */
  public static AlertDialogFragment newInstance(String messageStr, String positiveButtonStr,
                                                FragmentDialogOnClickListener listener, boolean cancelable) {
    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
    alertDialogFragment.positiveText = positiveButtonStr;
    alertDialogFragment.message = messageStr;
    alertDialogFragment.onClickListener = listener;
    alertDialogFragment.cancelable = cancelable;
    return alertDialogFragment;
  }

  public static AlertDialogFragment newInstance(String messageStr, FragmentDialogOnClickListener listener, boolean cancelable) {
    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
    // The button label is the fixed text OK, not a string resource.
    alertDialogFragment.positiveText = "OK";
    alertDialogFragment.message = messageStr;
    alertDialogFragment.onClickListener = listener;
    alertDialogFragment.cancelable = cancelable;
    return alertDialogFragment;
  }

  /**
   * Message-only variant with an OK button that dismisses when tapped. Cancelable stays at its
   * default of true.
   */
  public static AlertDialogFragment newInstance(String messageStr) {
    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
    alertDialogFragment.positiveText = "OK";
    alertDialogFragment.message = messageStr;
    alertDialogFragment.onClickListener = new FragmentDialogOnClickListener() {
      @Override
      public void onClick(DialogFragment dialogFragment, int which) {
        switch (which) {
          case Dialog.BUTTON_POSITIVE:
            dialogFragment.dismissAllowingStateLoss();
            break;
          default:
            break;
        }
      }
    };
    return alertDialogFragment;
  }

  public static final String TAG = AlertDialogFragment.class.getName();

  private String positiveText;
  private String negativeText;
  private String message;
  private String title;
  private FragmentDialogOnClickListener onClickListener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // A window feature has to be requested before the dialog content is set. That is why the
    // no-title request happens here in onCreateDialog and not later in onViewCreated.
    if (title != null) {
      dialog.setTitle(title);
    } else {
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_dialog_alert, container, false);
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    // Decides whether the back key and touches outside the dialog dismiss it.
    setCancelable(cancelable);
    Button positiveButton = v.findViewById(R.id.alertPositiveButton);
    Button negativeButton = v.findViewById(R.id.alertNegativeButton);
    TextView messageTextView = v.findViewById(R.id.message);

    // Both buttons are tinted, even one that is about to be hidden.
    TintUtil.setButtonTintWithResId(positiveButton, R.color.app_dark_blue);
    TintUtil.setButtonTintWithResId(negativeButton, R.color.app_dark_blue);

    // A null label hides the button with GONE, so it takes no space in the layout and never gets a
    // click listener. The negative button and the message are handled the same way.
    if (positiveText != null) {
      positiveButton.setText(positiveText);
      positiveButton.setOnClickListener(this);
    } else {
      positiveButton.setVisibility(View.GONE);
    }

    if (negativeText != null) {
      negativeButton.setText(negativeText);
      negativeButton.setOnClickListener(this);
    } else {
      negativeButton.setVisibility(View.GONE);
    }

    if (message != null) {
      messageTextView.setText(message);
    } else {
      messageTextView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // Buttons are told apart by view id and turned into the Dialog.BUTTON_NEGATIVE or
    // BUTTON_POSITIVE constants. The listener receives that constant along with this fragment, so
    // the listener itself decides whether to dismiss.
    switch (v.getId()) {
      case R.id.alertNegativeButton:
        onClickListener.onClick(this, Dialog.BUTTON_NEGATIVE);
        break;
      case R.id.alertPositiveButton:
        onClickListener.onClick(this, Dialog.BUTTON_POSITIVE);
        break;
      default:
        break;
    }
  }
}
