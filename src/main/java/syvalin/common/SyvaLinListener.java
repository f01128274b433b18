package syvalin.common;

/**
 * App-wide events. BaseSyvalinFragment implements them as no-ops, so subclasses override only
 * what they need.
 */
public interface SyvaLinListener {
        /**
         * Called after a user has successfully logged in.
         */
        void loginSuccessfully();

        /**
         * Called after a user has successfully logged out.
         */
        void logoutSuccessfully();

        /**
         * Called after the toolbar reload barbutton item has been touched.
         */
        void reloadBarButtonTouched();
}
