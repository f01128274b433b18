/*
 * Shows app information, sent by the server as HTML, in a WebView next to a share button. initView
 * hides the back button, wires the share button to shareIt and calls requestAppInfo. The success
 * callback takes the description string from the response, turns its dark colours light with
 * switchToLightTheme and loads the result.
 */
package syvalin.ui.syvalinInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnedex.flyco.R;
import com.telnedex.flyco.service.FCAutoLoginListener;
import com.telnedex.flyco.service.SyvaLinServices;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.util.TintUtil;

import syvalin.common.BaseSyvalinFragment;

public class SyvalinInfoFragment extends BaseSyvalinFragment {

    WebView infoWebView;
    ImageButton shareButton;

    public SyvalinInfoFragment() {
        super("INFO");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_syvalin_info, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        getMainActivity().showBackButton(false);

        infoWebView = view.findViewById(R.id.infoWebView);
        shareButton = view.findViewById(R.id.shareButton);

        TintUtil.setDrawableIconTintWithColor(getContext().getDrawable(R.drawable.ic_share_rounded_90), getContext().getColor(R.color.app_white));
        shareButton.setImageDrawable(getContext().getDrawable(R.drawable.ic_share_rounded_90));

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareIt();
            }
        });

        requestAppInfo();
    }

    public void shareIt() {
        // ACTION_SEND with text/plain lets any app that accepts shared text receive a fixed
        // subject and the share_body string; the chooser makes the user pick that app each time.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getResources().getString(R.string.share_body);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Syvalin");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }

    private void requestAppInfo(){
        //Get AppInfoUrl
        String appInfoUrl = SyvaLinServices.syvalinInfoUrl;

        //Request AppInfo
        MobiREST.get(getContext(), appInfoUrl, null, new FCAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {
                JsonObject jsonObject = response.getAsJsonObject();
                // The response must be an object with a string description field; otherwise
                // getAsJsonObject, or getAsString on the null that get returns, throws inside the
                // callback.
                String description = jsonObject.get("description").getAsString();

                description = switchToLightTheme(description);

                // Raw HTML contains '#' in colors, which loadData would treat as a URL fragment
                infoWebView.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
            }
        });
    }

    /**
     * Only these two exact spellings are swapped, case and spacing included. style="color:#FFFFFF;
     * background-color:#000000" becomes black on white, and body{background-color:#000000;}
     * becomes #FFFFFF. Any other spelling, such as one with a space after a colon, stays dark.
     */
    private String switchToLightTheme(String stringHtml){
        return stringHtml
                .replace("style=\"color:#FFFFFF; background-color:#000000\"", "style=\"color:#000000; background-color:#FFFFFF\"")
                .replace("body{background-color:#000000;}","body{background-color:#FFFFFF;}");
    }
}
