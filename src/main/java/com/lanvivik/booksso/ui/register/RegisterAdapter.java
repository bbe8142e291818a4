/*
 * Builds the wizard's page fragments once, in the constructor, from the Register type: two
 * fragments for each of the three known types and none for any other. Each fragment gets the same
 * register through its builder, and getItem hands back these prebuilt instances, which
 * RegisterActivity also calls directly to reach the current page.
 */
package com.lanvivik.booksso.ui.register;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvivik.booksso.bean.register.Register;
import com.lanvivik.booksso.ui.register.act.ActInfoFragment_;
import com.lanvivik.booksso.ui.register.act.ActSpecifyFragment_;
import com.lanvivik.booksso.ui.register.condition.ConditionDescriptionFragment_;
import com.lanvivik.booksso.ui.register.condition.ConditionInfoFragment_;
import com.lanvivik.booksso.ui.register.recognition.ReconhecimentoInfoFragment_;
import com.lanvivik.booksso.ui.register.recognition.ReconhecimentoSpecifyFragment_;

import java.util.ArrayList;
import java.util.List;

public class RegisterAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private Context context;
    private List<Fragment> listFragments;
    private Register register;

    public RegisterAdapter(FragmentManager fm, Register register, Context context) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.register = register;
        loadFragments();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance, so repeated calls for one position give the same fragment
        // object, which the activity relies on to reach the page that validates and handles back.
        return listFragments.get(position);
    }

    @Override
    public int getCount() {
        // An unlisted register type leaves the list empty and the count 0.
        return listFragments != null ? listFragments.size() : 0;
    }

    public void loadFragments() {

        this.listFragments = new ArrayList<>();

        if (this.register.getRegisterType() == Register.ATO_INSEGURO) {
            listFragments.add(ActInfoFragment_.builder().register(register).build());
            listFragments.add(ActSpecifyFragment_.builder().register(register).build());
        } else if (this.register.getRegisterType() == Register.CONDICAO_INSEGURA) {
            listFragments.add(ConditionInfoFragment_.builder().register(register).build());
            listFragments.add(ConditionDescriptionFragment_.builder().register(register).build());
        } else if (this.register.getRegisterType() == Register.RECONHECIMENTO) {
            listFragments.add(ReconhecimentoInfoFragment_.builder().register(register).build());
            listFragments.add(ReconhecimentoSpecifyFragment_.builder().register(register).build
                    ());
        }

        // The constructor argument only sets capacity; the list starts empty and
        // BaseFormularioFragment adds entries on demand. Calling loadFragments again resets all
        // validation state.
        register.setMValidation(new ArrayList<Boolean>(listFragments.size()));
    }

}
