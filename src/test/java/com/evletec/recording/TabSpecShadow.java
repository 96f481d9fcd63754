package com.evletec.recording;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

// Lets the real TabHost.TabSpec run in place of Robolectric's ShadowTabSpec.
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
