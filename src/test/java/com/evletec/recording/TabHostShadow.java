package com.evletec.recording;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

// Lets the real TabHost run in place of Robolectric's ShadowTabHost, so tabs get their indicator views.
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
