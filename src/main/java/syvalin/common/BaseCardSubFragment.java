/*
 * Shows a titled card whose body is filled by inflating layouts into a container. onViewCreated
 * must run before addLayout or setTitle, because both use views it looks up.
 */
package syvalin.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnedex.flyco.R;

public class BaseCardSubFragment extends BaseSyvalinFragment {

    private TextView cardViewTitleTextView;
    private FrameLayout subFrameLayoutContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_base_card_sub, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subFrameLayoutContainer = view.findViewById(R.id.subLayoutContainer);
        cardViewTitleTextView = view.findViewById(R.id.cardViewTitleTextView);
    }

    public void addLayout(int layoutId){
        // Each call appends another child, so repeated calls stack layouts. Inflating with no
        // parent drops the root layout params declared in the inflated XML.
        subFrameLayoutContainer.addView(getLayoutInflater().inflate(layoutId, null));
    }

    public void setTitle(String cardTitle){
        cardViewTitleTextView.setText(cardTitle);
    }
}
