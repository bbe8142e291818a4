/*
 * After the views are bound, loads the single Detail record and the current user's anonymous flag,
 * then checks the fields and unit type and attaches a Saripaar validator reporting to the shared
 * listener.
 */
package com.lanvivik.booksso.ui.register.act;

import com.lanvivik.booksso.bean.detalhe.Detail;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.mobsandgeeks.saripaar.Validator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public class SpecifyActFragment extends BaseSpecifyFragment {

    private Detail detail;
    private boolean anonimo;

    @AfterViews
    void afterViews() {
    	detail = Detail.findUnique();
    	anonimo = Usuario.findUnique().isAnonimo();
        verifyFields();
        verifyTipoUnidade();
        mValidator = new Validator(this);
        mValidator.setValidationListener(mValidationListener);
    }
}
