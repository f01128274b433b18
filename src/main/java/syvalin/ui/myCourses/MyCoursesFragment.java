/*
 * Reuses the ProductsFragment screen to list the products the user has purchased. It hides the
 * reload button and replaces requestProducts with a fetch of the purchased-product list. The
 * success callback fills the inherited list and adapter, then builds the recycler view for the
 * current orientation.
 */
package syvalin.ui.myCourses;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.model.syvalin.ProductModel;
import com.telnedex.flyco.service.FCAutoLoginListener;
import com.telnedex.flyco.service.SyvaLinServices;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.util.MobiLog;

import syvalin.common.ProductCollectionAdapter;
import syvalin.ui.products.ProductsFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyCoursesFragment extends ProductsFragment {

    public MyCoursesFragment() {
        super("My Courses");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Runs after super.initView, so this setting wins over whatever the parent set.
        getMainActivity().setReloadBarButtonVisible(false);
    }

    @Override
    public void requestProducts() {
        MobiLog.i("method", "requestProducts() called from MyCoursesFragment");
        String url = SyvaLinServices.purchasedProductListServiceUrl;
        MobiREST.get(getContext(), url, null, new FCAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {
                // The screen may have been left and the fragment detached before the answer came.
                if (getContext() == null) {
                    return;
                }
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ProductModel>>(){}.getType();
                productModelList = gson.fromJson(response, listType);
                // The adapter is created fresh on each response, and this fragment is registered
                // as its listener so item events reach the inherited handler.
                adapter = new ProductCollectionAdapter(productModelList, productViewHolderSize, false);
                adapter.setProductCollectionListener(MyCoursesFragment.this);
                // Orientation is read from the current configuration so the grid built by
                // initRecyclerView matches how the device is held right now.
                int orientation = getContext().getResources().getConfiguration().orientation;
                initRecyclerView(orientation);
                // An empty list still builds an empty recycler view; the toast is added only to
                // explain why nothing is shown.
                if(productModelList.size() == 0){
                    Toast.makeText(getContext(), "You do not have any course yet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
