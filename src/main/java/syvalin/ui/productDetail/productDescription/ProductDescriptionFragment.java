/*
 * Fills a card with one product's images, name and description, and opens a preview-video dialog
 * from its button. onViewCreated adds the description layout to the card and looks up its views,
 * then initView copies the model's name into the card title and its description into the text view
 * before building the image slider. The slider is sized to the screen width and shows the
 * thumbnail first, followed by the model's image list.
 */
package syvalin.ui.productDetail.productDescription;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.application.Config;
import com.telnedex.flyco.model.syvalin.ProductDetailModel;
import com.smarteist.autoimageslider.SliderView;

import syvalin.common.BaseCardSubFragment;
import syvalin.ui.productDetail.PreviewVideoFragment;

import java.util.ArrayList;

/**
 * Shows the product image slider, the description and a preview-video button. productDetailModel
 * must be set before the view is created, because initView reads it right away; a recreated
 * fragment gets it back from its saved state.
 */
public class ProductDescriptionFragment extends BaseCardSubFragment {
    private SliderView sliderView;
    private TextView productDescriptionTextView;
    private LinearLayout watchPreviewButton;

    public ProductDetailModel productDetailModel;


    public ProductDescriptionFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment takes the model back from its saved state.
        if (savedInstanceState != null) {
            productDetailModel = (ProductDetailModel) savedInstanceState.getSerializable("productDetailModel");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("productDetailModel", productDetailModel);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookups below find their views only after addLayout has put the description layout
        // into the card.
        addLayout(R.layout.fragment_product_description);
        sliderView = view.findViewById(R.id.productImageSlider);
        productDescriptionTextView = view.findViewById(R.id.productDescriptionTextView);
        watchPreviewButton = view.findViewById(R.id.watchPreviewButton);
        watchPreviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviewVideoDialog();
            }
        });

        initView();
    }

    private void initView() {
        setTitle(productDetailModel.getName());
        productDescriptionTextView.setText(productDetailModel.getProductDescription());
        initImageSlider();
    }

    private void initImageSlider() {
        ViewGroup.LayoutParams params = sliderView.getLayoutParams();
        // The width is the whole display's width from the system resources, not the width of the
        // parent view.
        params.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // The height follows the width by a fixed ratio; for example, a ratio of 0.75 on a screen
        // 1080 pixels wide gives a height of 810.
        params.height = (int) (params.width * Config.PRODUCT_ASPECT_RATIO_HEIGHT);
        sliderView.setLayoutParams(params);

        final ProductImageSliderAdapter adapter = new ProductImageSliderAdapter(getContext());
        ArrayList<String> productImages = new ArrayList<>();
        // The thumbnail always takes the first page. getImages must not return null, because
        // ArrayList.addAll throws a NullPointerException on a null collection.
        productImages.add(productDetailModel.getThumb());
        productImages.addAll(productDetailModel.getImages());
        adapter.renewItems(productImages);

        sliderView.setSliderAdapter(adapter);
    }

    private void showPreviewVideoDialog() {
        PreviewVideoFragment previewVideoFragment = new PreviewVideoFragment();
        // The dialog gets its video list through a field set before show, not through arguments.
        previewVideoFragment.videoUrls = productDetailModel.getPreviewVideoList();
        previewVideoFragment.show(getChildFragmentManager(), PreviewVideoFragment.TAG);
    }
}
