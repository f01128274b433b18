/*
 * Full-screen dialog with no title bar that gives a signed-out user three choices: log in,
 * register or go back. Login is handed to FcLoginDialogFragment together with the caller's
 * MobiServiceListener. Registration opens RegisterDialogFragment with this fragment as its
 * listener. Both report back through the callbacks below, which close the dialog on success and do
 * nothing on failure. The listener is only ever set through newInstance.
 */
package syvalin.ui.needSignIn;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telnedex.flyco.R;
import com.telnedex.flyco.login.FcLoginDialogFragment;
import com.telnedex.flyco.service.MobiServiceListener;

import syvalin.ui.register.RegisterDialogFragment;

public class NeedSignInFragment extends DialogFragment implements View.OnClickListener,
		RegisterDialogFragment.RegistrationListener, FcLoginDialogFragment.LoginListener {
	public static final String TAG = NeedSignInFragment.class.getSimpleName();

	/**
	 * Builds the dialog and stores the listener that login and registration results go to;
	 * registration success checks it for null before use.
	 */
	public static NeedSignInFragment newInstance(MobiServiceListener listener)
	{
		NeedSignInFragment fragment = new NeedSignInFragment();
		fragment.listener = listener;
		return fragment;
	}

	MobiServiceListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Removes the title bar from the dialog's window; this is requested on the new dialog,
		// before any content view is set on it.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Applies the app theme with the normal style, so the dialog takes that theme's look.
		setStyle(STYLE_NORMAL, R.style.AppTheme);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_need_sign_in, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.loginButton).setOnClickListener(this);
		view.findViewById(R.id.backImageView).setOnClickListener(this);
		view.findViewById(R.id.signUpButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.loginButton)
		{
			FcLoginDialogFragment.login(getContext(), listener, this);
		}
		else if (v.getId() == R.id.signUpButton)
		{
			RegisterDialogFragment fragment = RegisterDialogFragment.newInstance(this);
			// Shown on the activity's fragment manager, not this dialog's child manager, so the
			// register dialog is not nested inside this one.
			fragment.show(getActivity().getSupportFragmentManager(), fragment.TAG);
		}
		else if (v.getId() == R.id.backImageView)
		{
			dismiss();
		}
	}

	@Override
	public void onRegistrationCompleted()
	{
		// Registration counts as a login for the caller, so onLoginSuccess is sent here; for
		// login, FcLoginDialogFragment was given the listener directly.
		if (listener != null)
		{
			listener.onLoginSuccess();
		}
		// Dismissal runs on the UI thread, whichever thread delivers this callback.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				dismiss();
			}
		});
	}

	@Override
	public void onLoginCompleted()
	{
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				dismiss();
			}
		});
	}

	@Override
	public void onLoginFailed()
	{

	}

	@Override
	public void onRegistrationFailed()
	{

	}
}
