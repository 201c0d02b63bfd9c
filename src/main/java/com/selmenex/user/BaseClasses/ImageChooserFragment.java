/*
 * Abstract subtype of BaseFragment that declares no members of its own.
 */
package com.selmenex.user.BaseClasses;

public abstract class ImageChooserFragment extends BaseFragment {
}
