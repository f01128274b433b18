/*
 * Supplies an image slider with one page per image URL. Each page's ImageView is loaded by
 * Picasso, scaled to fit inside the view while keeping its proportions. The URL list can be
 * replaced, added to or shortened, and every change calls notifyDataSetChanged so the slider
 * redraws its pages.
 */
package syvalin.ui.productDetail.productDescription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnedex.flyco.R;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductImageSliderAdapter extends SliderViewAdapter<ProductImageSliderAdapter.SliderAdapterVH> {

    private Context context;
    private List<String> mSliderItems = new ArrayList<>();

    public ProductImageSliderAdapter(Context context) {
        this.context = context;
    }

    public void renewItems(List<String> sliderItems) {
        // Keeps the caller's list itself, not a copy. addItem and deleteItem then change that same
        // list, and they throw if the caller passed an unmodifiable one.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // position must be from 0 to size − 1; otherwise List.remove throws
        // IndexOutOfBoundsException.
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(String imageUrl) {
        this.mSliderItems.add(imageUrl);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // With a null parent, the layout_ attributes on the item layout's root are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_product_slider_item, null);
        return new SliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        String sliderItemUrl = mSliderItems.get(position);
        // fit() resizes the image to the view's measured size, and centerInside keeps the whole
        // image visible within it.
        Picasso.get()
                .load(sliderItemUrl)
                .fit()
                .centerInside()
                .into(viewHolder.productSliderImage);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView productSliderImage;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            this.productSliderImage = itemView.findViewById(R.id.sliderImageView);
            this.itemView = itemView;
        }
    }

}
