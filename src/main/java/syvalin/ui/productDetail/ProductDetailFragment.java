/*
 * Screen for one store product. It fetches the product's details from the server, settles their
 * billing state with the app's BillingManager, and then builds the menu, description, info and
 * unit sub-fragments. When the user is signed out, only the price is looked up. When the user is
 * signed in, the chain depends on the product: a purchase recorded locally as failed is retried on
 * the server; for an unpurchased product, any old purchase in the history is consumed and then the
 * price is looked up; a purchased product is shown at once. Billing answers arrive asynchronously
 * through the BillingUpdatesListener callbacks, which carry the chain on.
 */
package syvalin.ui.productDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.application.Config;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.login.FcLoginDialogFragment;
import com.telnedex.flyco.model.syvalin.ProductDetailModel;
import com.telnedex.flyco.model.syvalin.ProductModel;
import com.telnedex.flyco.service.FCAutoLoginListener;
import com.telnedex.flyco.service.SyvaLinServices;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServiceListener;
import com.telnedex.flyco.util.MobiLog;

import syvalin.billing.BillingUpdatesListener;
import syvalin.common.BaseSyvalinFragment;
import syvalin.database.ProductInfoTable;
import syvalin.ui.productDetail.productDescription.ProductDescriptionFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailFragment extends BaseSyvalinFragment implements ProductMenuListener, BillingUpdatesListener {

	/**
	 * Set by the caller before the fragment is shown; its id drives the detail request, its name
	 * the toolbar title and its course id the study action.
	 */
	public ProductModel productModel;
	/**
	 * Server details for the product: null until the first detail request succeeds, then replaced
	 * by each later response.
	 */
	private ProductDetailModel productDetailModel;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The product is set by hand before the fragment opens, so a recreated fragment takes it
		// back from its saved state.
		if (savedInstanceState != null)
		{
			productModel = (ProductModel) savedInstanceState.getSerializable("productModel");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("productModel", productModel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_product_detail, container, false);
	}

	@Override
	public void initView(View view)
	{
		super.initView(view);
		// Registers for billing callbacks before any request that can trigger them is sent.
		setBillingUpdateListener(this);
		setToolbarTitle(productModel.getName());
		// Details already loaded survive a rebuild of the view, so the request is only sent while
		// none are held.
		if (productDetailModel == null)
		{
			requestProductDetail();
		}
		getMainActivity().showBackButton(true);
		getMainActivity().setReloadBarButtonVisible(true);
	}

	private void requestProductDetail()
	{
		MobiRequestParams requestParams = new MobiRequestParams();
		requestParams.put("product_id", productModel.getProductId());
		String url = SyvaLinServices.productDetailServiceUrl;

		MobiREST.get(getContext(), url, requestParams, new FCAutoLoginListener() {
			@Override
			public void onSuccess(String message, JsonElement data)
			{
				// The screen may have been left and the fragment detached before the answer came.
				if (getContext() == null)
				{
					return;
				}
				Gson gson = new Gson();
				productDetailModel = gson.fromJson(data, ProductDetailModel.class);
				if (UserAccountInstance.getUser() != null)
				{
					// An entry exists when Play reported a purchase but the server call that
					// follows has not yet succeeded; such an entry makes the server call be
					// retried before anything else happens.
					if (ProductInfoTable.isProductPurchaseFailed(getContext(), productDetailModel.getProductIdentifiler()))
					{
						requestPurchaseProduct();
					}
					else
					{
						if (!productDetailModel.isPurchased())
						{
							// The server says the product is not owned, so any earlier purchase of
							// this SKU is consumed first; the history and consume callbacks then
							// lead to the price query.
							consumeProductIfAvailable();
						}
						else
						{
							initProductDetailView();
						}
					}
				}
				else
				{
					// A signed-out user sees the buy menu with its price, so only the SKU details
					// are needed.
					requestProductPrice();
				}
			}
		});
	}

	@Override
	public void reloadBarButtonTouched()
	{
		super.reloadBarButtonTouched();
		// A reload re-runs the whole chain from the detail request; initProductDetailView removes
		// the old child fragments when it rebuilds.
		requestProductDetail();
	}

	private void consumeProductIfAvailable()
	{
		getMainActivity().getBillingManager().queryPurchaseHistoryAsync();
	}

	private void requestProductPrice()
	{
		// Asks for exactly one SKU, the product identifier; onProductDetailList uses only the
		// first result.
		List<String> skuList = new ArrayList<>();
		skuList.add(productDetailModel.getProductIdentifiler());
		getMainActivity().getBillingManager().querySkuDetailsAsync(BillingClient.SkuType.INAPP,
				skuList);
	}

	private void initProductDetailView()
	{
		// The old sub-fragments are removed first, so a reload or a second result does not add
		// duplicates.
		removeAllSubFragments();
		// The menu has its own container; description, info and units are added to
		// productDetailFragmentContainer in that order.
		initProductMenuFragment();
		initDescriptionFragment();
		initProductInfoFragment();
		initCourseUnitFragment();
	}

	private void initDescriptionFragment()
	{
		ProductDescriptionFragment fragment = new ProductDescriptionFragment();
		fragment.productDetailModel = productDetailModel;
		getChildFragmentManager().beginTransaction().add(R.id.productDetailFragmentContainer, fragment, fragment.TAG).commit();
	}

	private void initProductMenuFragment()
	{
		ProductMenuFragment menuFragment = new ProductMenuFragment();
		menuFragment.productDetailModel = productDetailModel;
		menuFragment.productMenuListener = this;
		getChildFragmentManager().beginTransaction().add(R.id.menuContainer, menuFragment, menuFragment.TAG).commit();
	}

	private void initCourseUnitFragment()
	{
		ProductUnitFragment unitFragment = ProductUnitFragment.newInstance(productDetailModel.getUnitModels());
		getChildFragmentManager().beginTransaction().add(R.id.productDetailFragmentContainer, unitFragment, ProductUnitFragment.TAG).commit();
	}

	private void initProductInfoFragment()
	{
		ProductInfoFragment productInfoFragment = new ProductInfoFragment();
		productInfoFragment.productDetailModel = productDetailModel;
		getChildFragmentManager().beginTransaction().add(R.id.productDetailFragmentContainer, productInfoFragment, productInfoFragment.TAG).commit();
	}

	/**
	 * Handles the LMS session opened by the study button: a direct success or a successful login
	 * opens the course, and a failure shows the message.
	 */
	private MobiServiceListener sessionListener = new MobiServiceListener() {

		@Override
		public void onSuccess(String message, JsonElement data)
		{
			goToCourse();
		}

		@Override
		public boolean onFail(String message)
		{
			Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			return false;
		}

		@Override
		public void onLoginSuccess()
		{
			goToCourse();
		}

		@Override
		public void onLoginCancel()
		{

		}

		@Override
		public void onLoginFail(String message)
		{

		}
	};


	private void goToCourse()
	{
		Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
		intent.putExtra("courseDetailID", Integer.valueOf(productModel.getCourseId()));
		startActivity(intent);
	}

	@Override
	public void studyButtonTouched()
	{
		FcLoginDialogFragment.openSessionOnLMS(sessionListener, getContext());
	}

	@Override
	public void buyButtonTouched()
	{
		// Signed-out users are sent to sign in instead of buying.
		if (UserAccountInstance.getUser() != null)
		{
			if (!productDetailModel.isPurchased())
			{
				// The purchase flow needs SKU details, and these exist only after
				// onProductDetailList has matched them; until then a tap does nothing.
				if(productDetailModel.getSkuDetails() != null)
					getMainActivity().getBillingManager().startPurchaseFlow(productDetailModel.getSkuDetails());
			}
		}
		else
		{
			getMainActivity().signIn();
		}
	}

	@Override
	public void loginSuccessfully()
	{
		super.loginSuccessfully();
		// Signing in changes which branch the detail response takes, so the chain starts again.
		requestProductDetail();
	}

	@Override
	public void productPurchasedSuccessfully(Purchase purchase)
	{
		// The purchase is recorded locally before the server is told, so a server call that does
		// not succeed is retried on the next detail load.
		ProductInfoTable.insertProduct(getContext(), productDetailModel.getProductIdentifiler());
		requestPurchaseProduct();
	}

	@Override
	public void productPurchaseFailed(BillingResult billingResult)
	{
		Toast.makeText(getContext(), billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void productConsumedSuccessfully()
	{
		// Whether consuming succeeds or fails, the next step is the price lookup, which ends with
		// the view being built.
		requestProductPrice();
	}

	@Override
	public void productConsumeFailed()
	{
		requestProductPrice();
	}

	@Override
	public void onProductDetailList(BillingResult responseCode, List<SkuDetails> productDetails)
	{
		if (productDetails != null && productDetails.size() > 0)
		{
			SkuDetails productDetail = productDetails.get(0);
			// Only a result for this product's identifier is used; a match stores the price, which
			// the buy menu displays, and the SKU details, which the purchase flow uses.
			if (productDetailModel.getProductIdentifiler().equals(productDetail.getSku()))
			{
				productDetailModel.setSkuDetails(productDetail);
				productDetailModel.setPrice(productDetail.getPrice());
				initProductDetailView();
			}
		}
	}

	@Override
	public void onProductPurchaseHistoryList(BillingResult responseCode, List<PurchaseHistoryRecord> purchases)
	{
		// Every record whose SKU matches is consumed, and the price query then waits for the
		// consume callback. When nothing matches, or the history is empty or null, the price is
		// requested straight away.
		boolean hasProductPurchased = false;
		if (purchases != null && purchases.size() > 0)
		{
			MobiLog.i(TAG, "purchased list:");
			for (PurchaseHistoryRecord purchaseHistoryRecord : purchases)
			{
				MobiLog.i(TAG, purchaseHistoryRecord.getSku());
				if (productDetailModel.getProductIdentifiler().equals(purchaseHistoryRecord.getSku()))
				{
					hasProductPurchased = true;
					getMainActivity().getBillingManager().consumeProducts(purchaseHistoryRecord.getPurchaseToken());
				}
			}
			if (!hasProductPurchased)
			{
				requestProductPrice();
			}
		}
		else
		{
			requestProductPrice();
		}

	}
	private void requestPurchaseProduct()
	{
		String url = SyvaLinServices.purchaseProductServiceUrl;
		MobiRequestParams requestParams = new MobiRequestParams();
		// On success the local failure record is cleared and the details are fetched again to pick
		// up the new purchase state; on failure nothing happens, and the record stays for the next
		// detail load.
		requestParams.put("product_id", productDetailModel.getProductId());
		requestParams.put("purchase_token", Config.PURCHASE_TOKEN);
		MobiREST.post(getContext(), url, requestParams, new MobiServiceListener() {
			@Override
			public void onSuccess(String message, JsonElement data)
			{
				ProductInfoTable.deleteProduct(getContext(), productDetailModel.getProductIdentifiler());
				requestProductDetail();
			}

			@Override
			public boolean onFail(String message)
			{
				return false;
			}

			@Override
			public void onLoginSuccess()
			{

			}

			@Override
			public void onLoginCancel()
			{

			}

			@Override
			public void onLoginFail(String message)
			{

			}
		});
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Stops billing callbacks from reaching a fragment whose view is gone, and hides the
		// reload button that initView showed.
		removeBillingUpdateListener();
		getMainActivity().setReloadBarButtonVisible(false);
	}
}
