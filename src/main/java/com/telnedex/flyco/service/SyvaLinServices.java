/*
 * Holds the service endpoints as static strings. Each one is built by appending a route path to a
 * base JSON-service URL that ends in "route=". All fields are public, static and not final, and
 * the derived strings are worked out once when the class is loaded. Assigning a new hostUrlFC
 * afterwards therefore changes none of the other URLs. The class also holds share, privacy and
 * info texts and links, plus a purchase token string.
 */
package com.telnedex.flyco.service;

public class SyvaLinServices {
    public static String hostUrlFC = "www.service-host.example";

    /**
     * Puts the host between the https scheme and a fixed path. This base has application_id and an
     * empty route query parameter, which each endpoint completes.
     */
    public static String webserviceUrlFC = "https://" + hostUrlFC + "/index.php?service=json&application_id=3&route=";

    public static String loginServiceUrlFC = webserviceUrlFC + "service/service/login";
    public static String logoutServiceUrlFC = webserviceUrlFC + "service/service/logout";
    public static String forgotPasswordServiceUrlFC = webserviceUrlFC + "login/login/serviceForgotPassword";

    public static String registerServiceUrl = webserviceUrlFC + "service/service/register";

    public static String categoriesServiceUrl = webserviceUrlFC + "service/service/categories";
    public static String productsServiceUrl = webserviceUrlFC + "service/service/products";
    public static String productDetailServiceUrl = webserviceUrlFC + "service/service/detail";
    public static String featuredProductListServiceUrl = webserviceUrlFC + "service/service/featuredProductList";

    public static String wsClientloginServiceUrl = webserviceUrlFC + "service/service/ws_client_login";
    public static String purchasedProductListServiceUrl = webserviceUrlFC + "service/service/purchasedProductList";
    public static String purchaseProductServiceUrl = webserviceUrlFC + "service/service/purchaseProduct";
    public static String isProductPurchasedServiceUrl = webserviceUrlFC + "service/service/isProductPurchased";
    public static String bestSellerProductListServiceUrl = webserviceUrlFC + "service/service/bestSellerProductList";

    public static String syvalinInfoDescription = "The material contained in this application is based on the information obtained from current international regulations and it is to be used for information purposes only. In the event of conflict between herein and that in publications issued by authority, authority shall take precedence.";
    /**
     * A fixed link that, unlike the endpoints, is not built from the service host.
     */
    public static String syvalinShareUrl = "http://itunes.apple.com/app/1501685899";
    public static String syvalinShareTitle = "SyvaLin";
    /**
     * Adds information_id as an extra query parameter after the route path. The two information
     * pages differ only in this id.
     */
    public static String syvalinPrivacyUrl = webserviceUrlFC + "service/service/information&information_id=13";
    public static String syvalinInfoUrl = webserviceUrlFC + "service/service/information&information_id=1";

    /**
     * A plain literal, not derived from the base URL, and reassignable like the other fields.
     */
    public static String purchaseToken = "PURCHASE_TOKEN_PLACEHOLDER";
}
