/*
 * Host callbacks for returning home, adding a fragment with or without the back stack, and opening
 * a fragment.
 */
package com.dortazo.audioeditor.interfaces

import android.support.v4.app.Fragment

interface OnFragmentInteractListener {
    fun onBackToHome()
    fun addFragment(fragment: Fragment, addToBackStack: Boolean)
    fun onOpenFragment(fragment: Fragment)
}
