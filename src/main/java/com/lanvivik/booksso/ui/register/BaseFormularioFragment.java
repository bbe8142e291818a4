/*
 * Base class for register wizard pages that gates the next-page step with a Saripaar Validator
 * held in mValidator. The activity calls OnNextPage; a page not yet marked valid runs validate()
 * and returns false, and on success the listener marks the page in register's validation list and
 * calls toNextPage again, which now passes. Failed rules appear as EditText errors inside the
 * ViewGroup a subclass returns from getForm, and adicionarView/removerView add or drop the
 * not-empty rule as fields are shown or hidden.
 */
package com.lanvivik.booksso.ui.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.register.Register;
import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.rule.NotEmptyRule;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@EFragment
public class BaseFormularioFragment extends Fragment
        implements RegisterActivity.OnRegisterPageChange {

    @FragmentArg
    protected Register register;
    private ProgressDialog mProgressDialog;

    protected Validator mValidator;
    /**
     * Must be set as mValidator's listener for OnNextPage's flow to advance; the result reaches
     * the activity only through these callbacks.
     */
    protected Validator.ValidationListener mValidationListener = new Validator.ValidationListener() {
        @Override
        public void onValidationSucceeded() {
            limparTodosErros();
            // OnNextPage has already made an entry at this position through getValidationPosition,
            // so this marks it true; toNextPage then re-enters OnNextPage, which now returns true
            // and moves the pager.
            setValidationPosition(((RegisterActivity) getActivity()).mCurrentPos, true);
            ((RegisterActivity) getActivity()).toNextPage();
        }

        @Override
        public void onValidationFailed(List<ValidationError> errors) {
            limparTodosErros();
            for (ValidationError error : errors) {
                // Only EditText views get a message; errors on other view types are dropped.
                if (error.getView() instanceof EditText) {
                    ((EditText) error.getView()).setError(obterErro(error.getFailedRules()));
                }
            }
            posicionarCursorPrimeiroErro();
        }

        private String obterErro(List<Rule> rules) {

            // The comparator ranks a NotEmptyRule ahead of the rule it meets, so failed rules [A,
            // NotEmpty] sort to [NotEmpty, A] and the empty-field message wins. The sort reorders
            // Saripaar's list in place.
            Collections.sort(rules, new Comparator<Rule>() {
                @Override
                public int compare(Rule lhs, Rule rhs) {
                    return rhs instanceof NotEmptyRule ? 1 : -1;
                }
            });

            // Expects at least one failed rule per error.
            return rules.get(0).getMessage(getActivity());
        }
    };

    private void posicionarCursorPrimeiroErro() {
        ViewGroup viewGroup = getForm();
        if (viewGroup != null) {
            // Scans only direct children of the form, in child order, so the first errored
            // EditText by layout order gets focus; nested fields are skipped.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof EditText && !TextUtils.isEmpty(((EditText) view).getError())) {
                    view.requestFocus();
                    return;
                }
            }
        }
    }

    /**
     * Sets errors fields null.
     */
    private void limparTodosErros() {
        ViewGroup viewGroup = getForm();
        if (viewGroup != null) {
            // Same direct-children scan; nested EditTexts keep their errors.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof EditText) {
                    ((EditText) view).setError(null);
                }
            }
        }
    }


    @Override
    public boolean OnNextPage() {
        int position = ((RegisterActivity) getActivity()).mCurrentPos;
        // Verify if this page validated once before.
        // If not, go to validade.
        // Else, jump to next page;
        if (!getValidationPosition(position)) {
            if (mValidator != null) {
                try {
                    mValidator.validate();
                    // False keeps the pager here; moving on is left to onValidationSucceeded.
                    return false;
                } catch (Exception ex) {
                    Log.e("BaseFormularioFragment", "[OnNextPage] No one rule to validade.");
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    private void setValidationPosition(int position, boolean value) {

        List<Boolean> validationList = register.getMValidation();

        // Overwrites when the list is non-empty, otherwise inserts: [false, false] at position 1
        // becomes [false, true], and an empty list at position 0 becomes [true].
        if (position <= validationList.size() && !CollectionUtils.isEmpty(validationList)) {
            validationList.set(position, value);
        } else {
            validationList.add(position, value);
        }

        register.setMValidation(validationList);
    }


    private boolean getValidationPosition(int position) {

        List<Boolean> validationList = register.getMValidation();
        boolean validation = false;

        // A missing entry reads as false and is inserted, so an empty list asked for position 0
        // becomes [false].
        try {
            validation = validationList.get(position);
        } catch (IndexOutOfBoundsException exception) {
            validationList.add(position, validation);
            register.setMValidation(validationList);
        }

        return validation;
    }

    protected void adicionarView(View view) {
        view.setVisibility(View.VISIBLE);
        if (mValidator != null) {
            // The rule fails on empty text and reads the view as an EditText; removerView drops
            // rules so hidden fields are not validated.
            mValidator.put(view, getQuickRuleEmpty());
        }
    }

    protected void removerView(View view) {
        view.setVisibility(View.GONE);
        if (mValidator != null) {
            mValidator.removeRules(view);
        }
    }

    private QuickRule getQuickRuleEmpty() {
        return new QuickRule<EditText>() {
            @Override
            public boolean isValid(EditText view) {
                return !StringUtils.isEmpty(view.getText());
            }

            @Override
            public String getMessage(Context context) {
                return getString(R.string.validacao_campo_vazio);
            }
        };
    }


    protected void setFooterVisibility(int visibility) {
        ((RegisterActivity) getActivity()).footer.setVisibility(visibility);
    }

    /**
     * Returning null makes error clearing and focus placement do nothing.
     */
    ViewGroup getForm() {
        //To be overridden by child classes if there are EditText forms
        return null;
    }

    @UiThread
    protected void showDialog(String message) {
        // Dismisses any dialog still showing before replacing the reference, so hideDialog
        // dismisses the newest one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    @UiThread
    protected void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
