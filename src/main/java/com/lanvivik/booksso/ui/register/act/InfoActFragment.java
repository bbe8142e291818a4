/*
 * After the views are bound, checks the form fields, attaches a Saripaar validator reporting to
 * the shared listener, adds load text watchers and selects the shift.
 */
package com.lanvivik.booksso.ui.register.act;

import com.mobsandgeeks.saripaar.Validator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public class InfoActFragment extends BaseInfoFragment {

    @AfterViews
    void afterViews() {
        verifyFields();
        mValidator = new Validator(this);
        mValidator.setValidationListener(mValidationListener);
        addLoadTextWatcherFields();
        selectShift();
    }

}
