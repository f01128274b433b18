/*
 * Shows a full-screen registration form. createForm builds validated elements in a fixed order,
 * setupForm hands that list to the form library's builder on the recycler view, and the submit
 * handler either posts the values to the register service or colours invalid titles. On a
 * successful response the account is parsed, saved to preferences and set as the current user;
 * then the dialog closes and the registration listener is told. The element list is shared state,
 * and requestRegister reads values by position, so its indices depend on the order in createForm.
 */
package syvalin.ui.register;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.model.UserAccountModel;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.service.SyvaLinServices;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServiceListener;
import com.telnedex.flyco.util.MobiLog;
import com.thejuki.kformmaster.helper.FormBuildHelper;
import com.thejuki.kformmaster.helper.FormLayouts;
import com.thejuki.kformmaster.listener.OnFormElementValueChangedListener;
import com.thejuki.kformmaster.model.BaseFormElement;
import com.thejuki.kformmaster.model.FormCheckBoxElement;
import com.thejuki.kformmaster.model.FormEmailEditTextElement;
import com.thejuki.kformmaster.model.FormLabelElement;
import com.thejuki.kformmaster.model.FormPasswordEditTextElement;
import com.thejuki.kformmaster.model.FormPhoneEditTextElement;
import com.thejuki.kformmaster.model.FormSingleLineEditTextElement;

import syvalin.common.BaseDialogFragment;
import syvalin.ui.register.privacyPolicy.PrivacyPolicyDialogFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class RegisterDialogFragment extends BaseDialogFragment implements OnFormElementValueChangedListener, View.OnClickListener {

    /**
     * Created in setupForm and null until the view exists; onClick relies on it for validation.
     */
    protected FormBuildHelper formBuilder = null;
    /**
     * Holds elements in insertion order; positions 0 to 5 are first name, last name, phone, email,
     * password and confirmation, which requestRegister reads by index.
     */
    protected List<BaseFormElement<?>> elements = new ArrayList<>();
    protected RecyclerView recyclerView;

    public interface RegistrationListener{
        public void onRegistrationCompleted();
        public void onRegistrationFailed();
    }

    /**
     * Receives the outcome of registration; it is assigned only by newInstance and may be null.
     */
    private RegistrationListener listener;

    public static RegisterDialogFragment newInstance(RegistrationListener listener) {
        RegisterDialogFragment fragment = new RegisterDialogFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created, which is why it is done in
        // onCreate rather than with the view.
        setStyle(STYLE_NORMAL, com.telnedex.flyco.R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(com.telnedex.flyco.R.layout.fragment_register_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both buttons route to this fragment's onClick, which tells them apart by view id.
        view.findViewById(com.telnedex.flyco.R.id.submitFormButton).setOnClickListener(this);
        view.findViewById(com.telnedex.flyco.R.id.backButton).setOnClickListener(this);
        recyclerView = view.findViewById(com.telnedex.flyco.R.id.formRecyclerView);
        // createForm must run before setupForm, because setupForm passes the filled element list
        // to the builder.
        createForm();
        setupForm(view);
    }

    protected void createForm(){
        // The integer tag is the ordinal of the local Tag enum; the submit handler uses it to skip
        // label elements when colouring titles.
        FormSingleLineEditTextElement nameElement = new FormSingleLineEditTextElement(RegisterDialogFragment.Tag.SingleItem.ordinal());
        nameElement.setTitle("First Name");
        nameElement.setTitleFocusedTextColor(getContext().getColor(com.telnedex.flyco.R.color.app_main_color));
        nameElement.setValidityCheck(() -> {
            // Null and empty strings fail, while whitespace-only input such as " " passes.
            if(nameElement.getValue() == null || nameElement.getValue().equals(""))
                return false;
            else
                return true;
        });
        addFormElement(nameElement);

        FormSingleLineEditTextElement surnameElement = new FormSingleLineEditTextElement(RegisterDialogFragment.Tag.SingleItem.ordinal());
        surnameElement.setTitle("Last Name");
        surnameElement.setTitleFocusedTextColor(getContext().getColor(com.telnedex.flyco.R.color.app_main_color));
        surnameElement.setValidityCheck(() -> {
            if(surnameElement.getValue() == null || surnameElement.getValue().equals(""))
                return false;
            else
                return true;
        });
        addFormElement(surnameElement);

        FormPhoneEditTextElement phoneElement = new FormPhoneEditTextElement(RegisterDialogFragment.Tag.Phone.ordinal());
        phoneElement.setTitle("Phone Number");
        phoneElement.setTitleFocusedTextColor(getContext().getColor(com.telnedex.flyco.R.color.app_main_color));
        // The phone must match Android's general phone pattern; a null value fails before the
        // matcher is called.
        phoneElement.setValidityCheck(() -> {
            if(phoneElement.getValue() == null)
                return false;
            else
               return Patterns.PHONE.matcher(phoneElement.getValue()).matches();
        });
        addFormElement(phoneElement);

        FormEmailEditTextElement emailElement = new FormEmailEditTextElement(RegisterDialogFragment.Tag.Email.ordinal());
        emailElement.setTitle("Email");
        emailElement.setTitleFocusedTextColor(getContext().getColor(com.telnedex.flyco.R.color.app_main_color));
        emailElement.setValidityCheck(() -> {
            if(emailElement.getValue() == null)
                return false;
            else
                return Patterns.EMAIL_ADDRESS.matcher(emailElement.getValue()).matches();
        });
        addFormElement(emailElement);

        FormPasswordEditTextElement passwordElement = new FormPasswordEditTextElement(RegisterDialogFragment.Tag.Password.ordinal());
        passwordElement.setTitle("Password");
        passwordElement.setTitleFocusedTextColor(getContext().getColor(com.telnedex.flyco.R.color.app_main_color));
        passwordElement.setValidityCheck(() -> {
            if(passwordElement.getValue() == null || passwordElement.getValue().equals(""))
                return false;
            else
                return true;
        });
        addFormElement(passwordElement);

        // Shares the Password tag with the field above and is valid only when its value is
        // non-null and equal to the password: "abc" and "abc" pass, "abc" and "abd" fail.
        FormPasswordEditTextElement confirmPasswordElement = new FormPasswordEditTextElement(RegisterDialogFragment.Tag.Password.ordinal());
        confirmPasswordElement.setTitle("Confirm Password");
        confirmPasswordElement.setTitleFocusedTextColor(getContext().getColor(com.telnedex.flyco.R.color.app_main_color));
        confirmPasswordElement.setValidityCheck(() -> {
            if(confirmPasswordElement.getValue() != null && confirmPasswordElement.getValue().equals(passwordElement.getValue()) )
                return true;
            else
                return false;
        });
        addFormElement(confirmPasswordElement);

        FormCheckBoxElement<Boolean> privacyPolicyCheckBox = new FormCheckBoxElement<>(RegisterDialogFragment.Tag.CheckBoxElement.ordinal());
        privacyPolicyCheckBox.setTitle("Privacy Policy");
        // Boolean checked and unchecked values make the element's value follow the box, and
        // validity requires it to be checked.
        privacyPolicyCheckBox.setCheckedValue(true);
        privacyPolicyCheckBox.setUnCheckedValue(false);
        privacyPolicyCheckBox.setValidityCheck(() -> {

            if(privacyPolicyCheckBox.isChecked())
                return true;
            else
                return false;
        });
        addFormElement(privacyPolicyCheckBox);

        FormLabelElement privacyPolicyLabel = new FormLabelElement(RegisterDialogFragment.Tag.LabelElement.ordinal());
        privacyPolicyLabel.setTitle("Click for more detail about our privacy policy");
        privacyPolicyLabel.setTitleTextColor(getResources().getColor(com.telnedex.flyco.R.color.app_blue));
        // Clicking the label opens the privacy policy as a child dialog; returning null satisfies
        // the Kotlin Unit return type.
        privacyPolicyLabel.setOnClick(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                PrivacyPolicyDialogFragment ppFragment = new PrivacyPolicyDialogFragment();
                ppFragment.show(getChildFragmentManager(), ppFragment.TAG);
                return null;
            }
        });
        addFormElement(privacyPolicyLabel);

    }

    protected void setupForm(View view){
        FormLayouts formLayouts = new FormLayouts();
        // Binds the form to the recycler view, with this fragment receiving value changes.
        formBuilder = new FormBuildHelper(getContext(), this,
                view.findViewById(com.telnedex.flyco.R.id.formRecyclerView),
                true,
                formLayouts);
        formBuilder.addFormElements(elements);
    }

    /**
     * Changes only the local list; elements added after setupForm are not passed to the builder by
     * this code.
     */
    protected void addFormElement(BaseFormElement<?> baseFormElement) {
        elements.add(baseFormElement);
    }

    protected void removeFormElement(BaseFormElement<?> baseFormElement) {
        elements.remove(baseFormElement);
    }

    @Override
    public void onValueChanged(BaseFormElement<?> baseFormElement) {

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == com.telnedex.flyco.R.id.submitFormButton) {
            if(formBuilder.isValidForm()) {
                requestRegister();
            } else {
                // On failure, each non-label element gets a red title if invalid and a black one
                // if valid, so a field fixed since the last submit loses its red mark.
                for (BaseFormElement<?> formElement : elements) {
                    if(formElement.getTag() != RegisterDialogFragment.Tag.LabelElement.ordinal()) {
                        if (!formElement.isValid()) {
                            formElement.setTitleTextColor(getResources().getColor(com.telnedex.flyco.R.color.app_red));
                        } else {
                            formElement.setTitleTextColor(getResources().getColor(com.telnedex.flyco.R.color.app_black));
                        }
                    }
                }

                Toast.makeText(getContext(), "NOT VALID", Toast.LENGTH_SHORT).show();
            }

            // Runs after either branch and logs every non-password value, including when the form
            // was invalid.
            for (BaseFormElement<?> formElement : elements) {
                // Password values are not written to the log
                if (formElement instanceof FormPasswordEditTextElement) {
                    continue;
                }
                MobiLog.i("FORM", formElement.getValueAsString());
            }
        } else if(view.getId() == com.telnedex.flyco.R.id.backButton) {
            // The back button only dismisses and does not notify the listener.
            dismiss();
        }
    }

    private void fillRegisterForm(){
        elements.get(0).setValue("TEST");
        elements.get(1).setValue("user");
        elements.get(2).setValue("555000");
        elements.get(3).setValue("test@mail.example");
        elements.get(4).setValue("123456");
        elements.get(5).setValue("123456");
    }

    /**
     * Only the ordinals are used, as element tags, so the order of constants fixes the tag
     * numbers; for example, Password is 8 and SingleItem is 9.
     */
    protected enum Tag {
        Email, Phone, Location, Address, ZipCode, Date, Time, DateTime, Password,
        SingleItem, MultiItems, AutoCompleteElement, AutoCompleteTokenElement, ButtonElement,
        TextViewElement, LabelElement, SwitchElement, SliderElement, ProgressElement, CheckBoxElement,
        SegmentedElement, ImageViewElement
    }

    private void requestRegister(){
        String registerServiceUrl = SyvaLinServices.registerServiceUrl;

        MobiRequestParams params = new MobiRequestParams();
        // Values are read by position, so reordering createForm would send the wrong fields; the
        // confirmation is also sent, as password_confirm.
        params.put("firstname", elements.get(0).getValueAsString());
        params.put("lastname", elements.get(1).getValueAsString());
        params.put("phone", elements.get(2).getValueAsString());
        params.put("email", elements.get(3).getValueAsString());
        params.put("password", elements.get(4).getValueAsString());
        params.put("password_confirm", elements.get(5).getValueAsString());

        MobiREST.post(getContext(), registerServiceUrl, params, new MobiServiceListener() {
            @Override
            public void onSuccess(String message, JsonElement data) {
                if(listener != null) {
                    // The response data is parsed into the account model, saved to preferences and
                    // set as the current user before the dialog closes, so the listener already
                    // sees the new user.
                    UserAccountModel userAccountModel = new Gson().fromJson(data, UserAccountModel.class);
                    FlycoPreferences.setUserAccount(userAccountModel);
                    UserAccountInstance.setUser(userAccountModel);

                    // Dismissing and notifying are posted to the UI thread so they run there
                    // whatever thread delivers the callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            listener.onRegistrationCompleted();
                        }
                    });
                }

                MobiLog.i("message", message);
            }

            @Override
            public void onLoginSuccess() {
                MobiLog.i("message", "onLoginSuccess");
            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onLoginFail(String error) {

            }

            // A failed request is handled only by returning true; no failure notice is shown and
            // the dialog stays open.
            @Override
            public boolean onFail(String error) {
                return true;
            }
        });
    }
}
