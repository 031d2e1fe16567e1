/*
 * Empty abstract subclass of BaseFragment that FluencyAssmtIntroFragment extends.
 */
package com.quasadex.bookshelf.assessments

import app.backstack.BaseFragment

abstract class AssmtBaseFragment(): BaseFragment()
