/*
 * An empty Fragment subclass with no views or behaviour of its own.
 */
package com.talvatec.utilities;

import android.support.v4.app.Fragment;

public class DummyFragment extends Fragment {
}
