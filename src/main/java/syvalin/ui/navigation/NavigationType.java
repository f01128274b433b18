/*
 * Each constant carries a fixed lower-case string key, set once in the constructor and read
 * through getValue, so a choice of screen can travel as plain text.
 */
package syvalin.ui.navigation;

/**
 * Screens that the drawer opens in MainActivity. getValue() is the key sent as an intent extra
 * and read back by NavigationManager.getFragmentNavigationTypeFromString.
 */
public enum NavigationType {
    HOME("home"),
    ACCOUNT("account"),
    INFO("info"),
    SEARCH_PRODUCTS("search_products");

    private final String value;

    NavigationType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
