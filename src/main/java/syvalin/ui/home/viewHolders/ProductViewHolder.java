package syvalin.ui.home.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.syvalin.ProductModel;
import com.squareup.picasso.Picasso;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    private ImageView productImageView;
    private TextView priceTextView;
    private Context context;

    public ProductViewHolder(View view){
        super(view);
        productImageView = view.findViewById(R.id.productImageView);
        priceTextView = view.findViewById(R.id.productPriceTextView);
        context = view.getContext();
    }

    public void initViewHolderData(ProductModel productModel, boolean isPriceVisible){
        // While isPriceVisible is false, the price label is hidden. Its text is set only in the
        // other branch, which shows it again for a recycled holder.
        if(!isPriceVisible){
            priceTextView.setVisibility(View.INVISIBLE);
        }else{
            priceTextView.setText(productModel.getPrice());
            priceTextView.setVisibility(View.VISIBLE);
        }
        // The thumbnail loads whatever the price state is.
        Picasso.get().load(productModel.getThumb()).into(productImageView);
    }
}
