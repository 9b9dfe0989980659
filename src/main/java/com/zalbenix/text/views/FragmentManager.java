/*
 * Declares calls to dispose or forget all fragments and a test of whether a view is a fragment.
 */
package com.zalbenix.text.views;

import javax.swing.text.View;

/**
 * Makes fragments possible.
 */
public interface FragmentManager  {
    
    public void disposeAllFragments();
    
    public void forgetAllFragments();
    
    public boolean isFragment(View view);
	
}
