/*
 * Base activity that finds a Toolbar in the content, installs it as the support action bar and
 * lets the home button act as back. Subclasses call initToolbar or initToolbarWithoutHomeButton
 * after their layout is set, since both search the view hierarchy.
 */
package com.lanvivik.booksso.ui;

import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.booksso.R;

public abstract class ToolbarActivity extends ActionBarActivity {
	private Toolbar mToolbar;
    
    /**
     * When true, onOptionsItemSelected turns the home item into a back press; subclasses may set
     * it to false.
     */
    protected boolean backOnHome = true;
    
    protected void initToolbar() {
    	mToolbar = findToolbar();
    	if (mToolbar != null) {
    		setSupportActionBar(mToolbar);
    		// A screen whose title is exactly "Cadastro" gets no up arrow; every other title gets
    		// one.
    		if (getSupportActionBar().getTitle().equals("Cadastro")) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				getSupportActionBar().setHomeButtonEnabled(false);
			} else {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setHomeButtonEnabled(true);
			}

    	}
    	
    }
    
    protected void initToolbarWithoutHomeButton() {
    	mToolbar = findToolbar();
    	if (mToolbar != null) {
    		setSupportActionBar(mToolbar);
    	}
    }
    
    /**
     * Looks up R.id.toolbar first and falls back to a depth-first search of the whole window for
     * the first Toolbar. Returns null when none exists.
     */
    private Toolbar findToolbar() {
        View layoutToolbar = findViewById(R.id.toolbar);
        if (layoutToolbar == null) {
            return (Toolbar) findFirstViewByType((ViewGroup) getWindow().getDecorView(), Toolbar.class);
        }
        return (Toolbar) layoutToolbar;
    }

    private View findFirstViewByType(ViewGroup viewGroup, Class clazz) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (clazz.isInstance(child)) {
                return child;
            } else if (child instanceof ViewGroup) {
                View result = findFirstViewByType((ViewGroup) child, clazz);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
    

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        if (backOnHome && item.getItemId () == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected (item);
        }
    }
    
    public Toolbar getToolbar() {
        return  mToolbar;
    }
}
