/*
 * Inflates a dialog layout holding a WebView and a close button, then starts one GET for the
 * policy page in onViewCreated and fills the WebView when the answer comes. The WebView field is
 * set before the request starts, so the callback can use it. The close button only dismisses, and
 * any answer still pending is handled by the view check in the callback.
 */
package syvalin.ui.register.privacyPolicy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.service.FCAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.SyvaLinServices;

import syvalin.common.BaseDialogFragment;

/**
 * Full-screen dialog that shows the store's privacy policy: the HTML "description" of the
 * information page that SyvaLinServices.syvalinPrivacyUrl names, in a WebView.
 */
public class PrivacyPolicyDialogFragment extends BaseDialogFragment {

    private WebView privacyPolicyWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with the app's full theme makes the dialog cover the screen instead of
        // floating in a small window.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy_policy_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        privacyPolicyWebView = view.findViewById(R.id.privacyPolicyWebView);
        view.findViewById(R.id.privacyPolicyCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        requestPrivacyPolicy();
    }

    private void requestPrivacyPolicy() {
        // Sent with no parameters; the request runs each time the view is created, so a recreated
        // dialog fetches the policy again.
        MobiREST.get(getContext(), SyvaLinServices.syvalinPrivacyUrl, null, new FCAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {
                // The dialog may have been closed before the answer came.
                if (getView() == null) {
                    return;
                }
                // Relies on the answer being a JSON object with a string "description" member.
                String description = response.getAsJsonObject().get("description").getAsString();
                // Raw HTML contains '#' in colours, which loadData would treat as a URL fragment.
                privacyPolicyWebView.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
            }
        });
    }
}
