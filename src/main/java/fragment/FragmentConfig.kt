package fragment

import androidx.fragment.app.FragmentFactory

/**
 * The fragment factory MainActivity installs; fragments are built by their no-argument constructors.
 */
class FragmentConfig : FragmentFactory()
