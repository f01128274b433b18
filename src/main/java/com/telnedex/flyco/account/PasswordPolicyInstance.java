/*
 * Keeps one lazily created, shared password policy and checks text against its regex lists. Each
 * validate call collects a message from each rule that fails, joins them with a trailing newline,
 * and returns them in a ValidateModel together with the verdict. With no policy loaded, a password
 * is always valid with an empty warning, and the rules text is empty.
 */
package com.telnedex.flyco.account;

import android.app.Activity;
import android.content.Intent;

import com.telnedex.flyco.model.PasswordPolicyModel;
import com.telnedex.flyco.model.RegexModel;
import com.telnedex.flyco.model.UserAccountModel;
import com.telnedex.flyco.model.ValidateModel;

import java.util.ArrayList;

public class PasswordPolicyInstance {

    /**
     * Created on the first getInstance call and reused afterwards; being public, it can also be
     * replaced directly.
     */
    public static PasswordPolicyInstance passwordPolicyInstance;
    public PasswordPolicyModel passwordPolicyModel;
    
    public static PasswordPolicyInstance getInstance(){
        if (passwordPolicyInstance == null){
            passwordPolicyInstance = new PasswordPolicyInstance();
        }
        return passwordPolicyInstance;
    }
    
    /**
     * Stores the model as given; passing null turns off validation and the phase check.
     */
    public void initPasswordPolicyModel(PasswordPolicyModel model){
        this.passwordPolicyModel = model;
    }
    
    /**
     * True only when the in-memory user is flagged for a password change and the loaded policy is
     * in PHASE_2; any other phase, or no policy, gives false.
     */
    public boolean checkPasswordResetRequired(){
        UserAccountModel user = UserAccountInstance.getUser();
        if (user.isPasswordChangeRequired()){
            if (passwordPolicyModel != null && passwordPolicyModel.getPhase() == PasswordPolicyModel.PhaseType.PHASE_2){
                return true;
            }
        }
        return false;
    }

    public ValidateModel validatePassword(String passwordText){
        ValidateModel validateModel = new ValidateModel();
        ArrayList<String> messages = new ArrayList<>();
        boolean validation = true;
        if (passwordPolicyModel != null){
            for (RegexModel regexModel: passwordPolicyModel.getRegexPasswordList()){
                // String.matches must match the whole text, so every rule pattern has to cover the
                // entire password. For example, ".{8,}" against "abc" fails and adds that rule's
                // message.
                if (!passwordText.matches(regexModel.getRegexPatternForJS())){
                    validation = false;
                    messages.add(regexModel.getMessage());
                }
            }
        }
        // Two failing rules with messages "A" and "B" produce "A\nB\n".
        StringBuilder errors = new StringBuilder();
        for (String message: messages){
            errors.append(message).append("\n");
        }
        validateModel.setWarningMessage(errors.toString());
        validateModel.setValid(validation);
        return validateModel;
    }
    
    public ValidateModel validateUsername(String usernameText){
        ValidateModel validateModel = new ValidateModel();
        ArrayList<String> messages = new ArrayList<>();
        boolean validation = true;
        if (passwordPolicyModel != null){
            for (RegexModel regexModel: passwordPolicyModel.getRegexUsernameList()){
                // The username check is inverted: a username that matches any pattern is invalid,
                // so these patterns describe forbidden forms.
                if (usernameText.matches(regexModel.getRegexPatternForJS())){
                    validation = false;
                    messages.add(regexModel.getMessage());
                }
            }
            StringBuilder errors = new StringBuilder();
            for (String message: messages){
                errors.append(message).append("\n");
            }
            // The message and verdict are set only when a policy is loaded.
            validateModel.setWarningMessage(errors.toString());
            validateModel.setValid(validation);
        }


        return validateModel;
    }
    
    /**
     * Lists every password rule's message, one per line, whether or not it is met.
     */
    public String getPasswordPolicyRules(){
        StringBuilder rules = new StringBuilder();
        if (passwordPolicyModel != null){
            for (RegexModel regexModel: passwordPolicyModel.getRegexPasswordList()){
                rules.append(regexModel.getMessage()).append("\n");
            }
        }
        return rules.toString();
    }

    public void goToPasswordResetActivity(Activity activity) {
        Intent passwordUpdateIntent = new Intent(activity, PasswordResetActivity.class);
        activity.startActivity(passwordUpdateIntent);
    }
}
